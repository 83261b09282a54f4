// Stand-in for Fabric API's AttachmentRegistry: creates and registers attachment types by id.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private static final Map<String, AttachmentType<?>> TYPES = new LinkedHashMap<>();

    private AttachmentRegistry() {}

    /** A type that is neither saved nor synced. */
    public static <A> AttachmentType<A> create(Identifier id) {
        return register(new AttachmentType<>(Objects.requireNonNull(id, "id"), null));
    }

    /** A type saved and loaded with its target through {@code codec}. */
    public static <A> AttachmentType<A> createPersistent(Identifier id, Codec<A> codec) {
        return register(new AttachmentType<>(Objects.requireNonNull(id, "id"), Objects.requireNonNull(codec, "codec")));
    }

    private static synchronized <A> AttachmentType<A> register(AttachmentType<A> type) {
        String key = key(type.identifier());
        if (TYPES.containsKey(key)) {
            throw new IllegalArgumentException("Attachment type " + key + " is already registered");
        }
        TYPES.put(key, type);
        return type;
    }

    /** Every registered type, in registration order. */
    public static synchronized List<AttachmentType<?>> all() {
        return new ArrayList<>(TYPES.values());
    }

    private static String key(Identifier id) {
        return id.getNamespace() + ":" + id.getPath();
    }
}
