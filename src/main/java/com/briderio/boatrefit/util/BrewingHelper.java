/*
 * Server-side brewing logic over a list of stacks in which indices 0–2 are potion slots and index
 * 3 is the ingredient. canPlace decides what each slot accepts, including fuel at index 4.
 * isBrewable requires a reagent ingredient and at least one potion slot with a matching recipe.
 * doBrew replaces each potion with its recipe output, uses up one ingredient and plays the brew
 * sound. Both isBrewable and doBrew use findRecipe, which never matches an empty potion slot.
 */
package com.briderio.boatrefit.util;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.BrewingInput;
import net.minecraft.world.item.crafting.BrewingRecipe;
import net.minecraft.world.item.crafting.PotionIngredient;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipePropertySet;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public final class BrewingHelper {

    public static final int INGREDIENT_SLOT = 3;
    public static final int FUEL_SLOT = 4;

    private BrewingHelper() {}

    /** Whether `stack` may be placed into the given brewing slot. */
    public static boolean canPlace(int slot, ItemStack stack, Level level) {
        // The fuel check comes before the null-level test, so fuel can be placed even without a
        // level.
        if (slot == FUEL_SLOT) {
            return stack.has(DataComponents.BREWING_FUEL);
        }
        // The other slots need recipe data from the level, so a null level rejects them.
        if (level == null) {
            return false;
        }
        RecipeAccess recipeAccess = level.recipeAccess();
        if (slot == INGREDIENT_SLOT) {
            return recipeAccess.propertySet(RecipePropertySet.BREWING_REAGENTS).test(stack);
        }
        // Any slot index outside 0–2 here, such as -1 or 5, is rejected.
        return slot >= 0 && slot <= 2 && PotionIngredient.isPotionInput(stack, recipeAccess);
    }

    public static boolean isBrewable(ServerLevel level, List<ItemStack> items) {
        ItemStack ingredient = items.get(INGREDIENT_SLOT);
        if (ingredient.isEmpty()) {
            return false;
        }
        // The cheap reagent test runs first, so recipe lookups are skipped for items that can
        // never be ingredients.
        if (!level.recipeAccess().propertySet(RecipePropertySet.BREWING_REAGENTS).test(ingredient)) {
            return false;
        }
        // Returns true at the first potion slot with a recipe; empty slots never match.
        for (int i = 0; i < 3; i++) {
            if (findRecipe(level, items.get(i), ingredient).isPresent()) {
                return true;
            }
        }
        return false;
    }

    public static void doBrew(ServerLevel level, double x, double y, double z, List<ItemStack> items) {
        ItemStack ingredient = items.get(INGREDIENT_SLOT);
        for (int i = 0; i < 3; i++) {
            ItemStack potion = items.get(i);
            // The input is built from the original potion before the slot is overwritten.
            BrewingInput input = new BrewingInput(potion, ingredient);
            // A slot that is empty or has no recipe keeps its stack unchanged.
            items.set(i, findRecipe(level, potion, ingredient)
                    .map(recipe -> ((BrewingRecipe) recipe.value()).assemble(input))
                    .orElse(potion));
        }
        // shrink changes the stack in place, so a single ingredient becomes empty; the stack is
        // then stored back in the list.
        ingredient.shrink(1);
        items.set(INGREDIENT_SLOT, ingredient);
        // A null player argument makes the sound audible to every nearby player.
        level.playSound(null, x, y, z, SoundEvents.BREWING_STAND_BREW, SoundSource.BLOCKS, 1f, 1f);
    }

    private static Optional<RecipeHolder<BrewingRecipe>> findRecipe(
            ServerLevel level, ItemStack potion, ItemStack ingredient) {
        if (potion.isEmpty()) {
            return Optional.empty();
        }
        return level.recipeAccess().getRecipeFor(
                RecipeType.BREWING, new BrewingInput(potion, ingredient), level);
    }

    /** Writes the brew time and fuel under the `BrewTime`/`Fuel` keys. */
    public static void saveState(CompoundTag tag, int brewTime, int fuel) {
        tag.putInt("BrewTime", brewTime);
        tag.putInt("Fuel", fuel);
    }
}
