// Stand-in for Fabric API's AttachmentType: the key of one kind of data attached to a target.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * Compared by identity. A type with a codec is persistent: its values are written and read with
 * the target's save data.
 */
public final class AttachmentType<A> {
    private final Identifier identifier;
    @Nullable private final Codec<A> persistenceCodec;

    AttachmentType(Identifier identifier, @Nullable Codec<A> persistenceCodec) {
        this.identifier = identifier;
        this.persistenceCodec = persistenceCodec;
    }

    public Identifier identifier() {
        return identifier;
    }

    @Nullable
    public Codec<A> persistenceCodec() {
        return persistenceCodec;
    }

    public boolean isPersistent() {
        return persistenceCodec != null;
    }

    @Override
    public String toString() {
        return "AttachmentType[" + identifier.getNamespace() + ":" + identifier.getPath() + "]";
    }
}
