// Stand-in for Minecraft's WorldClock: a kind of clock a world keeps time by (registry entry, e.g. the overworld's).
package net.minecraft.world.clock;

/** A clock kind; its running time is held per world by a {@link ClockManager}. */
public class WorldClock {
    public WorldClock() {
    }
}
