/*
 * The first rider of a bed boat is tilted back by the bed seat's configured pitch. At the end of
 * render-state extraction, a pitch is stored through the BoatRefitSeatRenderState interface that
 * the state is cast to. That pitch is the configured xRot for a bed boat's first passenger and 0
 * for every other entity. At the end of setupRotations the stored pitch is read back and applied,
 * so each frame's extraction has to come before its rotation setup.
 */
package com.briderio.boatrefit.mixin.client;

import com.briderio.boatrefit.capability.BoatBedLogic;
import com.briderio.boatrefit.client.BoatRefitSeatRenderState;
import com.briderio.boatrefit.config.BedRenderConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 床船座位后仰：提取时床船首位乘客的座位俯仰取床座位 xRot（否则为 0），设置身体旋转时按该角绕 X 轴倾斜。
 */
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {

    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;F)V",
            at = @At("TAIL"))
    private void boatRefit$extractSeatPitch(LivingEntity entity, LivingEntityRenderState state, float partialTick,
                                            CallbackInfo ci) {
        // Only the first passenger counts, so a second rider in the same bed boat gets pitch 0 and
        // sits upright.
        boolean bedSeat = entity.getVehicle() instanceof AbstractBoat boat
                && boat.getFirstPassenger() == entity && BoatBedLogic.isBedBoat(boat);
        ((BoatRefitSeatRenderState) state).boatRefit$setSeatPitch(bedSeat ? BedRenderConfig.get().seat().xRot() : 0.0F);
    }

    /**
     * Injected at TAIL, so the tilt is added after vanilla's body-yaw rotation and acts about the
     * entity's own turned X axis.
     */
    @Inject(method = "setupRotations(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;FF)V",
            at = @At("TAIL"))
    private void boatRefit$tiltSeat(LivingEntityRenderState state, PoseStack poseStack, float bodyRot, float scale,
                                    CallbackInfo ci) {
        float pitch = ((BoatRefitSeatRenderState) state).boatRefit$getSeatPitch();
        // Every entity outside a bed seat was given exactly 0, so this test leaves all ordinary
        // poses untouched.
        if (pitch != 0.0F) {
            poseStack.mulPose(Axis.XP.rotateDegrees(new Matrix4f(), pitch));
        }
    }
}
