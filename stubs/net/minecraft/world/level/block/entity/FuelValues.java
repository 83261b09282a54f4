// Stand-in for Minecraft's FuelValues: burn times of fuel items, host data a run or test fills.
package net.minecraft.world.level.block.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FuelValues {
    private static final FuelValues VANILLA = new FuelValues();

    private final Map<Item, Integer> burnTimes = new HashMap<>();

    public FuelValues() {
    }

    /** The shared fuel table levels use; empty until a run adds fuels. */
    public static FuelValues vanillaBurnTimes() {
        return VANILLA;
    }

    public FuelValues add(Item item, int burnTime) {
        burnTimes.put(item, burnTime);
        return this;
    }

    public boolean isFuel(ItemStack stack) {
        return burnTimes.containsKey(stack.getItem());
    }

    /** Burn time of one item of the stack in ticks; 0 for anything that is no fuel. */
    public int burnDuration(ItemStack stack) {
        return stack.isEmpty() ? 0 : burnTimes.getOrDefault(stack.getItem(), 0);
    }
}
