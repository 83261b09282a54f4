/*
 * Drops incoming vehicle-move packets before the server applies them when the player rides a bed
 * boat, or a boat whose front leash anchor is linked to another boat. The bed check runs first,
 * then the leash logic from the inventory capability. Any packet that matches neither case falls
 * through to normal handling.
 */
package com.briderio.boatrefit.mixin;

import com.briderio.boatrefit.capability.BoatBedLogic;
import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.capability.BoatLeashLogic;
import com.briderio.boatrefit.capability.IBoatInventory;

import net.minecraft.network.protocol.game.ServerboundMoveVehiclePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Ignores client vehicle moves for bed boats and for boats towed at the front by another boat. */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerMoveVehicleMixin {

    @Inject(method = "handleMoveVehicle", at = @At("HEAD"), cancellable = true)
    private void boatRefit$ignoreFollowerVehicleMove(ServerboundMoveVehiclePacket packet, CallbackInfo ci) {
        ServerPlayer player = ((ServerGamePacketListenerImpl) (Object) this).player;
        // Returning early leaves the packet to the normal handler.
        if (player == null) return;
        Entity vehicle = player.getVehicle();
        if (!(vehicle instanceof AbstractBoat boat)) return;
        if (BoatBedLogic.isBedBoat(boat)) {
            // Cancelling at HEAD skips the whole vanilla handler, so the client's reported
            // position for a bed boat is never applied.
            ci.cancel();
            return;
        }

        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        // Boats without the BoatInventory capability are handled normally.
        if (!(cap instanceof BoatInventory inv)) return;
        BoatLeashLogic.Link link = inv.getLeashLogic().getLink(BoatLeashLogic.Anchor.FRONT);
        // A negative targetBoatId counts as no linked boat, so only a front link with an id of
        // zero or more blocks the move.
        if (link != null && link.targetBoatId >= 0) ci.cancel();
    }
}
