/*
 * Lists the stonecutter recipes for an input and assembles a chosen one. listRecipes returns an
 * empty set for a null level or an empty input. assemble returns an empty stack when the output
 * item is not enabled in the level.
 */
package com.briderio.boatrefit.util;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SelectableRecipe;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.Level;

public final class StonecutterHelper {

    private StonecutterHelper() {}

    public static SelectableRecipe.SingleInputSet<StonecutterRecipe> listRecipes(Level level, ItemStack input) {
        if (level == null || input.isEmpty()) {
            return SelectableRecipe.SingleInputSet.empty();
        }
        return level.recipeAccess().stonecutterRecipes().selectByInput(input);
    }

    /**
     * Unlike listRecipes, this needs a non-null level, and it does not check that the recipe
     * accepts the input; the output is whatever the recipe assembles.
     */
    public static ItemStack assemble(Level level, RecipeHolder<StonecutterRecipe> recipe, ItemStack input) {
        ItemStack output = recipe.value().assemble(new SingleRecipeInput(input));
        return output.isItemEnabled(level.enabledFeatures()) ? output : ItemStack.EMPTY;
    }
}
