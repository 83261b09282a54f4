// Stand-in for Minecraft's boat renderer: builds BoatRenderStates (position and interpolated yaw).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

public class BoatRenderer extends EntityRenderer<AbstractBoat, BoatRenderState> {

    public BoatRenderer() {
        super(BoatRenderState::new);
    }

    @Override
    public void extractRenderState(AbstractBoat boat, BoatRenderState state, float partialTick) {
        super.extractRenderState(boat, state, partialTick);
        state.yRot = Mth.lerp(partialTick, boat.yRotO, boat.getYRot());
    }
}
