/*
 * Returns one fixed ShieldPreset built from literals; get() always hands back that same instance.
 */
package com.briderio.boatrefit.config;

public final class ShieldRenderConfig {
    private ShieldRenderConfig() {}

    private static final ShieldPreset DEFAULT = new ShieldPreset(-0.61f, -0.09f, -1.2f, 0.0f, 90.0f, 180.0f, 3.5f, 3.5f, 4.0f);

    public static ShieldPreset get() {
        return DEFAULT;
    }
}
