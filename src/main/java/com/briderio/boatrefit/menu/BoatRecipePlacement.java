/*
 * Keeps the craft result in step with the crafting grid and places recipe-book selections into a
 * grid. refreshCraftResult looks up the recipe on the server only and returns early while
 * menu.placingRecipe is set. Both placement methods wrap CraftingGridPlacer in beginPlacingRecipe
 * and finishPlacingRecipe, so the finish call runs even if placement throws. The fletching tab
 * uses the slots owned by its feature instead of the menu's craft slots.
 */
package com.briderio.boatrefit.menu;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.menu.ws.WorkstationFeature;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

final class BoatRecipePlacement {
    private BoatRecipePlacement() {
    }

    static void refreshCraftResult(BoatRefitMenu menu, Container container) {
        // Changes to other containers are ignored, and the client returns because the lookup below
        // needs a ServerLevel.
        if (container != menu.craftSlots || menu.placingRecipe || menu.player.level().isClientSide()) {
            return;
        }

        // This cast relies on the client-side return above.
        final ServerLevel level = (ServerLevel) menu.player.level();
        final CraftingInput input = menu.craftSlots.asCraftInput();
        final Optional<RecipeHolder<CraftingRecipe>> recipe = level
            .recipeAccess()
            .getRecipeFor(RecipeType.CRAFTING, input, level);
        if (recipe.isPresent()) {
            final RecipeHolder<CraftingRecipe> holder = recipe.get();
            // If setRecipeUsed refuses (a recipe the player may not use), the result is emptied.
            if (menu.craftResult.setRecipeUsed((ServerPlayer) menu.player, holder)) {
                // assemble builds the output from the current grid input.
                menu.craftResult.setItem(0, holder.value().assemble(input));
            } else {
                menu.craftResult.setItem(0, ItemStack.EMPTY);
            }
        } else {
            // With no matching recipe, the result slot is cleared.
            menu.craftResult.setItem(0, ItemStack.EMPTY);
        }
    }

    static void handlePlacement(
        BoatRefitMenu menu,
        boolean placeAll,
        RecipeHolder<?> recipe,
        ServerPlayer player
    ) {
        // Tab 8 is the fletching workstation.
        final boolean fletching = menu.isWorkstationTab(WorkstationBlock.TAB_FLETCHING);
        // Without a fletching feature the grid is an empty list.
        final List<Slot> grid = fletching ? getFletchGridSlots(menu) : menu.craftSlotRefs;
        menu.beginPlacingRecipe();
        try {
            new CraftingGridPlacer(menu, player, grid)
                .place((RecipeHolder<CraftingRecipe>) recipe, placeAll, !fletching, fletching);
        } finally {
            // Finishing runs in finally so it happens even when placement fails.
            menu.finishPlacingRecipe((RecipeHolder<CraftingRecipe>) recipe);
        }
    }

    static void placeTippedArrowVariant(BoatRefitMenu menu, ServerPlayer player, Holder<Potion> potion) {
        // Outside the fletching tab this call does nothing.
        if (!menu.isWorkstationTab(WorkstationBlock.TAB_FLETCHING)) {
            return;
        }
        menu.beginPlacingRecipe();
        try {
            new CraftingGridPlacer(menu, player, getFletchGridSlots(menu)).placeTippedArrowVariant(potion);
        } finally {
            // No recipe holder exists for a potion variant, so null is passed.
            menu.finishPlacingRecipe(null);
        }
    }

    private static List<Slot> getFletchGridSlots(BoatRefitMenu menu) {
        final WorkstationFeature feature = menu.getFeature(WorkstationBlock.TAB_FLETCHING);
        return feature != null ? feature.getOwnedSlots() : List.of();
    }
}
