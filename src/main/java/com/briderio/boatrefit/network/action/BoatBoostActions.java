/*
 * Starts a furnace-boat boost for the player steering the boat, paying with one fuel item from
 * furnace slot 1 and optionally one gunpowder from cargo. Checks run in a fixed order: the rider
 * is in control, the boat has the FURNACE function, no boost is running, and the fuel is non-empty
 * with a positive burn time on the server. Only once the fuel has been paid does it activate the
 * boost, play a sound, mark the boost and container dirty, and push the inventory to clients.
 */
package com.briderio.boatrefit.network.action;

import com.briderio.boatrefit.capability.BoatBoostLogic;
import com.briderio.boatrefit.capability.BoatFunctionType;
import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.capability.IBoatInventory;
import com.briderio.boatrefit.network.NetworkHandler;
import com.briderio.boatrefit.util.FuelHelper;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;

public final class BoatBoostActions {
    private BoatBoostActions() {}

    public static void tryActivateBoost(Player player) {
        if (player == null || !(player.getVehicle() instanceof AbstractBoat boat)) return;
        if (boat.getControllingPassenger() != player) return;

        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        if (!(cap instanceof BoatInventory inv) || inv.getFunctionType() != BoatFunctionType.FURNACE) return;

        BoatBoostLogic boost = inv.getBoostLogic();
        if (boost.isBoosting()) return;

        // Slot 1 of the furnace container is the slot read as fuel.
        ItemStack fuel = inv.getFurnaceLogic().getContainer().getItem(1);
        if (fuel.isEmpty()) return;

        if (!(player.level() instanceof ServerLevel serverLevel)) return;
        // Burn duration needs the server level, so on a client-side level the method stops before
        // anything is consumed.
        int burnTime = FuelHelper.burnDuration(serverLevel, fuel);
        if (burnTime <= 0) return;

        // Fuel with a crafting remainder is replaced by that remainder instead of being shrunk;
        // for example, a lava bucket leaves an empty bucket.
        ItemStackTemplate remainder = fuel.getItem().getCraftingRemainder();
        if (remainder != null) {
            inv.getFurnaceLogic().getContainer().setItem(1, remainder.create());
        } else {
            fuel.shrink(1);
        }

        // Gunpowder is taken only after fuel has been spent, so it is never used without fuel;
        // whether any was found selects high power.
        boolean highPower = consumeGunpowder(inv.getCargoInventory());

        boost.activate(burnTime, highPower);

        boat.level().playSound(null, boat, SoundEvents.BEACON_ACTIVATE, SoundSource.NEUTRAL, 36f, 2f);
        // The boost flag and the container change are both marked before the sync, so the packet
        // carries the new state.
        inv.setBoostSynced(true);
        inv.getFurnaceLogic().getContainer().setChanged();
        NetworkHandler.syncBoatInventory(boat);
    }

    private static boolean consumeGunpowder(SimpleContainer cargo) {
        // Indices form a 3x3 block if cargo rows are 9 wide; the first gunpowder in this order is
        // used, and scanning stops at the first index beyond the container size.
        int[] FURNACE_3X3_SLOTS = {0, 1, 2, 9, 10, 11, 18, 19, 20};
        for (int slotIndex : FURNACE_3X3_SLOTS) {
            if (slotIndex >= cargo.getContainerSize()) break;
            ItemStack stack = cargo.getItem(slotIndex);
            if (!stack.isEmpty() && stack.is(Items.GUNPOWDER)) {
                stack.shrink(1);
                return true;
            }
        }
        return false;
    }
}
