// Stand-in for Minecraft's LivingEntityRenderState: entity render state plus body and head rotation.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {

    /** Body yaw in degrees. */
    public float bodyRot;
    /** Head yaw in degrees. */
    public float yRot;
    /** Head pitch in degrees. */
    public float xRot;
}
