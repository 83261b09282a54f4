// Stand-in for Minecraft's SmeltingRecipe: a furnace recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStackTemplate;

/** A furnace recipe. */
public class SmeltingRecipe extends AbstractCookingRecipe {

    public SmeltingRecipe(String group, Ingredient input, ItemStackTemplate result, float experience, int cookingTime) {
        super(group, input, result, experience, cookingTime);
    }

    @Override
    public RecipeType<SmeltingRecipe> getType() {
        return RecipeType.SMELTING;
    }
}
