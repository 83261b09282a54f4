/*
 * Locks steering of a boat while it is a bed boat or its front anchor is leashed to another boat.
 * Three hooks apply the lock: vanilla steering is skipped, the boat reports no controlling
 * passenger, and a player rider's view is released from the usual yaw clamp. All three hooks call
 * isControlLocked. That method reads the client-side cache on the client and the boat's inventory
 * capability on the server.
 */
package com.briderio.boatrefit.mixin;

import com.briderio.boatrefit.capability.BoatBedLogic;
import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.capability.BoatLeashLogic;
import com.briderio.boatrefit.capability.IBoatInventory;
import com.briderio.boatrefit.client.ClientBoatCache;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractBoat.class)
public abstract class BoatLeashControlMixin {

    /**
     * Cancelling at HEAD means no steering input reaches the boat while locked, so a towed boat or
     * bed boat ignores its rider's keys.
     */
    @Inject(method = "controlBoat", at = @At("HEAD"), cancellable = true)
    private void boatRefit$lockFollowerControl(CallbackInfo ci) {
        AbstractBoat boat = boatRefit$plainBoat();
        if (boat != null && isControlLocked(boat)) {
            ci.cancel();
        }
    }

    @Unique
    private AbstractBoat boatRefit$plainBoat() {
        return (Object) this instanceof AbstractBoat boat ? boat : null;
    }

    /**
     * This runs at RETURN, so it overrides whatever vanilla picked. A null result makes the boat
     * act as if nobody drives it while locked.
     */
    @Inject(method = "getControllingPassenger", at = @At("RETURN"), cancellable = true)
    private void boatRefit$clearFollowerControl(CallbackInfoReturnable<LivingEntity> cir) {
        AbstractBoat boat = boatRefit$plainBoat();
        if (boat != null && isControlLocked(boat)) {
            cir.setReturnValue(null);
        }
    }

    /**
     * While locked this replaces the clamp and hands 0 back to the caller. Non-player passengers,
     * and all passengers of unlocked boats, keep the vanilla clamp.
     */
    @Inject(method = "clampRotation", at = @At("HEAD"), cancellable = true)
    private void boatRefit$freeLockedPassengerView(Entity passenger,
                                                   CallbackInfoReturnable<Float> cir) {
        if (!(passenger instanceof Player)) return;
        AbstractBoat boat = boatRefit$plainBoat();
        if (boat != null && isControlLocked(boat)) {
            // On the server the body is always turned to the boat's yaw. On the client that
            // happens only for boats that are not bed boats. The head always follows the player's
            // own yaw.
            if (!boat.level().isClientSide() || !BoatBedLogic.isBedBoat(boat)) {
                passenger.setYBodyRot(boat.getYRot());
            }
            passenger.setYHeadRot(passenger.getYRot());
            cir.setReturnValue(0f);
        }
    }

    /**
     * Bed boats are locked on both sides. A FRONT link on the server counts only when its target
     * boat id is 0 or more, so a link whose target is -1 leaves the boat steerable. A boat without
     * a BoatInventory capability is never locked.
     */
    private static boolean isControlLocked(AbstractBoat boat) {
        if (BoatBedLogic.isBedBoat(boat)) return true;
        if (boat.level().isClientSide()) return ClientBoatCache.hasLeashFront(boat.getId());
        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        if (cap instanceof BoatInventory inv) {
            BoatLeashLogic.Link link = inv.getLeashLogic().getLink(BoatLeashLogic.Anchor.FRONT);
            return link != null && link.targetBoatId >= 0;
        }
        return false;
    }
}
