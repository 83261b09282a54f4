package com.briderio.boatrefit.capability;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.neoforged.neoforge.capabilities.ICapabilityProvider;

public class BoatInventoryProvider implements ICapabilityProvider<Entity, Void, IBoatInventory> {

    @Override
    public IBoatInventory getCapability(Entity entity, Void context) {
        // Null tells NeoForge that non-boat entities lack this capability.
        if (!(entity instanceof AbstractBoat boat)) return null;
        // The boat's inventory comes from the same access the rest of the mod uses.
        return BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, context);
    }
}
