/*
 * After each player tick, turns the body of the first passenger of a bed boat to the boat's yaw
 * plus the seat yaw offset from BedRenderConfig.
 */
package com.briderio.boatrefit.mixin;

import com.briderio.boatrefit.capability.BoatBedLogic;
import com.briderio.boatrefit.config.BedRenderConfig;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keeps the first passenger of a bed boat at the configured seat yaw relative to the boat. */
@Mixin(Player.class)
public abstract class PlayerBedBoatSeatMixin {

    @Inject(method = "tick", at = @At("TAIL"))
    private void boatRefit$bedBoatSeatYaw(CallbackInfo ci) {
        Player player = (Player) (Object) this;
        if (!(player.getVehicle() instanceof AbstractBoat boat)) return;
        if (!BoatBedLogic.isBedBoat(boat)) return;
        // Only the first passenger is turned, and other riders of the same boat keep their own
        // body rotation.
        if (boat.getFirstPassenger() != player) return;
        // Body yaw is the boat yaw plus the configured offset: a boat at 90 with an offset of 180
        // gives 270, and the sum is not wrapped here.
        player.yBodyRot = boat.getYRot() + BedRenderConfig.get().seat().yRot();
    }
}
