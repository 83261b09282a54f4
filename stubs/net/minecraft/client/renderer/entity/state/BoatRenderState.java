// Stand-in for Minecraft's BoatRenderState: entity render state plus the boat's yaw.
package net.minecraft.client.renderer.entity.state;

/** Non-final: the mod's BoatRenderStateMixin adds fields to it. */
public class BoatRenderState extends EntityRenderState {

    /** Yaw in degrees. */
    public float yRot;
}
