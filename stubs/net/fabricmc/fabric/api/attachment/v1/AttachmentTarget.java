// Stand-in for Fabric API's AttachmentTarget: an object (an entity) that carries attachments.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.function.Supplier;

import net.fabricmc.fabric.impl.attachment.AttachmentStore;

import org.jetbrains.annotations.Nullable;

/**
 * Implementing classes get the attachment methods for free: values live in
 * {@link AttachmentStore}, keyed by the target's identity. Persistent values are written and read
 * with the target's save data through {@link AttachmentStore#save} / {@link AttachmentStore#load}.
 */
public interface AttachmentTarget {

    /** The value attached under {@code type}, or null. */
    @Nullable
    default <A> A getAttached(AttachmentType<A> type) {
        return AttachmentStore.get(this, type);
    }

    /** Attaches {@code value} (null removes it) and returns the previous value, or null. */
    @Nullable
    default <A> A setAttached(AttachmentType<A> type, @Nullable A value) {
        return AttachmentStore.set(this, type, value);
    }

    /** The attached value; when there is none, {@code initializer}'s value is attached and returned. */
    default <A> A getAttachedOrCreate(AttachmentType<A> type, Supplier<A> initializer) {
        return AttachmentStore.getOrCreate(this, type, initializer);
    }
}
