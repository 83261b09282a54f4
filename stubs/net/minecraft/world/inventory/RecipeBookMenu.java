// Stand-in for Minecraft's RecipeBookMenu: a menu with a recipe book that can place a recipe into its grid.
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.Nullable;

public abstract class RecipeBookMenu extends AbstractContainerMenu {

    public RecipeBookMenu(@Nullable MenuType<?> menuType, int containerId) {
        super(menuType, containerId);
    }

    /** Fills the grid with the recipe's ingredients from the inventory (the recipe book's click). */
    public abstract PostPlaceAction handlePlacement(boolean useMaxItems, boolean isCreative,
            RecipeHolder<?> recipe, ServerLevel level, Inventory inventory);

    /** Counts the items already in the grid. */
    public abstract void fillCraftSlotsStackedContents(StackedItemContents contents);

    public abstract RecipeBookType getRecipeBookType();

    /** What the server does after a placement: nothing, or show the recipe as a ghost. */
    public enum PostPlaceAction {
        NOTHING,
        PLACE_GHOST_RECIPE
    }
}
