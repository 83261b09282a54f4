/*
 * Gives access to one inventory container per boat direction and to the boat itself.
 */
package com.briderio.boatrefit.capability;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

public interface IBoatInventory {
    SimpleContainer getInventory(BoatDirection dir);
    AbstractBoat getBoat();
}
