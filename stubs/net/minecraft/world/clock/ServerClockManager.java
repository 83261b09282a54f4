// Stand-in for Minecraft's ServerClockManager: the server's world clocks, which it advances and may set.
package net.minecraft.world.clock;

import net.minecraft.core.Holder;

public class ServerClockManager extends ClockManager {
    public ServerClockManager() {
        instance(WorldClocks.OVERWORLD);
    }

    public void setTotalTicks(Holder<WorldClock> clock, long totalTicks) {
        getInstance(clock).totalTicks = totalTicks;
    }
}
