/*
 * Defines fixed leash-anchor settings: an Anchor transform for the front and back, spring Physics
 * parameters and a SpeedBoost pair, all built once from literals into one Snapshot returned by
 * get(). Each Anchor holds a model offset, rotation, scale and a separate rope offset. FRONT and
 * BACK differ only in the sign of offsetZ and ropeOffsetZ, mirroring each other along Z. Nothing
 * here loads or mutates the values at runtime.
 */
package com.briderio.boatrefit.config;

public final class LeashAnchorConfig {
    private LeashAnchorConfig() {}

    /**
     * Twelve final floats filled positionally, rotations in y, z, x order, so reordering
     * constructor parameters silently swaps values.
     */
    public static final class Anchor {
        public final float offsetX;
        public final float offsetY;
        public final float offsetZ;
        public final float yRot;
        public final float zRot;
        public final float xRot;
        public final float scaleX;
        public final float scaleY;
        public final float scaleZ;
        public final float ropeOffsetX;
        public final float ropeOffsetY;
        public final float ropeOffsetZ;

        public Anchor(
                float offsetX,
                float offsetY,
                float offsetZ,
                float yRot,
                float zRot,
                float xRot,
                float scaleX,
                float scaleY,
                float scaleZ,
                float ropeOffsetX,
                float ropeOffsetY,
                float ropeOffsetZ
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
            this.ropeOffsetX = ropeOffsetX;
            this.ropeOffsetY = ropeOffsetY;
            this.ropeOffsetZ = ropeOffsetZ;
        }
    }

    /**
     * Physics values are doubles, unlike the float Anchor fields, and no ranges are enforced here.
     */
    public static final class Physics {
        public final double springStiffness;
        public final double damping;
        public final double restLength;
        public final double teleportDistance;

        public Physics(
                double springStiffness,
                double damping,
                double restLength,
                double teleportDistance
        ) {
            this.springStiffness = springStiffness;
            this.damping = damping;
            this.restLength = restLength;
            this.teleportDistance = teleportDistance;
        }
    }

    /**
     * Two doubles with no checks; the single SPEED instance below sets both to 0.0.
     */
    public static final class SpeedBoost {
        public final double baseBoost;
        public final double chainBoost;

        public SpeedBoost(double baseBoost, double chainBoost) {
            this.baseBoost = baseBoost;
            this.chainBoost = chainBoost;
        }
    }

    public static final class Snapshot {
        public final Anchor front;
        public final Anchor back;
        public final Physics physics;
        public final SpeedBoost speed;

        public Snapshot(Anchor front, Anchor back, Physics physics, SpeedBoost speed) {
            this.front = front;
            this.back = back;
            this.physics = physics;
            this.speed = speed;
        }
    }

    /**
     * FRONT sits at z -1.0 with its rope offset also at z -1.0; scale is 2.0, 1.0, 0.2 with no
     * rotation.
     */
    private static final Anchor FRONT = new Anchor(
            0.0f, 0.3f, -1.0f,
            0.0f, 0.0f, 0.0f,
            2.0f, 1.0f, 0.2f,
            0.0f, 0.0f, -1.0f
    );

    /**
     * Same numbers as FRONT except offsetZ and ropeOffsetZ are +1.0, so editing one anchor usually
     * means mirroring the change here.
     */
    private static final Anchor BACK = new Anchor(
            0.0f, 0.3f, 1.0f,
            0.0f, 0.0f, 0.0f,
            2.0f, 1.0f, 0.2f,
            0.0f, 0.0f, 1.0f
    );

    /**
     * Positional order is springStiffness 0.3, damping 0.55, restLength 2.0, teleportDistance
     * 10.0.
     */
    private static final Physics PHYSICS = new Physics(0.3, 0.55, 2.0, 10.0);
    private static final SpeedBoost SPEED = new SpeedBoost(0.0, 0.0);

    /**
     * Must stay below FRONT, BACK, PHYSICS and SPEED, since static fields initialize in text
     * order.
     */
    private static final Snapshot INSTANCE = new Snapshot(FRONT, BACK, PHYSICS, SPEED);

    public static Snapshot get() {
        return INSTANCE;
    }
}
