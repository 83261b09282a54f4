/*
 * Reads a nine-float flame placement from a Gson JsonObject, taking each missing or unreadable key
 * from a fallback preset, so a partial JSON still yields a complete record. parse walks the fixed
 * key list and defers each value to getFloat.
 */
package com.briderio.boatrefit.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public record FlamePreset(
        float offsetX,
        float offsetY,
        float offsetZ,
        float yRot,
        float zRot,
        float xRot,
        float scaleX,
        float scaleY,
        float scaleZ
) {
    /**
     * Both root and fallback must be non-null; a null root throws at the first getFloat call.
     */
    public static FlamePreset parse(JsonObject root, FlamePreset fallback) {
        return new FlamePreset(
                getFloat(root, "offsetX", fallback.offsetX),
                getFloat(root, "offsetY", fallback.offsetY),
                getFloat(root, "offsetZ", fallback.offsetZ),
                getFloat(root, "yRot", fallback.yRot),
                getFloat(root, "zRot", fallback.zRot),
                getFloat(root, "xRot", fallback.xRot),
                getFloat(root, "scaleX", fallback.scaleX),
                getFloat(root, "scaleY", fallback.scaleY),
                getFloat(root, "scaleZ", fallback.scaleZ)
        );
    }

    /**
     * Only JSON primitives are tried: a non-numeric string such as "abc" makes getAsFloat throw
     * and the catch returns fallback, while arrays, objects and JSON null are not primitives and
     * go straight to fallback.
     */
    private static float getFloat(JsonObject root, String key, float fallback) {
        JsonElement element = root.get(key);
        if (element != null && element.isJsonPrimitive()) {
            try {
                return element.getAsFloat();
            } catch (Exception ignored) {
                return fallback;
            }
        }
        return fallback;
    }
}
