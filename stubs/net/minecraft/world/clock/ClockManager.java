// Stand-in for Minecraft's ClockManager: the running time (total ticks) of each world clock.
package net.minecraft.world.clock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

/** Clock times by clock key; a clock nobody set reads 0. */
public class ClockManager {
    private final Map<ResourceKey<WorldClock>, ClockInstance> instances = new HashMap<>();

    public ClockManager() {
    }

    /** The running instance of the clock, made on first use. */
    public ClockInstance getInstance(Holder<WorldClock> clock) {
        return instance(keyOf(clock));
    }

    public ClockInstance instance(ResourceKey<WorldClock> key) {
        return instances.computeIfAbsent(key, k -> new ClockInstance());
    }

    public long getTotalTicks(ResourceKey<WorldClock> key) {
        ClockInstance instance = instances.get(key);
        return instance == null ? 0L : instance.totalTicks();
    }

    /** Advances every clock by one tick. */
    public void tick() {
        for (ClockInstance instance : instances.values()) {
            instance.totalTicks++;
        }
    }

    @SuppressWarnings("unchecked")
    protected static ResourceKey<WorldClock> keyOf(Holder<WorldClock> clock) {
        if (clock instanceof Holder.Reference<WorldClock> reference) {
            return reference.key();
        }
        throw new IllegalArgumentException("Clock holder without a key: " + clock);
    }

    /** One running clock. */
    public static final class ClockInstance {
        long totalTicks;

        public long totalTicks() {
            return totalTicks;
        }
    }
}
