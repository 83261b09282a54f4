// Stand-in for Minecraft's PatchedDataComponentMap: an item's default components plus a stack's own changes.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Reads through to a prototype (the item's defaults) unless the patch sets or removes a type.
 */
public final class PatchedDataComponentMap implements DataComponentMap {

    private final DataComponentMap prototype;
    /** Changed types: a value, or {@link #REMOVED} for a type taken away from the prototype. */
    private final Map<DataComponentType<?>, Object> patch;

    private static final Object REMOVED = new Object();

    public PatchedDataComponentMap(DataComponentMap prototype) {
        this(prototype, new LinkedHashMap<>());
    }

    private PatchedDataComponentMap(DataComponentMap prototype, Map<DataComponentType<?>, Object> patch) {
        this.prototype = prototype;
        this.patch = patch;
    }

    @Override
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        if (patch.containsKey(type)) {
            Object value = patch.get(type);
            return value == REMOVED ? null : (T) value;
        }
        return prototype.get(type);
    }

    /** Sets a value; returns the previous one. A null value removes the type. */
    @Nullable
    public <T> T set(DataComponentType<T> type, @Nullable T value) {
        if (value == null) {
            return remove(type);
        }
        T old = get(type);
        if (Objects.equals(prototype.get(type), value)) {
            patch.remove(type);
        } else {
            patch.put(type, value);
        }
        return old;
    }

    /** Removes a type; returns its previous value. */
    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (prototype.has(type)) {
            patch.put(type, REMOVED);
        } else {
            patch.remove(type);
        }
        return old;
    }

    @Override
    public Set<DataComponentType<?>> keySet() {
        Set<DataComponentType<?>> keys = new LinkedHashSet<>(prototype.keySet());
        for (Map.Entry<DataComponentType<?>, Object> e : patch.entrySet()) {
            if (e.getValue() == REMOVED) {
                keys.remove(e.getKey());
            } else {
                keys.add(e.getKey());
            }
        }
        return Collections.unmodifiableSet(keys);
    }

    /** Types the stack sets differently from its item's defaults (values, not removals). */
    public Map<DataComponentType<?>, Object> addedValues() {
        Map<DataComponentType<?>, Object> out = new LinkedHashMap<>();
        patch.forEach((k, v) -> {
            if (v != REMOVED) out.put(k, v);
        });
        return out;
    }

    /** Prototype types the stack removed. */
    public Set<DataComponentType<?>> removedTypes() {
        Set<DataComponentType<?>> out = new LinkedHashSet<>();
        patch.forEach((k, v) -> {
            if (v == REMOVED) out.add(k);
        });
        return out;
    }

    public boolean isPatchEmpty() {
        return patch.isEmpty();
    }

    public PatchedDataComponentMap copy() {
        return new PatchedDataComponentMap(prototype, new LinkedHashMap<>(patch));
    }

    /** A copy of this stack's changes laid over another prototype. */
    public PatchedDataComponentMap withPrototype(DataComponentMap newPrototype) {
        PatchedDataComponentMap out = new PatchedDataComponentMap(newPrototype);
        patch.forEach((k, v) -> {
            if (v == REMOVED) {
                out.remove(k);
            } else {
                setUnchecked(out, k, v);
            }
        });
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T> void setUnchecked(PatchedDataComponentMap map, DataComponentType<T> type, Object value) {
        map.set(type, (T) value);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataComponentMap other)) return false;
        Set<DataComponentType<?>> keys = keySet();
        if (!keys.equals(other.keySet())) return false;
        for (DataComponentType<?> k : keys) {
            if (!Objects.equals(get(k), other.get(k))) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (DataComponentType<?> k : keySet()) {
            h += k.hashCode() ^ Objects.hashCode(get(k));
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (DataComponentType<?> k : keySet()) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(k).append('=').append(get(k));
        }
        return sb.append('}').toString();
    }
}
