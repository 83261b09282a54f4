// Stand-in for Minecraft's AbstractCraftingMenu: a recipe book menu with a width x height crafting grid and a result slot.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.recipebook.ServerPlaceRecipe;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Builds the grid slots over a TransientCraftingContainer and keeps them, with the result slot, so
 * that handlePlacement can pass them to ServerPlaceRecipe. A recipe that is not a CraftingRecipe
 * places nothing, and finishPlacingRecipe runs even when placement throws.
 */
public abstract class AbstractCraftingMenu extends RecipeBookMenu {
    private final int width;
    private final int height;
    protected final CraftingContainer craftSlots;
    protected final ResultContainer resultSlots = new ResultContainer();
    private Slot resultSlot;
    private final List<Slot> inputGridSlots = new ArrayList<>();

    protected AbstractCraftingMenu(MenuType<?> menuType, int containerId, int width, int height) {
        super(menuType, containerId);
        this.width = width;
        this.height = height;
        this.craftSlots = new TransientCraftingContainer(this, width, height);
    }

    protected Slot addResultSlot(Player player, int x, int y) {
        resultSlot = addSlot(new ResultSlot(player, craftSlots, resultSlots, 0, x, y));
        return resultSlot;
    }

    /** Adds the grid slots row by row, 18 pixels apart, starting at (x, y). */
    protected void addCraftingGridSlots(int x, int y) {
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                inputGridSlots.add(addSlot(new Slot(craftSlots, col + row * width, x + col * 18, y + row * 18)));
            }
        }
    }

    public Slot getResultSlot() {
        return resultSlot;
    }

    public List<Slot> getInputGridSlots() {
        return inputGridSlots;
    }

    public int getGridWidth() {
        return width;
    }

    public int getGridHeight() {
        return height;
    }

    @Override
    public void fillCraftSlotsStackedContents(StackedItemContents contents) {
        craftSlots.fillStackedContents(contents);
    }

    @Override
    public RecipeBookType getRecipeBookType() {
        return RecipeBookType.CRAFTING;
    }

    /** Called around a placement so that the intermediate grids are not crafted. */
    protected void beginPlacingRecipe() {
    }

    protected void finishPlacingRecipe(ServerLevel level, RecipeHolder<CraftingRecipe> recipe) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public PostPlaceAction handlePlacement(boolean useMaxItems, boolean isCreative, RecipeHolder<?> recipe,
            ServerLevel level, Inventory inventory) {
        if (!(recipe.value() instanceof CraftingRecipe)) {
            return PostPlaceAction.NOTHING;
        }
        RecipeHolder<CraftingRecipe> craftingRecipe = (RecipeHolder<CraftingRecipe>) recipe;
        beginPlacingRecipe();
        try {
            List<Slot> slotsToClear = new ArrayList<>(inputGridSlots);
            slotsToClear.add(resultSlot);
            return ServerPlaceRecipe.placeRecipe(new ServerPlaceRecipe.CraftingMenuAccess<>() {
                @Override
                public void fillCraftSlotsStackedContents(StackedItemContents contents) {
                    AbstractCraftingMenu.this.fillCraftSlotsStackedContents(contents);
                }

                @Override
                public void clearCraftingContent() {
                    resultSlots.clearContent();
                    craftSlots.clearContent();
                }

                @Override
                public boolean recipeMatches(RecipeHolder<CraftingRecipe> candidate) {
                    return candidate.value().matches(craftSlots.asCraftInput(), level);
                }
            }, width, height, inputGridSlots, slotsToClear, inventory, craftingRecipe, useMaxItems, isCreative);
        } finally {
            finishPlacingRecipe(level, craftingRecipe);
        }
    }
}
