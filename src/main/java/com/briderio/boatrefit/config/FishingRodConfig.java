/*
 * Supplies fixed fishing-rod render settings: two Tool transforms, rod and rodCast, plus a
 * LineStart offset with a searchDepth, bundled into one Snapshot. All values are literals
 * assembled once during class initialization, and get() hands every caller the same Snapshot
 * instance. Nothing is read from files or changed at runtime, so retuning means editing the
 * constants here.
 */
package com.briderio.boatrefit.config;

public final class FishingRodConfig {
    /**
     * The private constructor blocks instantiation, so get() is the only way to reach the
     * settings.
     */
    private FishingRodConfig() {}

    /**
     * Groups an offset, three rotation values and a per-axis scale; all fields are final, so a
     * built instance cannot change.
     */
    public static final class Tool {
        public final float offsetX;
        public final float offsetY;
        public final float offsetZ;
        public final float yRot;
        public final float zRot;
        public final float xRot;
        public final float scaleX;
        public final float scaleY;
        public final float scaleZ;

        /**
         * Parameters are positional and ordered as the fields are, with rotations given as y, z, x
         * rather than x, y, z; swapping arguments compiles silently.
         */
        public Tool(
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

    /**
     * Nothing here bounds searchDepth; any float, including zero or negative, is accepted.
     */
    public static final class LineStart {
        public final float offsetX;
        public final float offsetY;
        public final float offsetZ;
        public final float searchDepth;

        public LineStart(
                float offsetX,
                float offsetY,
                float offsetZ,
                float searchDepth
        ) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.offsetZ = offsetZ;
            this.searchDepth = searchDepth;
        }
    }

    public static final class Snapshot {
        public final Tool rod;
        public final Tool rodCast;
        public final LineStart lineStart;

        public Snapshot(Tool rod, Tool rodCast, LineStart lineStart) {
            this.rod = rod;
            this.rodCast = rodCast;
            this.lineStart = lineStart;
        }
    }

    /**
     * ROD and ROD_CAST hold identical numbers but are separate objects, so either can be retuned
     * alone; -0.0f compares equal to 0.0f with ==.
     */
    private static final Tool ROD = new Tool(
            0.0f, -0.0f, -1.3f,
            90.0f, 15.0f, 180.0f,
            1.5f, 1.5f, 1.5f
    );

    private static final Tool ROD_CAST = new Tool(
            0.0f, -0.0f, -1.3f,
            90.0f, 15.0f, 180.0f,
            1.5f, 1.5f, 1.5f
    );

    private static final LineStart LINE_START = new LineStart(
            0.0f, -0.5f, -1.85f, 3.0f
    );

    /**
     * Static fields initialize in text order, so this must stay below ROD, ROD_CAST and LINE_START
     * or the Snapshot would capture nulls.
     */
    private static final Snapshot INSTANCE = new Snapshot(ROD, ROD_CAST, LINE_START);

    public static Snapshot get() {
        return INSTANCE;
    }
}
