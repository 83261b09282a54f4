/*
 * forSlot maps a slot index to one of four fixed Wing values. Indexes 2, 3 and 4 each pick their
 * own wing, and every other int, such as 0, 1, 5 or -1, falls to RIGHT_BACK.
 */
package com.briderio.boatrefit.config;

/**
 * 鞘翅部件的渲染参数表：四个槽位（2 前左 / 3 后左 / 4 前右 / 其余 后右）各一份。
 */
public final class ElytraConfig {

    private ElytraConfig() {
    }

    public static Wing forSlot(int slotIndex) {
        return switch (slotIndex) {
            case 2 -> LEFT_FRONT;
            case 3 -> LEFT_BACK;
            case 4 -> RIGHT_FRONT;
            default -> RIGHT_BACK;
        };
    }

    /**
     * 单片鞘翅的渲染参数：偏移、转角（度）与三轴缩放。
     */
    public record Wing(float offsetX, float offsetY, float offsetZ,
                       float yRot, float zRot, float xRot,
                       float scaleX, float scaleY, float scaleZ) {
    }

    private static final Wing LEFT_FRONT = new Wing(0.0f,  0.30f,  -1.02f,   0.0f, 0.0f, 90.0f, 0.75f, 0.70f, 0.70f);

    private static final Wing LEFT_BACK = new Wing(0.0f, 0.25f, 0.60f, 0f, 0f, 90f, 0.95f, 1.50f, 1.20f);

    /**
     * Both right wings use scaleZ 0.01, where the left wings use 0.70 and 1.20.
     */
    private static final Wing RIGHT_FRONT = new Wing(0.0f,  0.30f,  -1.14f,  0.0f, 0.0f, 90f, 0.9f, 0.9f, 0.01f);

    private static final Wing RIGHT_BACK = new Wing(0.0f, 0.30f, 0.40f, 0f, 0f, 90f, 1.20f, 1.50f, 0.01f);

}
