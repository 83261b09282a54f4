package com.briderio.boatrefit.config;

/**
 * 床装饰的预设参数：床与羊毛的渲染参数、座位参数和模型修正参数。
 */
public record BedPreset(
        Render bed,
        Render wool,
        Seat seat,
        ModelFix modelFix
) {

    /** 渲染参数（偏移 + 转角 + 缩放），床和羊毛各一份。 */
    public record Render(float offsetX, float offsetY, float offsetZ,
                         float yRot, float zRot, float xRot,
                         float scaleX, float scaleY, float scaleZ) {
    }

    /** 座位偏移与朝向。 */
    public record Seat(float offsetX, float offsetY, float offsetZ,
                       float yRot, float xRot) {
    }

    /** 模型修正参数：开关、位移、旋转。 */
    public record ModelFix(
            boolean enable,
            float translateX, float translateY, float translateZ,
            float xRot, float yRot, float zRot
    ) {
    }
}
