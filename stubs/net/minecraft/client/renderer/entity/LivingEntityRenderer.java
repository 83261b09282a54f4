// Stand-in for Minecraft's LivingEntityRenderer: adds body/head rotation to the extracted state and submits the body.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix4f;

public class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState> extends EntityRenderer<T, S> {

    /** The body: one root part (no geometry in the stand-in). */
    private final Model<S> model = new Model<>(new ModelPart(Map.of())) {};

    public LivingEntityRenderer(Supplier<S> stateFactory) {
        super(stateFactory);
    }

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.bodyRot = Mth.lerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        state.yRot = Mth.lerp(partialTick, entity.yHeadRotO, entity.yHeadRot);
        state.xRot = entity.getXRot();
    }

    /** Body rotations set up, mirrored into model space, then the body is submitted (the stand-in scales no entity). */
    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        setupRotations(state, poseStack, state.bodyRot, 1.0F);
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        collector.submitModel(model, state, poseStack, RenderTypes.entityCutout(BuiltInRegistries.ENTITY_TYPE
                .getKey(state.entityType).withPrefix("textures/entity/").withSuffix(".png")),
                state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }

    /** Turns the body to its yaw. */
    protected void setupRotations(S state, PoseStack poseStack, float bodyRot, float scale) {
        poseStack.mulPose(Axis.YP.rotateDegrees(new Matrix4f(), 180.0F - bodyRot));
    }
}
