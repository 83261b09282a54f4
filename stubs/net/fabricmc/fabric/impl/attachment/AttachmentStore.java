// Stand-in for Fabric API's attachment storage: per-target attachment values and their persistence.
package net.fabricmc.fabric.impl.attachment;

import com.google.common.collect.MapMaker;
import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Values are held per target object (by identity, weakly, so a dropped entity takes its
 * attachments with it). The host's entity saving calls {@link #save} and loading calls
 * {@link #load}; only persistent types are written, each under
 * {@code "fabric:attachments/<namespace>:<path>"}.
 */
public final class AttachmentStore {
    private static final ConcurrentMap<Object, Map<AttachmentType<?>, Object>> DATA =
            new MapMaker().weakKeys().makeMap();

    private AttachmentStore() {}

    @SuppressWarnings("unchecked")
    public static <A> A get(Object target, AttachmentType<A> type) {
        Map<AttachmentType<?>, Object> map = DATA.get(target);
        return map == null ? null : (A) map.get(type);
    }

    @SuppressWarnings("unchecked")
    public static <A> A set(Object target, AttachmentType<A> type, A value) {
        Objects.requireNonNull(type, "type");
        if (value == null) {
            Map<AttachmentType<?>, Object> map = DATA.get(target);
            return map == null ? null : (A) map.remove(type);
        }
        return (A) values(target).put(type, value);
    }

    @SuppressWarnings("unchecked")
    public static <A> A getOrCreate(Object target, AttachmentType<A> type, Supplier<A> initializer) {
        Map<AttachmentType<?>, Object> map = values(target);
        A current = (A) map.get(type);
        if (current != null) {
            return current;
        }
        // Not computeIfAbsent: the initializer may itself read this target's attachments.
        A created = Objects.requireNonNull(initializer.get(), "attachment initializer returned null");
        A raced = (A) map.putIfAbsent(type, created);
        return raced != null ? raced : created;
    }

    private static Map<AttachmentType<?>, Object> values(Object target) {
        Objects.requireNonNull(target, "target");
        return DATA.computeIfAbsent(target, t -> new ConcurrentHashMap<>());
    }

    /** Writes the target's persistent attachments into its save data. */
    public static void save(AttachmentTarget target, ValueOutput output) {
        Map<AttachmentType<?>, Object> map = DATA.get(target);
        if (map == null) return;
        for (Map.Entry<AttachmentType<?>, Object> e : map.entrySet()) {
            if (e.getKey().isPersistent()) {
                store(output, e.getKey(), e.getValue());
            }
        }
    }

    /** Reads every registered persistent type present in the save data and attaches its value. */
    public static void load(AttachmentTarget target, ValueInput input) {
        for (AttachmentType<?> type : AttachmentRegistry.all()) {
            if (type.isPersistent()) {
                read(target, input, type);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <A> void store(ValueOutput output, AttachmentType<A> type, Object value) {
        Codec<A> codec = type.persistenceCodec();
        output.store(key(type), codec, (A) value);
    }

    private static <A> void read(AttachmentTarget target, ValueInput input, AttachmentType<A> type) {
        Codec<A> codec = type.persistenceCodec();
        input.read(key(type), codec).ifPresent(v -> set(target, type, v));
    }

    private static String key(AttachmentType<?> type) {
        Identifier id = type.identifier();
        return "fabric:attachments/" + id.getNamespace() + ":" + id.getPath();
    }
}
