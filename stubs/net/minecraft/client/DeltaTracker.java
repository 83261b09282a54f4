// Stand-in for Minecraft's DeltaTracker: how far the current frame is between two game ticks.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DefaultValue(0.0F);
    DeltaTracker ONE = new DefaultValue(1.0F);

    /**
     * The fraction (0 to 1) of the current tick the frame is at; {@code runsNormally} false asks
     * for the value of a frozen game, which is the same here.
     */
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** A fixed partial tick. */
    record DefaultValue(float value) implements DeltaTracker {
        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return value;
        }
    }
}
