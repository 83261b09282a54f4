// Stand-in for Minecraft's BrewingInput: a potion and the ingredient brewed into it.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** One potion slot and the reagent. */
public record BrewingInput(ItemStack potion, ItemStack ingredient) implements RecipeInput {

    @Override
    public ItemStack getItem(int index) {
        return switch (index) {
            case 0 -> potion;
            case 1 -> ingredient;
            default -> throw new IllegalArgumentException("No item for index " + index);
        };
    }

    @Override
    public int size() {
        return 2;
    }
}
