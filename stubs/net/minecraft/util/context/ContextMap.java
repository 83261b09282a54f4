// Stand-in for Minecraft's ContextMap: a small map of typed values (e.g. the level for slot displays).
package net.minecraft.util.context;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;

/** Typed values under {@link ContextKey}s. */
public final class ContextMap {

    public static final ContextMap EMPTY = new ContextMap(Map.of());

    private final Map<ContextKey<?>, Object> values;

    private ContextMap(Map<ContextKey<?>, Object> values) {
        this.values = values;
    }

    public boolean has(ContextKey<?> key) {
        return values.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOptional(ContextKey<T> key) {
        return (T) values.get(key);
    }

    public <T> T getOrThrow(ContextKey<T> key) {
        T value = getOptional(key);
        if (value == null) throw new NoSuchElementException(key.name().toString());
        return value;
    }

    public <T> Optional<T> get(ContextKey<T> key) {
        return Optional.ofNullable(getOptional(key));
    }

    /** Collects values and makes a map. */
    public static final class Builder {

        private final Map<ContextKey<?>, Object> values = new IdentityHashMap<>();

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            values.put(key, value);
            return this;
        }

        public <T> Builder withOptionalParameter(ContextKey<T> key, T value) {
            if (value == null) values.remove(key);
            else values.put(key, value);
            return this;
        }

        /**
         * This stub takes no key set and checks nothing, unlike Minecraft, which takes the allowed
         * and required keys and throws on a missing or disallowed value.
         */
        public ContextMap create() {
            return new ContextMap(new IdentityHashMap<>(values));
        }
    }
}
