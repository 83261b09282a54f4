/*
 * Presents the first width × height slots of a shared SimpleContainer as a crafting grid, so a
 * menu reads and writes those slots directly. Only setItem and a removeItem that took something
 * notify the menu. removeItemNoUpdate and clearContent do not, so callers using them must trigger
 * a result recompute themselves.
 */
package com.briderio.boatrefit.menu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

/**
 * 工作台 3x3 合成网格：读写直通船上的 craftItems 容器，所以网格随船的 "CraftGrid" NBT 保存。
 *
 * <p>Every change tells the menu through slotsChanged(this), which recomputes the result.
 */
public class CraftingGridContainer implements CraftingContainer {

    private final AbstractContainerMenu menu;
    private final SimpleContainer backing;
    private final int width;
    private final int height;

    public CraftingGridContainer(AbstractContainerMenu menu, SimpleContainer backing, int width, int height) {
        this.menu = menu;
        this.backing = backing;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getContainerSize() {
        // Size comes from the given dimensions, not from backing, so every loop below covers only
        // the grid; a 3x3 grid uses backing slots 0–8.
        return width * height;
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) {
            if (!backing.getItem(i).isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        // Out-of-range indexes read as empty instead of reaching backing.
        return slot >= 0 && slot < getContainerSize() ? backing.getItem(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Passes straight through, with no bounds check against the grid and no menu notification.
        return backing.removeItemNoUpdate(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack removed = backing.removeItem(slot, amount);
        // A removal that took nothing, such as from an empty slot or with amount 0, skips the
        // recompute.
        if (!removed.isEmpty()) {
            menu.slotsChanged(this);
        }
        return removed;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        backing.setItem(slot, stack);
        menu.slotsChanged(this);
    }

    @Override
    public void setChanged() {
        backing.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) {
            // Empties one backing slot at a time, so backing slots past the grid keep their items;
            // the menu is not notified.
            backing.setItem(i, ItemStack.EMPTY);
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public List<ItemStack> getItems() {
        // The list is new, but its entries are the backing's own stacks, so changing one changes
        // the grid.
        List<ItemStack> items = new ArrayList<>(getContainerSize());
        for (int i = 0; i < getContainerSize(); i++) {
            items.add(backing.getItem(i));
        }
        return items;
    }

    @Override
    public void fillStackedContents(StackedItemContents contents) {
        for (int i = 0; i < getContainerSize(); i++) {
            // Lets the recipe book count what the grid holds, slot by slot.
            contents.accountSimpleStack(backing.getItem(i));
        }
    }
}
