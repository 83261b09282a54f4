/*
 * Slot checks and recipe assembly for smithing. isIngredient tests slot 0 as a template, slot 1 as
 * a base and any other slot as an addition against the level's recipe property sets. assemble
 * looks up a smithing recipe on the server and returns it with its result, or Outcome.EMPTY when
 * there is no usable recipe. A level that is not a ServerLevel always gets Outcome.EMPTY.
 */
package com.briderio.boatrefit.util;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipePropertySet;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;

public final class SmithingHelper {

    private SmithingHelper() {}

    /**
     * Pairs the matched recipe with its result; Outcome.EMPTY holds a null recipe, so check the
     * result before using the recipe.
     */
    public record Outcome(RecipeHolder<SmithingRecipe> recipe, ItemStack result) {
        public static final Outcome EMPTY = new Outcome(null, ItemStack.EMPTY);
    }

    public static boolean isIngredient(Level level, int slot, ItemStack stack) {
        // An empty stack never counts as an ingredient in any slot.
        if (stack.isEmpty()) {
            return false;
        }
        RecipeAccess access = level.recipeAccess();
        return switch (slot) {
            case 0 -> access.propertySet(RecipePropertySet.SMITHING_TEMPLATE).test(stack);
            case 1 -> access.propertySet(RecipePropertySet.SMITHING_BASE).test(stack);
            // Every slot other than 0 and 1, negative ones included, is checked as an addition.
            default -> access.propertySet(RecipePropertySet.SMITHING_ADDITION).test(stack);
        };
    }

    public static Outcome assemble(Level level, ItemStack template, ItemStack base, ItemStack addition) {
        if (level instanceof ServerLevel serverLevel) {
            SmithingRecipeInput input = new SmithingRecipeInput(template, base, addition);
            Optional<RecipeHolder<SmithingRecipe>> found = serverLevel.recipeAccess()
                    .getRecipeFor(RecipeType.SMITHING, input, level);
            if (found.isEmpty()) {
                return Outcome.EMPTY;
            }
            RecipeHolder<SmithingRecipe> holder = found.get();
            ItemStack result = holder.value().assemble(input);
            // A result whose item is not enabled in this level counts as no match.
            if (!result.isItemEnabled(level.enabledFeatures())) {
                return Outcome.EMPTY;
            }
            return new Outcome(holder, result);
        }
        return Outcome.EMPTY;
    }
}
