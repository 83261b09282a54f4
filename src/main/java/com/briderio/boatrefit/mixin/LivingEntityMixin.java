/*
 * Refills the air supply on each living-entity AI step while the entity rides a boat for which
 * TreadHelper.hasAllGlass is true, so riders of such a boat keep full air.
 */
package com.briderio.boatrefit.mixin;

import com.briderio.boatrefit.util.TreadHelper;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Glass-hull boat: occupants keep a full air supply. */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    @Inject(method = "aiStep", at = @At("HEAD"))
    private void boatRefit$glassBoatOxygen(CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        Entity vehicle = self.getVehicle();
        if (!(vehicle instanceof AbstractBoat boat)) return;
        if (!TreadHelper.hasAllGlass(boat)) return;

        // This runs at HEAD on every aiStep, so the value is reset each tick the rider stays in
        // such a boat.
        self.setAirSupply(self.getMaxAirSupply());
    }
}
