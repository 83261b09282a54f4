/*
 * Applies the steering rider's submerge, elytra pitch and elytra turn inputs to the boat's
 * inventory state. Each handler requires the player to ride an AbstractBoat as its controlling
 * passenger and the matching TreadHelper equipment check to pass, then stores the direction byte.
 * Any failed check drops the input silently.
 */
package com.briderio.boatrefit.network.action;

import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.capability.IBoatInventory;
import com.briderio.boatrefit.util.TreadHelper;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

public final class BoatControlActions {
    private BoatControlActions() {}

    public static void handleSubmerge(Player player, byte direction) {
        if (player == null || !(player.getVehicle() instanceof AbstractBoat boat)) return;
        if (boat.getControllingPassenger() != player) return;
        // Submerge input is accepted only when TreadHelper.hasAllGlass is true for this boat.
        if (!TreadHelper.hasAllGlass(boat)) return;

        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        if (cap instanceof BoatInventory inv) {
            // The direction byte is stored exactly as received; no range check happens here.
            inv.setSubmergeDirection(direction);
        }
    }

    public static void handleElytraPitch(Player player, byte direction) {
        if (player == null || !(player.getVehicle() instanceof AbstractBoat boat)) return;
        if (boat.getControllingPassenger() != player) return;
        // Pitch and turn share the hasAllElytra requirement.
        if (!TreadHelper.hasAllElytra(boat)) return;

        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        if (cap instanceof BoatInventory inv) {
            // Pitch and turn are kept in separate fields, so one input does not overwrite the
            // other.
            inv.setElytraPitchDir(direction);
        }
    }

    public static void handleElytraTurn(Player player, byte direction) {
        if (player == null || !(player.getVehicle() instanceof AbstractBoat boat)) return;
        if (boat.getControllingPassenger() != player) return;
        if (!TreadHelper.hasAllElytra(boat)) return;

        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        if (cap instanceof BoatInventory inv) {
            inv.setElytraTurnDir(direction);
        }
    }
}
