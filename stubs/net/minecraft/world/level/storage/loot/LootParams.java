// Stand-in for Minecraft's LootParams: the level, parameters and luck one loot roll is made with.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final LootContextParamSet paramSet;
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;

    private LootParams(ServerLevel level, LootContextParamSet paramSet, Map<LootContextParam<?>, Object> params,
                       float luck) {
        this.level = level;
        this.paramSet = paramSet;
        this.params = Map.copyOf(params);
        this.luck = luck;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public LootContextParamSet getParamSet() {
        return paramSet;
    }

    public float getLuck() {
        return luck;
    }

    public boolean hasParameter(LootContextParam<?> param) {
        return params.containsKey(param);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParameter(LootContextParam<T> param) {
        Object value = params.get(param);
        if (value == null) {
            // A missing parameter throws IllegalArgumentException in this stub, while Minecraft's
            // LootParams throws NoSuchElementException.
            throw new IllegalArgumentException("No parameter " + param);
        }
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> getOptionalParameter(LootContextParam<T> param) {
        return Optional.ofNullable((T) params.get(param));
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        /** Sets the parameter, or clears it when value is null. */
        public <T> Builder withOptionalParameter(LootContextParam<T> param, T value) {
            if (value == null) {
                params.remove(param);
            } else {
                params.put(param, value);
            }
            return this;
        }

        public Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }

        /** Checks the parameters against the set: all required present, none outside it. */
        public LootParams create(LootContextParamSet paramSet) {
            // Throws at the first parameter outside the set and names only that one, whereas
            // Minecraft's builder names every disallowed or missing parameter in one message.
            for (LootContextParam<?> param : params.keySet()) {
                if (!paramSet.getAllowed().contains(param)) {
                    throw new IllegalArgumentException("Parameter " + param + " not allowed in " + paramSet);
                }
            }
            for (LootContextParam<?> param : paramSet.getRequired()) {
                if (!params.containsKey(param)) {
                    throw new IllegalArgumentException("Missing required parameter " + param + " for " + paramSet);
                }
            }
            return new LootParams(level, paramSet, params, luck);
        }
    }
}
