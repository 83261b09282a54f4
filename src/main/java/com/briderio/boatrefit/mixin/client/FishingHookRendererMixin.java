/*
 * Boat fishing hooks are always drawn, and their line starts from a cast point on the boat. The
 * shouldRender hook forces a true result whenever ClientBoatCache holds a boat id for the hook's
 * entity id, which skips the frustum test. After the render state is filled, the second hook looks
 * up the same id. It interpolates the boat's position and yaw by the partial tick and asks
 * BoatFishingPositions for the configured line start in world space. That point is stored relative
 * to the hook as the line origin offset. A hook with no cache entry keeps vanilla behaviour in
 * both hooks.
 */
package com.briderio.boatrefit.mixin.client;

import com.briderio.boatrefit.client.ClientBoatCache;
import com.briderio.boatrefit.config.FishingRodConfig;
import com.briderio.boatrefit.util.BoatFishingPositions;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.FishingHookRenderer;
import net.minecraft.client.renderer.entity.state.FishingHookRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 船钓鱼钩渲染：绑定到船的钩子（主人是客户端看不到的假玩家）照样绘制，鱼线起点取船（插值位置与朝向）上的抛竿点。
 */
@Mixin(FishingHookRenderer.class)
public abstract class FishingHookRendererMixin {

    @Inject(method = "shouldRender(Lnet/minecraft/world/entity/projectile/FishingHook;Lnet/minecraft/client/renderer/culling/Frustum;DDD)Z",
            at = @At("HEAD"), cancellable = true)
    private void boatRefit$renderBoatHook(FishingHook hook, Frustum frustum, double camX, double camY, double camZ,
                                          CallbackInfoReturnable<Boolean> cir) {
        // With no cached boat id the callback is left alone, so vanilla culling decides.
        if (ClientBoatCache.boatIdOfFishingHook(hook.getId()) != null) {
            cir.setReturnValue(true);
        }
    }

    /** RETURN, not TAIL: a hook with no player owner may leave early. */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/projectile/FishingHook;Lnet/minecraft/client/renderer/entity/state/FishingHookRenderState;F)V",
            at = @At("RETURN"))
    private void boatRefit$boatLineStart(FishingHook hook, FishingHookRenderState state, float partialTick,
                                         CallbackInfo ci) {
        Integer boatId = ClientBoatCache.boatIdOfFishingHook(hook.getId());
        // The id may no longer be in the client level or may name a non-boat entity; in both cases
        // the vanilla line origin stays.
        if (boatId == null || !(hook.level().getEntity(boatId) instanceof AbstractBoat boat)) {
            return;
        }
        // Lerping from the old to the current values keeps the line start moving smoothly between
        // ticks: partialTick 0.5 with xOld 10 and x 11 gives a boat x of 10.5.
        Vec3 start = BoatFishingPositions.lineStartWorld(
                Mth.lerp(partialTick, boat.xOld, boat.getX()),
                Mth.lerp(partialTick, boat.yOld, boat.getY()),
                Mth.lerp(partialTick, boat.zOld, boat.getZ()),
                Mth.lerp(partialTick, boat.yRotO, boat.getYRot()),
                FishingRodConfig.get().lineStart);
        // The offset is relative to the hook's render position, so the hook's x, y, z are
        // subtracted: a start at (10.5, 64, 3) with the hook at (12, 63, 3) gives (-1.5, 1, 0).
        state.lineOriginOffset = start.subtract(state.x, state.y, state.z);
    }
}
