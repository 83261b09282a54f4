/*
 * Holds the fixed pose table read by BowToolRenderer: one Snapshot with showAll off and four Tool
 * poses, returned by get on every call.
 */
package com.briderio.boatrefit.config;

/**
 * 船头工具（斧/锄/锤）的姿态表。每个姿态含偏移、转角与三轴缩放；运行时只读。
 *
 * <p>showAll 为 true 时同时画出全部姿态，否则按 phase 选其中一个。</p>
 */
public final class BowToolConfig {
    public static final class Tool {
        public final float offsetX, offsetY, offsetZ;
        public final float yRot, zRot, xRot;
        public final float scaleX, scaleY, scaleZ;

        public Tool(float offsetX, float offsetY, float offsetZ,
                    float yRot, float zRot, float xRot,
                    float scaleX, float scaleY, float scaleZ) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.offsetZ = offsetZ;
            this.yRot = yRot;
            this.zRot = zRot;
            this.xRot = xRot;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.scaleZ = scaleZ;
        }
    }

    public static final class Snapshot {
        public final boolean showAll;
        /**
         * Keeps the given array itself, so TOOLS is shared by every caller of get.
         */
        public final Tool[] tools;

        public Snapshot(boolean showAll, Tool[] tools) {
            this.showAll = showAll;
            this.tools = tools;
        }
    }

    /**
     * Poses 1 and 3 hold equal values, so their two roll quadrants look the same. Across poses
     * only the Y offset, the Z offset and zRot vary, with zRot rising from -100 through -65 to -30
     * in steps of 35.
     */
    private static final Tool[] TOOLS = new Tool[]{
            new Tool( 0.0f, -0.3f,  -1.1f,  90.0f,    -100.0f,  0.0f, 1.8f, 1.8f, 1.8f),  // phase 0，静止时也用此款
            new Tool( 0.0f, -0.3f,  -1.25f,  90.0f, -65.0f,  0.0f, 1.8f, 1.8f, 1.8f),  // phase 1
            new Tool( 0.0f, -0.2f,  -1.3f,  90.0f, -30.0f,  0.0f, 1.8f, 1.8f, 1.8f),  // phase 2
            new Tool( 0.0f, -0.3f,  -1.25f,  90.0f, -65.0f,  0.0f, 1.8f, 1.8f, 1.8f),  // phase 3
    };

    private static final Snapshot INSTANCE = new Snapshot(false, TOOLS);

    public static Snapshot get() {
        return INSTANCE;
    }

    private BowToolConfig() {
    }
}
