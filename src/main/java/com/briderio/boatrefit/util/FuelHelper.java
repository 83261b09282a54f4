package com.briderio.boatrefit.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.FuelValues;

/** Fuel lookups for the boat furnace and the furnace boost. */
public final class FuelHelper {

    /**
     * Static helpers only; not meant to be instantiated.
     */
    private FuelHelper() {
    }

    /**
     * Burn time in ticks of one item of the stack; 0 for empty stacks and non-fuel.
     */
    public static int burnDuration(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return 0;
        return level.fuelValues().burnDuration(stack);
    }

    /**
     * Fuel slot rule, as a furnace's fuel slot takes: any fuel, or an empty bucket while the slot
     * is empty. Slots have no Level, so this reads the vanilla fuel table that levels also use.
     */
    public static boolean canPlaceInFuelSlot(ItemStack stack, ItemStack currentInSlot) {
        if (stack.isEmpty()) return false;
        if (FuelValues.vanillaBurnTimes().isFuel(stack)) return true;
        return stack.is(Items.BUCKET) && currentInSlot.isEmpty();
    }
}
