// Stand-in for Minecraft's DataComponentType: the key of one kind of data component an item stack carries.
package net.minecraft.core.component;

import com.mojang.serialization.DynamicOps;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;

import org.jetbrains.annotations.Nullable;

/**
 * A component kind, named by its id (e.g. {@code minecraft:custom_name}). A kind with a
 * {@link ValueCodec} is saved with the stack and sent over the network; one without is transient.
 */
public final class DataComponentType<T> {

    private static final Map<String, DataComponentType<?>> BY_ID = new LinkedHashMap<>();

    private final String id;
    @Nullable
    private final ValueCodec<T> codec;

    private DataComponentType(String id, @Nullable ValueCodec<T> codec) {
        this.id = id;
        this.codec = codec;
    }

    /** Creates and records a component kind under {@code id}. */
    public static <T> DataComponentType<T> create(String id, @Nullable ValueCodec<T> codec) {
        DataComponentType<T> type = new DataComponentType<>(id, codec);
        synchronized (BY_ID) {
            if (BY_ID.containsKey(id)) {
                throw new IllegalStateException("Duplicate data component type " + id);
            }
            BY_ID.put(id, type);
        }
        return type;
    }

    /** The kind recorded under {@code id}, or null. */
    @Nullable
    public static DataComponentType<?> byId(String id) {
        synchronized (BY_ID) {
            return BY_ID.get(id);
        }
    }

    public static Map<String, DataComponentType<?>> all() {
        synchronized (BY_ID) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(BY_ID));
        }
    }

    public String id() {
        return id;
    }

    /** Whether values of this kind are saved and synced. */
    public boolean isPersistent() {
        return codec != null;
    }

    @Nullable
    public ValueCodec<T> codec() {
        return codec;
    }

    @Override
    public String toString() {
        return id;
    }

    /** Writes and reads one component value in any serialized format. */
    public interface ValueCodec<T> {
        <R> R encode(DynamicOps<R> ops, T value, @Nullable HolderLookup.Provider registries);

        /** The decoded value, or null when {@code input} cannot be read. */
        @Nullable
        <R> T decode(DynamicOps<R> ops, R input, @Nullable HolderLookup.Provider registries);
    }
}
