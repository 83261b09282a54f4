/*
 * Draws spinning fire block models at the stern of a boat while ClientBoatCache reports it
 * boosting. render measures the time since the boost started, including the partial tick, and
 * chooses soul fire for high power or ordinary fire otherwise. It always draws the small preset
 * and adds the large preset once the delay has passed. renderFlame builds the transform from a
 * BoatFlameConfig preset and submits the block model through the shared resolver.
 */
package com.briderio.boatrefit.client.render;

import com.briderio.boatrefit.client.ClientBoatCache;
import com.briderio.boatrefit.config.BoatFlameConfig;
import com.briderio.boatrefit.config.FlamePreset;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

public final class BoatFlameRenderer {

    private static final BlockState FLAME_STATE = Blocks.FIRE.defaultBlockState();
    private static final BlockState SOUL_FLAME_STATE = Blocks.SOUL_FIRE.defaultBlockState();
    private static final BlockDisplayContext DISPLAY_CONTEXT = BlockDisplayContext.create();

    /**
     * Ticks after boost start before the small preset switches to its expanded form and the large
     * flame appears.
     */
    private static final int BOOST_DELAY_TICKS = 20;
    private static final float SPIN_DEGREES_PER_TICK = 25.0f;

    private BoatFlameRenderer() {
    }

    public static void render(AbstractBoat boat, float yRot, float partialTick, PoseStack poseStack,
                              SubmitNodeCollector collector) {
        if (boat.level() == null) {
            return;
        }
        int boatId = boat.getId();
        if (!ClientBoatCache.isBoosting(boatId)) {
            return;
        }
        // Example: start tick 100, game time 119 and partial tick 0.5 give elapsed 19.5. That is
        // not yet expanded, and spin is 19.5 × 25 = 487.5°.
        float elapsed = (boat.level().getGameTime() - ClientBoatCache.getBoostStartTick(boatId)) + partialTick;
        boolean expanded = elapsed >= BOOST_DELAY_TICKS;
        float spin = elapsed * SPIN_DEGREES_PER_TICK;
        BlockState flameState = ClientBoatCache.isHighPower(boatId) ? SOUL_FLAME_STATE : FLAME_STATE;
        renderFlame(flameState, yRot, spin, BoatFlameConfig.getSmall(expanded), poseStack, collector);
        if (expanded) {
            renderFlame(flameState, yRot, spin, BoatFlameConfig.getLarge(), poseStack, collector);
        }
    }

    /**
     * The transform runs in this order: lift 0.375, face the boat yaw as 180 - yRot, flip x and y,
     * apply the preset offset, then rotate y, then z plus spin, then x, then scale. The final -0.5
     * translate centres the unit block model on that pivot, so the spin turns the flame about its
     * own middle.
     */
    private static void renderFlame(BlockState flameState, float yRot, float spin, FlamePreset cfg,
                                    PoseStack poseStack, SubmitNodeCollector collector) {
        poseStack.pushPose();
        poseStack.translate(0.0, 0.375, 0.0);
        poseStack.mulPose(Axis.YP.rotateDegrees(new Matrix4f(), 180.0f - yRot));
        poseStack.scale(-1.0f, -1.0f, 1.0f);
        poseStack.translate(cfg.offsetX(), cfg.offsetY(), cfg.offsetZ());
        poseStack.mulPose(Axis.YP.rotateDegrees(new Matrix4f(), cfg.yRot()));
        poseStack.mulPose(Axis.ZP.rotateDegrees(new Matrix4f(), cfg.zRot() + spin));
        poseStack.mulPose(Axis.XP.rotateDegrees(new Matrix4f(), cfg.xRot()));
        poseStack.scale(cfg.scaleX(), cfg.scaleY(), cfg.scaleZ());
        poseStack.translate(-0.5f, -0.5f, -0.5f);
        // A fresh render state is filled for each flame, while the resolver is the one instance
        // shared through BlockModelResolverProvider.
        BlockModelRenderState state = new BlockModelRenderState();
        BlockModelResolverProvider.get().update(state, flameState, DISPLAY_CONTEXT);
        // Full-bright packed light
        state.submit(poseStack, collector, 15728880, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }
}
