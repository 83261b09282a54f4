// Stand-in for Minecraft's boat renderer: builds BoatRenderStates and submits the hull model.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

import org.joml.Matrix4f;

public class BoatRenderer extends EntityRenderer<AbstractBoat, BoatRenderState> {

    /** The hull: one root part (no geometry in the stand-in). */
    private final Model<BoatRenderState> model = new Model<>(new ModelPart(Map.of())) {};

    public BoatRenderer() {
        super(BoatRenderState::new);
    }

    @Override
    public void extractRenderState(AbstractBoat boat, BoatRenderState state, float partialTick) {
        super.extractRenderState(boat, state, partialTick);
        // Only the interpolated yaw is taken here; Minecraft also extracts hurt time, damage and
        // paddle state.
        state.yRot = Mth.lerp(partialTick, boat.yRotO, boat.getYRot());
    }

    /** textures/entity/boat/<type>.png, from the boat's entity type id. */
    public static Identifier hullTexture(BoatRenderState state) {
        Identifier type = BuiltInRegistries.ENTITY_TYPE.getKey(state.entityType);
        return type.withPrefix("textures/entity/boat/").withSuffix(".png");
    }

    /** Lifted, turned to the boat's yaw and mirrored into model space, then the hull is submitted. */
    @Override
    public void submit(BoatRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.translate(0.0F, 0.375F, 0.0F);
        poseStack.mulPose(Axis.YP.rotateDegrees(new Matrix4f(), 180.0F - state.yRot));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.mulPose(Axis.YP.rotateDegrees(new Matrix4f(), 90.0F));
        // Unlike Minecraft, no hurt wobble or bubble rotation is applied before the hull is
        // submitted.
        collector.submitModel(model, state, poseStack, RenderTypes.entityCutout(hullTexture(state)),
                state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }
}
