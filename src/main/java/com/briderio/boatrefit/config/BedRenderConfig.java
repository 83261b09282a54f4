/*
 * Holds one BedPreset built at class load; get returns that same instance to every caller, so all
 * beds share these fixed values.
 */
package com.briderio.boatrefit.config;

/**
 * 床/羊毛渲染预设常量。
 */
public final class BedRenderConfig {

    private static final BedPreset PRESET = new BedPreset(
            new BedPreset.Render(1.6f, 0.3f, 0.09f, 0.0f, 180.0f, 0.0f, 1.1f, 1.0f, 0.9f),
            new BedPreset.Render(0.5f, 0.3f, 0.2f, 0.0f, 180.0f, 0.0f, 0.96f, 0.8f, 1.1f),
            new BedPreset.Seat(0.0f, -0.55f, -0.75f, 0.0f, 55.0f),
            new BedPreset.ModelFix(true, 1.0f, 0.0f, 1.0f, 0.0f, 180.0f, 0.0f)
    );

    public static BedPreset get() { return PRESET; }

    private BedRenderConfig() {}
}
