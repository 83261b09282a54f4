// Stand-in for Mojang's Axis: the positive unit axes, building rotations about them with JOML.
package com.mojang.math;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class Axis {

    public static final Axis XP = new Axis(1.0F, 0.0F, 0.0F);
    public static final Axis YP = new Axis(0.0F, 1.0F, 0.0F);
    public static final Axis ZP = new Axis(0.0F, 0.0F, 1.0F);

    private final Vector3f axis;

    private Axis(float x, float y, float z) {
        this.axis = new Vector3f(x, y, z);
    }

    /** Applies a rotation of {@code degrees} about this axis to {@code dest} and returns it. */
    public Matrix4f rotateDegrees(Matrix4f dest, float degrees) {
        return dest.rotate((float) Math.toRadians(degrees), axis.x, axis.y, axis.z);
    }
}
