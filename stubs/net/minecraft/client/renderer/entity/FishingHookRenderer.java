// Stand-in for Minecraft's FishingHookRenderer: draws a hook cast by a player, its line from that player's hand.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.FishingHookRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.phys.Vec3;

public class FishingHookRenderer extends EntityRenderer<FishingHook, FishingHookRenderState> {

    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/fishing_hook.png");

    public FishingHookRenderer() {
        super(FishingHookRenderState::new);
    }

    /** Only a hook with a player owner is drawn. */
    @Override
    public boolean shouldRender(FishingHook hook, Frustum frustum, double camX, double camY, double camZ) {
        return super.shouldRender(hook, frustum, camX, camY, camZ) && hook.getPlayerOwner() != null;
    }

    /** The line starts at the owner's hand, here its eyes (the stand-in poses no arm); none without a player. */
    @Override
    public void extractRenderState(FishingHook hook, FishingHookRenderState state, float partialTick) {
        super.extractRenderState(hook, state, partialTick);
        Player owner = hook.getPlayerOwner();
        state.lineOriginOffset = owner == null ? Vec3.ZERO
                : owner.getEyePosition(partialTick).subtract(state.x, state.y, state.z);
    }

    /** The bobber as one quad at the hook, then the line as one segment from its start to the hook. */
    @Override
    public void submit(FishingHookRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState camera) {
        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(TEXTURE), (pose, consumer) -> {
            consumer.addVertex(-0.25F, 0.0F, 0.0F).setUv(0.0F, 1.0F);
            consumer.addVertex(0.25F, 0.0F, 0.0F).setUv(1.0F, 1.0F);
            consumer.addVertex(0.25F, 0.5F, 0.0F).setUv(1.0F, 0.0F);
            consumer.addVertex(-0.25F, 0.5F, 0.0F).setUv(0.0F, 0.0F);
        });
        Vec3 start = state.lineOriginOffset;
        collector.submitCustomGeometry(poseStack, RenderTypes.lines(), (pose, consumer) -> {
            consumer.addVertex((float) start.x, (float) start.y, (float) start.z).setColor(0.0F, 0.0F, 0.0F, 1.0F);
            consumer.addVertex(0.0F, 0.0F, 0.0F).setColor(0.0F, 0.0F, 0.0F, 1.0F);
        });
        super.submit(state, poseStack, collector, camera);
    }
}
