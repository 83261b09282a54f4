// Stand-in for Minecraft's player Inventory: 36 slots (hotbar 0-8, main 9-35) with add/return/search helpers.
package net.minecraft.world.entity.player;

import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < INVENTORY_SIZE ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < 0 || slot >= INVENTORY_SIZE) return;
        items.set(slot, stack);
        setChanged();
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack removed = ContainerHelper.removeItem(items, slot, amount);
        if (!removed.isEmpty()) {
            setChanged();
        }
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(items, slot);
    }

    /** Counts changes so that screens can tell when to recount. */
    @Override
    public void setChanged() {
        timesChanged++;
    }

    public int getTimesChanged() {
        return timesChanged;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.isAlive();
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            items.set(i, ItemStack.EMPTY);
        }
        setChanged();
    }

    /**
     * Moves the stack in: first onto partial stacks of the same item and components, then into
     * empty slots. The given stack shrinks by what was stored; true when all of it was stored.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        int slot;
        while (!stack.isEmpty() && (slot = getSlotWithRemainingSpace(stack)) != -1) {
            ItemStack existing = items.get(slot);
            int room = Math.min(getMaxStackSize(), existing.getMaxStackSize()) - existing.getCount();
            int move = Math.min(room, stack.getCount());
            existing.grow(move);
            stack.shrink(move);
        }
        while (!stack.isEmpty() && (slot = getFreeSlot()) != -1) {
            int move = Math.min(Math.min(getMaxStackSize(), stack.getMaxStackSize()), stack.getCount());
            items.set(slot, stack.split(move));
        }
        if (stack.getCount() != before) {
            setChanged();
        }
        return stack.isEmpty();
    }

    /** First slot holding the same item and components with room left, or -1. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            ItemStack existing = items.get(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)
                    && existing.getCount() < Math.min(getMaxStackSize(), existing.getMaxStackSize())) {
                return i;
            }
        }
        return -1;
    }

    private int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (items.get(i).isEmpty()) return i;
        }
        return -1;
    }

    /** Puts the stack back into the inventory; what does not fit is dropped by the player. */
    public void placeItemBackInInventory(ItemStack stack, boolean sendPacket, Prediction prediction) {
        add(stack);
        if (!stack.isEmpty()) {
            player.drop(stack, false, prediction);
        }
    }

    /**
     * First slot holding the ingredient's item that can join {@code existing} (any stack when
     * {@code existing} is empty, else one with the same components), or -1.
     */
    public int findSlotMatchingCraftingIngredient(Holder<Item> item, ItemStack existing) {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            ItemStack stack = items.get(i);
            if (stack.isEmpty() || stack.getItem() != item.value()) continue;
            if (existing.isEmpty() || ItemStack.isSameItemSameComponents(stack, existing)) {
                return i;
            }
        }
        return -1;
    }

    /** Counts every stack into the recipe book's item tally. */
    public void fillStackedContents(StackedItemContents contents) {
        for (ItemStack stack : items) {
            contents.accountSimpleStack(stack);
        }
    }
}
