/*
 * Provides four fixed integer positions for a furnace overlay, flame and arrow x values and y
 * offsets, as one immutable Snapshot shared by every get() caller.
 */
package com.briderio.boatrefit.config;

public final class FurnaceOverlayConfig {
    private FurnaceOverlayConfig() {}

    public static final class Snapshot {
        public final int flameX;
        public final int flameOffY;
        public final int arrowX;
        public final int arrowOffY;

        public Snapshot(
                int flameX,
                int flameOffY,
                int arrowX,
                int arrowOffY
        ) {
            this.flameX = flameX;
            this.flameOffY = flameOffY;
            this.arrowX = arrowX;
            this.arrowOffY = arrowOffY;
        }
    }

    /**
     * Arguments are positional in flameX, flameOffY, arrowX, arrowOffY order, as the trailing
     * comments mark; both y offsets are 39.
     */
    private static final Snapshot INSTANCE = new Snapshot(
            82,   // flameX
            39,   // flameOffY
            104,  // arrowX
            39    // arrowOffY
    );

    public static Snapshot get() {
        return INSTANCE;
    }
}
