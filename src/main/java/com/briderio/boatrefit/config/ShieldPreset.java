/*
 * Reads a nine-float shield placement from a Gson JsonObject, filling each missing or unreadable
 * key from a fallback preset; a null root returns the fallback unchanged. ShieldRenderConfig
 * supplies a fixed instance of this type.
 */
package com.briderio.boatrefit.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public record ShieldPreset(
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
     * A null root returns fallback without reading it, so callers can pass an absent JSON section
     * directly; for a non-null root, fallback must be non-null because its fields back every key.
     */
    public static ShieldPreset parse(JsonObject root, ShieldPreset fallback) {
        if (root == null) {
            return fallback;
        }
        return new ShieldPreset(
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
     * A numeric string such as "1.5" parses to 1.5f, a non-numeric string throws inside getAsFloat
     * and falls back, and arrays, objects or JSON null fall back without an attempt.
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
