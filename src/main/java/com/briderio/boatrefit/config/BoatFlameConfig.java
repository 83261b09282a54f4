/*
 * Holds three fixed FlamePreset instances built at class load. getLarge always returns the large
 * one, and getSmall returns SMALL_LATE when its flag is true and SMALL_EARLY when it is false.
 */
package com.briderio.boatrefit.config;

/**
 * 船上火焰的渲染预设：一份大火焰，两份小火焰（按开关二选一）。
 */
public final class BoatFlameConfig {

    private BoatFlameConfig() {
    }

    public static FlamePreset getLarge() {
        return LARGE;
    }

    public static FlamePreset getSmall(boolean lit) {
        return lit ? SMALL_LATE : SMALL_EARLY;
    }

    private static final FlamePreset LARGE = new FlamePreset(
            0.0f, -0.28f, 1.5f, 0.0f, 0.0f, 90.0f, 0.3f, 1.0f, 0.3f);
    private static final FlamePreset SMALL_EARLY = new FlamePreset(
            0.0f, -0.34f, 1.2f, 0.0f, 45.0f, 90.0f, 0.15f, 0.6f, 0.15f);
    private static final FlamePreset SMALL_LATE = new FlamePreset(
            0.0f, -0.28f, 1.3f, 0.0f, 45.0f, 90.0f, 0.6f, 0.6f, 0.6f);
}
