// Stand-in for Minecraft's Repairable component: the items that mend an item in an anvil.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/** The repair materials of an item. */
public record Repairable(Ingredient items) {

    public boolean isValidRepairItem(ItemStack stack) {
        return items.test(stack);
    }
}
