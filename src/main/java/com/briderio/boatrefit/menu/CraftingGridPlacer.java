/*
 * Moves crafting ingredients from a server player's inventory into a 3×3 crafting grid, either
 * following a recipe's layout or as eight arrows around one lingering potion. Both paths first
 * check that the current grid contents could go back to the inventory, a check skipped in
 * creative. They then empty the grid into the inventory and pull items cell by cell through the
 * inner GridSlotPlacer. Recipe placement first counts inventory and grid items in a
 * StackedItemContents, optionally counting iron nuggets as flint, to pick the items and batch size
 * before any slot is touched.
 */
package com.briderio.boatrefit.menu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ClientboundPlaceGhostRecipePacket;
import net.minecraft.recipebook.PlaceRecipeHelper;
import net.minecraft.recipebook.ServerPlaceRecipe;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

import org.jetbrains.annotations.Nullable;

/**
 * 工作台网格填充：把配方/药箭所需材料从背包填入工作台网格。
 *
 * <p>生存模式下要求网格原有物品能放回背包；创造模式跳过该检查。
 */
public final class CraftingGridPlacer {

    private final AbstractContainerMenu menu;
    private final ServerPlaceRecipe.CraftingMenuAccess<CraftingRecipe> access;
    private final ServerPlayer player;
    private final List<Slot> gridSlots;

    public CraftingGridPlacer(AbstractContainerMenu menu, ServerPlayer player, List<Slot> gridSlots) {
        this.menu = menu;
        // Unchecked cast: a menu that does not implement CraftingMenuAccess fails here with a
        // ClassCastException when the placer is built.
        this.access = (ServerPlaceRecipe.CraftingMenuAccess<CraftingRecipe>) menu;
        this.player = player;
        this.gridSlots = gridSlots;
    }

    /** 将配方填入工作台网格。
     *  @param placeAll 为 true 时按背包可合成的最大份数填充，否则只填一份。
     *  @param requireUnlocked 为 true 时要求玩家配方书已解锁该配方。
     *  @param nuggetAsFlint 为 true 时铁粒可代替燧石参与合成。 */
    public void place(RecipeHolder<CraftingRecipe> recipeHolder, boolean placeAll,
                      boolean requireUnlocked, boolean nuggetAsFlint) {
        Inventory inventory = player.getInventory();
        // When unlocking is required and the recipe is locked, the method returns without changing
        // the grid or sending anything.
        if (requireUnlocked && !player.getRecipeBook().contains(recipeHolder.id()))
            return;
        // In survival, a grid whose items could not all go back to the inventory stops the
        // placement before anything moves.
        if (!testGridClear(inventory) && !player.isCreative())
            return;
        CraftingRecipe recipe = recipeHolder.value();
        PlacementInfo placementInfo = recipe.placementInfo();
        if (placementInfo.isImpossibleToPlace())
            return;

        StackedItemContents stackedItemContents = new StackedItemContents();
        inventory.fillStackedContents(stackedItemContents);
        // Grid contents are counted as well, because clearGrid returns them to the inventory
        // before placement.
        access.fillCraftSlotsStackedContents(stackedItemContents);
        if (nuggetAsFlint)
            mergeIronNuggetIntoFlint(stackedItemContents, inventory);
        List<Holder<Item>> items = new ArrayList<>();
        // The first canCraft both tests whether one set is possible and collects its items. On
        // failure the grid is still emptied and the client receives a ghost recipe.
        if (!stackedItemContents.canCraft(recipe, items::add)) {
            clearGrid(inventory);
            sendGhost(recipeHolder);
            inventory.setChanged();
            return;
        }

        // getBiggestCraftableStack can return 0, so Math.max keeps at least one set when placing
        // all.
        int maxCount = placeAll ? Math.max(1,
            stackedItemContents.getBiggestCraftableStack(recipe, null)) : 1;
        // A cell holds one stack at most: 100 sets of a 64-stack ingredient place 64 per cell.
        for (Holder<Item> item : items) maxCount = Math.min(maxCount, item.value().getDefaultMaxStackSize());
        // The list is cleared so the second canCraft refills it with the items chosen for maxCount
        // sets.
        items.clear();
        // If the capped count cannot be crafted, the method returns with the grid untouched.
        if (!stackedItemContents.canCraft(recipe, maxCount, items::add))
            return;

        clearGrid(inventory);
        placeByLayout(inventory, recipe, placementInfo, items, maxCount, nuggetAsFlint);
        inventory.setChanged();
    }

    /** 按指定药水放置药箭配方（8 支箭 + 中心 1 瓶滞留药水） */
    public void placeTippedArrowVariant(Holder<Potion> targetPotion) {
        Inventory inventory = player.getInventory();
        if (!testGridClear(inventory) && !player.isCreative())
            return;
        // A null recipe means no ghost recipe is sent when arrows or the potion are missing.
        placeTippedArrow(inventory, null, targetPotion);
    }

    private void placeByLayout(Inventory inventory, CraftingRecipe recipe, PlacementInfo placementInfo,
                                List<Holder<Item>> items, int maxCount, boolean nuggetAsFlint) {
        // With fewer than nine grid slots nothing is placed, although the caller has already
        // emptied the grid.
        if (gridSlots.size() < GRID_SIZE * GRID_SIZE) return;
        GridSlotPlacer gridSlotPlacer = new GridSlotPlacer(inventory, nuggetAsFlint);
        PlaceRecipeHelper.placeRecipe(
            GRID_SIZE, GRID_SIZE, recipe, placementInfo.slotsToIngredientIndex(),
            (ingredient, slotIndex, row, col) -> {
                // Cells whose ingredient index is negative or beyond the collected item list are
                // left empty.
                if (ingredient < 0 || ingredient >= items.size()) return;
                gridSlotPlacer.addItemToSlot(items.get(ingredient), slotIndex, maxCount);
            }
        );
    }

    private void sendGhost(RecipeHolder<CraftingRecipe> recipe) {
        List<RecipeDisplay> displays = recipe.value().display();
        // Only the first display is sent, and a recipe without displays sends nothing.
        if (!displays.isEmpty())
            player.connection.send(new ClientboundPlaceGhostRecipePacket(menu.containerId, displays.getFirst()));
    }

    private static final int ARROWS_FOR_TIPPED = 8;
    private static final int GRID_SIZE = 3;

    private void placeTippedArrow(Inventory inventory, @Nullable RecipeHolder<CraftingRecipe> recipe,
                                   @Nullable Holder<Potion> targetPotion) {
        // The grid goes back into the inventory first, so arrows and a potion placed there before
        // count again: placing the same tipped arrow twice keeps it in the grid.
        clearGrid(inventory);
        // 统计箭数量和找滞留药水位置
        int arrowCount = 0;
        // -1 means no matching lingering potion has been found yet; the first match is kept.
        int lingeringSlot = -1;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.is(Items.ARROW)) {
                // Arrows are totalled across all slots, because the placer later takes them from
                // whichever slot matches.
                arrowCount += stack.getCount();
            } else if (lingeringSlot == -1 && stack.is(Items.LINGERING_POTION)) {
                // targetPotion != null 时只匹配同效果变体，null 时取任意第一瓶
                if (matchesPotion(stack, targetPotion)) lingeringSlot = i;
            }
        }

        // At least 8 arrows and one matching potion are needed; for example, 7 arrows split over
        // two stacks still fails and leaves the grid empty.
        if (arrowCount < ARROWS_FOR_TIPPED || lingeringSlot == -1) {
            clearGrid(inventory);
            if (recipe != null) sendGhost(recipe);
            inventory.setChanged();
            return;
        }

        // 清空网格，填箭
        clearGrid(inventory);
        // nuggetAsFlint is false because this layout uses only arrows and a potion.
        GridSlotPlacer gridSlotPlacer = new GridSlotPlacer(inventory, false);
        Holder<Item> arrowHolder = Items.ARROW.builtInRegistryHolder();
        // 填满除中心外的 8 格
        for (int i = 0; i < GRID_SIZE * GRID_SIZE; i++) {
            // Index 4 is the centre cell (row 1, column 1 of the 3×3 grid) and is kept for the
            // potion.
            if (i == 4) continue;
            gridSlotPlacer.addItemToSlot(arrowHolder, i, 1);
        }
        // 放滞留药水到中心
        ItemStack potionStack = inventory.removeItem(lingeringSlot, 1);
        // The potion goes straight into the centre slot rather than through GridSlotPlacer, so the
        // exact matched stack and its potion contents are used. lingeringSlot still points at it
        // because only arrow stacks were taken in between.
        gridSlots.get(4).set(potionStack);
        inventory.setChanged();
    }

    /** 药水匹配辅助（target 为 null 时任意药水都匹配）。 */
    private static boolean matchesPotion(ItemStack stack,
                                          @Nullable Holder<Potion> target) {
        if (target == null) return true;
        PotionContents pc =
            stack.get(DataComponents.POTION_CONTENTS);
        // A stack without potion contents never matches a specific target.
        return pc != null && pc.is(target);
    }

    /** 将背包的 iron_nugget 数并入 flint，使铁粒可计作燧石参与合成判断。 */
    private static void mergeIronNuggetIntoFlint(StackedItemContents contents, Inventory inventory) {
        int nuggetCount = 0;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack s = inventory.getItem(i);
            if (s.is(Items.IRON_NUGGET)) nuggetCount += s.getCount();
        }
        // The nugget total is added as flint with the same stack limit, so 5 nuggets and 2 flint
        // count as 7 flint. The nuggets themselves are taken later by GridSlotPlacer when no flint
        // is left.
        if (nuggetCount > 0)
            contents.accountStack(new ItemStack(Items.FLINT, nuggetCount), nuggetCount);
    }

    /** 检查网格中的物品能否全部放回背包（模拟合并到空槽）。 */
    private boolean testGridClear(Inventory inventory) {
        // Simulates where each non-empty grid stack would go: into an inventory stack with room,
        // merged into a pending stack of the same item and components, or into a fresh empty slot
        // recorded in pending.
        List<ItemStack> pending = new ArrayList<>();
        int emptySlots = 0;
        for (int i = 0; i < inventory.getContainerSize(); i++)
            if (inventory.getItem(i).isEmpty()) emptySlots++;

        for (Slot slot : gridSlots) {
            ItemStack stack = slot.getItem().copy();
            if (stack.isEmpty()) continue;
            // A stack that fits into a partly filled inventory stack counts as placed without
            // using an empty slot.
            if (inventory.getSlotWithRemainingSpace(stack) != -1) continue;
            if (pending.size() <= emptySlots) {
                for (ItemStack item : pending) {
                    if (!ItemStack.isSameItemSameComponents(item, stack)) continue;
                    if (item.getCount() + stack.getCount() <= item.getMaxStackSize()) {
                        item.grow(stack.getCount());
                        stack.setCount(0);
                        break;
                    }
                }
                if (!stack.isEmpty()) {
                    // Each pending stack needs its own empty slot; with two empty slots, a third
                    // stack that cannot merge makes the check fail.
                    if (pending.size() >= emptySlots) return false;
                    pending.add(stack);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    private void clearGrid(Inventory inventory) {
        for (Slot slot : gridSlots) {
            ItemStack stack = slot.getItem();
            if (!stack.isEmpty()) {
                ItemStack copy = stack.copy();
                // The slot is emptied before the copy goes back, so the items are never held in
                // both places at once.
                slot.set(ItemStack.EMPTY);
                inventory.placeItemBackInInventory(copy, false, Prediction.SERVER_ONLY);
            }
        }
        // After the slots are emptied, the menu resets its own crafting contents.
        access.clearCraftingContent();
    }

    private class GridSlotPlacer {
        private final Inventory inventory;
        private final boolean nuggetAsFlint;

        private GridSlotPlacer(Inventory inventory, boolean nuggetAsFlint) {
            this.inventory = inventory;
            this.nuggetAsFlint = nuggetAsFlint;
        }

        private void addItemToSlot(Holder<Item> itemHolder, int slot, int amount) {
            Slot gridSlot = gridSlots.get(slot);
            int remaining = amount;
            // moveItemToGrid 返回 -1 表示背包中已无可用物品，循环随之结束
            while (remaining > 0) remaining = moveItemToGrid(gridSlot, itemHolder, remaining);
        }

        private int moveItemToGrid(Slot gridSlot, Holder<Item> itemHolder, int maxToMove) {
            ItemStack gridItem = gridSlot.getItem();
            // Looks for an inventory stack usable in this cell, given what the cell already holds.
            int invSlot = inventory.findSlotMatchingCraftingIngredient(itemHolder, gridItem);
            // Iron nuggets are a fallback only for flint cells when nuggetAsFlint is on, so such a
            // cell can end up holding nuggets.
            if (invSlot == -1 && nuggetAsFlint && itemHolder.value() == Items.FLINT)
                invSlot = inventory.findSlotMatchingCraftingIngredient(
                    Items.IRON_NUGGET.builtInRegistryHolder(), gridItem);
            if (invSlot == -1) return -1;

            ItemStack invItem = inventory.getItem(invSlot);
            int moved;
            // Takes only maxToMove when the inventory stack holds more, otherwise the whole stack.
            // For example, wanting 10 from a stack of 4 moves 4 and returns 6, so the caller
            // searches again.
            if (maxToMove < invItem.getCount()) {
                inventory.removeItem(invSlot, maxToMove);
                moved = maxToMove;
            } else {
                inventory.removeItemNoUpdate(invSlot);
                moved = invItem.getCount();
            }

            if (gridItem.isEmpty()) {
                // An empty cell gets a copy with the moved count and the item's components; a
                // filled cell just grows.
                gridSlot.set(invItem.copyWithCount(moved));
            } else {
                gridItem.grow(moved);
            }
            return maxToMove - moved;
        }
    }
}
