// Stand-in for Minecraft's FishingHookRenderState: entity render state plus where the hook's line starts.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.phys.Vec3;

public class FishingHookRenderState extends EntityRenderState {

    /** Offset from the hook to the start of its line. */
    public Vec3 lineOriginOffset = Vec3.ZERO;
}
