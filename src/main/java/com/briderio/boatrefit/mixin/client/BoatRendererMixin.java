/*
 * Extends the boat renderer in both phases. At the end of extraction it stores the boat's entity
 * id, the refit screen's preview flag and a resolved hull texture on the render state, and keeps
 * the partial tick. During submit it swaps the hull texture argument, submits the slot additions
 * right after the hull model, and at the end draws flames and a leash for the entity found by the
 * stored id. The two unique fields carry data between hooks, so submit relies on the begin hook
 * and an earlier extract having run.
 */
package com.briderio.boatrefit.mixin.client;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.client.BoatHullTextureCache;
import com.briderio.boatrefit.client.BoatRefitRenderState;
import com.briderio.boatrefit.client.ClientBoatCache;
import com.briderio.boatrefit.client.render.BoatAdditionRenderer;
import com.briderio.boatrefit.client.render.BoatFlameRenderer;
import com.briderio.boatrefit.client.render.BoatLeashRenderer;
import com.briderio.boatrefit.screen.BoatRefitScreen;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.BoatRenderer;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 船渲染注入：提取时写入船 id、预览标记与船体材质贴图；提交时换用材质贴图绘制船体，在船体模型姿态内
 * 绘制各槽位附加物，在实体原点绘制助推火焰与船间拴绳。
 */
@Mixin(BoatRenderer.class)
public abstract class BoatRendererMixin {

    /** The state being submitted and the partial tick of the last extract (both per frame). */
    @Unique
    private BoatRenderState boatRefit$submitting;
    /**
     * One value shared by every boat this renderer draws; the tail hook uses whatever the latest
     * extract stored.
     */
    @Unique
    private float boatRefit$partialTick;

    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/vehicle/boat/AbstractBoat;Lnet/minecraft/client/renderer/entity/state/BoatRenderState;F)V",
            at = @At("TAIL"))
    private void boatRefit$extractRefit(AbstractBoat boat, BoatRenderState state, float partialTick, CallbackInfo ci) {
        // Every hook here treats the state as a BoatRefitRenderState through the same cast.
        BoatRefitRenderState refit = (BoatRefitRenderState) state;
        refit.boatRefit$setBoatId(boat.getId());
        // The flag is read from a static on the screen at extract time, so it marks states
        // extracted while the screen's preview is being drawn.
        refit.boatRefit$setPreview(BoatRefitScreen.renderingPreview);
        // The MATERIAL slot's item comes from the client cache by boat id and is resolved together
        // with the vanilla hull texture for this state.
        refit.boatRefit$setHullTexture(BoatHullTextureCache.resolve(
                ClientBoatCache.getItem(boat.getId(), BoatDirection.MATERIAL.ordinal()), BoatRenderer.hullTexture(state)));
        // Kept for the tail hook, which has no partial tick of its own.
        boatRefit$partialTick = partialTick;
    }

    @Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/BoatRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/CameraRenderState;)V",
            at = @At("HEAD"))
    private void boatRefit$beginSubmit(BoatRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                                       CameraRenderState camera, CallbackInfo ci) {
        // The ModifyArg handler sees only the Identifier, so it reaches the state through this
        // field.
        boatRefit$submitting = state;
    }

    /** The hull is drawn with the material texture when one is set. */
    @ModifyArg(method = "submit(Lnet/minecraft/client/renderer/entity/state/BoatRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/CameraRenderState;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/rendertype/RenderTypes;entityCutout(Lnet/minecraft/resources/Identifier;)Lnet/minecraft/client/renderer/rendertype/RenderType;"))
    private Identifier boatRefit$hullTexture(Identifier vanilla) {
        Identifier hull = ((BoatRefitRenderState) boatRefit$submitting).boatRefit$getHullTexture();
        // A null hull texture keeps the vanilla one.
        return hull != null ? hull : vanilla;
    }

    /** Slot additions share the hull model's pose. */
    @Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/BoatRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/CameraRenderState;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitModel(Lnet/minecraft/client/model/Model;Ljava/lang/Object;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/rendertype/RenderType;III)V",
                    shift = At.Shift.AFTER))
    private void boatRefit$submitAdditions(BoatRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                                           CameraRenderState camera, CallbackInfo ci) {
        // Runs right after the hull model is submitted, while poseStack still holds the hull's
        // transforms.
        BoatAdditionRenderer.submitAdditions(state, poseStack, collector, state.lightCoords);
    }

    /** Flames (which lift and turn themselves) and the rope start from the entity origin. */
    @Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/BoatRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/CameraRenderState;)V",
            at = @At("TAIL"))
    private void boatRefit$submitFlameAndLeash(BoatRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                                               CameraRenderState camera, CallbackInfo ci) {
        // At the tail the pose is back at the entity origin, which flames and rope start from.
        Minecraft mc = Minecraft.getInstance();
        // Without a client level, or when the stored id no longer maps to a boat there, flames and
        // rope are skipped.
        if (mc.level == null
                || !(mc.level.getEntity(((BoatRefitRenderState) state).boatRefit$getBoatId()) instanceof AbstractBoat boat)) {
            return;
        }
        // The state's yaw is passed in so the flames can turn themselves to match the boat.
        BoatFlameRenderer.render(boat, state.yRot, boatRefit$partialTick, poseStack, collector);
        BoatLeashRenderer.renderBoatLeash(boat, boatRefit$partialTick, collector, state.lightCoords);
    }
}
