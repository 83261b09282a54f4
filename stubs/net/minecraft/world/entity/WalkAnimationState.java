// Stand-in for Minecraft's WalkAnimationState: the limb swing of a living entity.
package net.minecraft.world.entity;

import net.minecraft.util.Mth;

/** Swing speed eases toward the movement speed; the position advances by the speed. */
public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;
    private float positionScale = 1.0F;

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** One tick: speed moves {@code factor} of the way to {@code targetSpeed}; position advances. */
    public void update(float targetSpeed, float factor, float positionScale) {
        this.speedOld = this.speed;
        this.speed += (targetSpeed - this.speed) * factor;
        this.position += this.speed;
        this.positionScale = positionScale;
    }

    public void stop() {
        this.speedOld = 0.0F;
        this.speed = 0.0F;
        this.position = 0.0F;
    }

    public float speed() {
        return speed;
    }

    public float speed(float partialTick) {
        return Math.min(Mth.lerp(partialTick, speedOld, speed), 1.0F);
    }

    public float position() {
        return position * positionScale;
    }

    public float position(float partialTick) {
        return (position - speed * (1.0F - partialTick)) * positionScale;
    }

    public boolean isMoving() {
        return speed > 1.0E-5F;
    }
}
