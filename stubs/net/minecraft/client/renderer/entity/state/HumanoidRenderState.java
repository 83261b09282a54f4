// Stand-in for Minecraft's HumanoidRenderState: living render state plus the worn elytra's wing angles.
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState extends LivingEntityRenderState {

    /** Elytra wing rotations in radians (the left wing; the right wing mirrors Y and Z). */
    public float elytraRotX;
    public float elytraRotY;
    public float elytraRotZ;
}
