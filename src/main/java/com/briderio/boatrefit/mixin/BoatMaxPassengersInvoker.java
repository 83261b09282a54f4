package com.briderio.boatrefit.mixin;

import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Reads a boat's seat count, bed boats' single seat included, for boarding by right-click. */
@Mixin(AbstractBoat.class)
public interface BoatMaxPassengersInvoker {

    @Invoker("getMaxPassengers")
    int boatRefit$getMaxPassengers();
}
