// Stand-in for Minecraft's ServerPlaceRecipe: the server side of a recipe book click, moving ingredients from the inventory into a crafting grid.
package net.minecraft.recipebook;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class ServerPlaceRecipe {

    private ServerPlaceRecipe() {
    }

    /** What a menu with a crafting grid offers the placement. */
    public interface CraftingMenuAccess<T extends Recipe<?>> {

        void fillCraftSlotsStackedContents(StackedItemContents contents);

        void clearCraftingContent();

        boolean recipeMatches(RecipeHolder<T> recipe);
    }

    /**
     * Survival players need room for the grid's current items; then, when the inventory and grid
     * cover the recipe, the grid is emptied into the inventory and refilled with one set (or as
     * many as possible with {@code useMaxItems}, up to a stack per slot). When they do not, the
     * grid is emptied and the caller is told to show the recipe as a ghost.
     */
    public static RecipeBookMenu.PostPlaceAction placeRecipe(CraftingMenuAccess<CraftingRecipe> menu,
            int gridWidth, int gridHeight, List<Slot> inputGridSlots, List<Slot> slotsToClear,
            Inventory inventory, RecipeHolder<CraftingRecipe> recipe, boolean useMaxItems, boolean isCreative) {
        if (!isCreative && !hasRoomFor(inventory, inputGridSlots)) {
            return RecipeBookMenu.PostPlaceAction.NOTHING;
        }
        CraftingRecipe value = recipe.value();
        PlacementInfo placementInfo = value.placementInfo();
        if (placementInfo.isImpossibleToPlace()) {
            return RecipeBookMenu.PostPlaceAction.NOTHING;
        }
        StackedItemContents contents = new StackedItemContents();
        inventory.fillStackedContents(contents);
        menu.fillCraftSlotsStackedContents(contents);
        if (!contents.canCraft(value, null)) {
            clearGrid(inventory, slotsToClear);
            menu.clearCraftingContent();
            inventory.setChanged();
            return RecipeBookMenu.PostPlaceAction.PLACE_GHOST_RECIPE;
        }
        int count = useMaxItems ? contents.getBiggestCraftableStack(value, null) : 1;
        List<Holder<Item>> items = new ArrayList<>();
        if (!contents.canCraft(value, count, items::add)) {
            return RecipeBookMenu.PostPlaceAction.NOTHING;
        }
        // A grid slot takes one stack at most.
        int clamped = count;
        for (Holder<Item> item : items) clamped = Math.min(clamped, item.value().getDefaultMaxStackSize());
        if (clamped != count) {
            count = clamped;
            items.clear();
            if (!contents.canCraft(value, count, items::add)) return RecipeBookMenu.PostPlaceAction.NOTHING;
        }
        clearGrid(inventory, slotsToClear);
        menu.clearCraftingContent();
        int perSlot = count;
        PlaceRecipeHelper.placeRecipe(gridWidth, gridHeight, value, placementInfo.slotsToIngredientIndex(),
                (ingredient, slotIndex, x, y) -> {
                    if (ingredient < 0 || ingredient >= items.size() || slotIndex >= inputGridSlots.size()) return;
                    moveToSlot(inventory, items.get(ingredient), inputGridSlots.get(slotIndex), perSlot);
                });
        inventory.setChanged();
        return RecipeBookMenu.PostPlaceAction.NOTHING;
    }

    /** Whether every non-empty grid stack finds a partial stack or a free slot of its own. */
    private static boolean hasRoomFor(Inventory inventory, List<Slot> gridSlots) {
        int free = 0;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (inventory.getItem(i).isEmpty()) free++;
        }
        for (Slot slot : gridSlots) {
            ItemStack stack = slot.getItem();
            if (stack.isEmpty() || inventory.getSlotWithRemainingSpace(stack) != -1) continue;
            if (free-- <= 0) return false;
        }
        return true;
    }

    private static void clearGrid(Inventory inventory, List<Slot> slots) {
        for (Slot slot : slots) {
            ItemStack stack = slot.getItem().copy();
            if (stack.isEmpty()) continue;
            slot.set(ItemStack.EMPTY);
            inventory.placeItemBackInInventory(stack, false, Prediction.SERVER_ONLY);
        }
    }

    private static void moveToSlot(Inventory inventory, Holder<Item> item, Slot slot, int amount) {
        int needed = amount;
        while (needed > 0) {
            int from = inventory.findSlotMatchingCraftingIngredient(item, slot.getItem());
            if (from == -1) return;
            ItemStack taken = inventory.removeItem(from, needed);
            needed -= taken.getCount();
            if (slot.getItem().isEmpty()) {
                slot.set(taken);
            } else {
                slot.getItem().grow(taken.getCount());
                slot.setChanged();
            }
        }
    }
}
