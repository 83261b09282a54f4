/*
 * For boats that ClientBoatCache reports as leashed at the front, the client stops treating its
 * local copy as authoritative and discards incoming position updates. When rotation is requested,
 * only pitch is applied. Other entities, and any call made while no client level is loaded, follow
 * vanilla logic.
 */
package com.briderio.boatrefit.mixin.client;

import com.briderio.boatrefit.client.ClientBoatCache;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PositionPath;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 客户端对拖船（前端有拴绳的船）的处理：
 * <ul>
 *   <li>isLocalInstanceAuthoritative → false：拖船不作为本地权威实体</li>
 *   <li>moveOrInterpolateTo → 拖船忽略服务端位置更新，保留客户端位置</li>
 * </ul>
 */
@Mixin(Entity.class)
public abstract class EntityFollowerNoReportMixin {

    @Inject(method = "isLocalInstanceAuthoritative", at = @At("HEAD"), cancellable = true)
    private void boatRefit$stopFollowerLocalControl(CallbackInfoReturnable<Boolean> cir) {
        // With no level loaded, the hook defers entirely to vanilla.
        if (Minecraft.getInstance().level == null) return;
        Entity self = (Entity) (Object) this;
        if (self instanceof AbstractBoat boat) {
            if (ClientBoatCache.hasLeashFront(boat.getId())) {
                // Forcing false applies only to front-leashed boats. Other boats keep vanilla
                // authority.
                cir.setReturnValue(false);
            }
        }
    }

    /**
     * 对拖船完全阻止服务端位置写入，仅在 setRot 时应用俯仰角。
     * 非拖船实体走原版逻辑。
     */
    @Inject(method = "moveOrInterpolateTo(Lnet/minecraft/world/entity/PositionPath;FFZ)V",
            at = @At("HEAD"), cancellable = true)
    private void boatRefit$towedKeepPredictedPos(PositionPath path, float yRot, float xRot,
                                                  boolean setRot, CallbackInfo ci) {
        if (Minecraft.getInstance().level == null) return;
        Entity self = (Entity) (Object) this;
        if (self instanceof AbstractBoat boat) {
            if (ClientBoatCache.hasLeashFront(boat.getId())) {
                // Only pitch is taken from the update. Yaw and the path position are dropped along
                // with the rest of the call.
                if (setRot) {
                    self.setXRot(xRot);
                }
                // Cancelling at HEAD skips vanilla position writing and interpolation for this
                // boat.
                ci.cancel();
            }
        }
    }
}
