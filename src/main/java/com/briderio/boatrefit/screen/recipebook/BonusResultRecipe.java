package com.briderio.boatrefit.screen.recipebook;

import com.briderio.boatrefit.util.FletchingHelper;

import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/**
 * Scales a crafting display's result count by {@link FletchingHelper#BONUS_RATE}, so the arrow
 * recipe book shows the fletching bonus.
 */
final class BonusResultRecipe {

    private BonusResultRecipe() {
    }

    /**
     * Shaped and shapeless crafting displays come back with the same grid, ingredients and
     * station and a result of ceil(count x 1.5), so 4 arrows show as 6; any other display, or an
     * empty result, comes back unchanged.
     */
    static RecipeDisplay scaleResult(RecipeDisplay display, ContextMap context) {
        ItemStack result = display.result().resolveForFirstStack(context);
        if (result.isEmpty()) return display;
        result.setCount((int) Math.ceil(result.getCount() * FletchingHelper.BONUS_RATE));
        SlotDisplay scaled = new SlotDisplay.ItemStackSlotDisplay(ItemStackTemplate.fromNonEmptyStack(result));
        return switch (display) {
            case ShapedCraftingRecipeDisplay shaped -> new ShapedCraftingRecipeDisplay(
                    shaped.width(), shaped.height(), shaped.ingredients(), scaled, shaped.craftingStation());
            case ShapelessCraftingRecipeDisplay shapeless -> new ShapelessCraftingRecipeDisplay(
                    shapeless.ingredients(), scaled, shapeless.craftingStation());
            default -> display;
        };
    }
}
