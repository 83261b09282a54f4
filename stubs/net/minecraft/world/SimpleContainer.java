// Stand-in for Minecraft's SimpleContainer: a list of item stacks that notifies its listeners on every change.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final int size;
    private final NonNullList<ItemStack> items;
    private final List<ContainerListener> listeners = new ArrayList<>();

    public SimpleContainer(int size) {
        this.size = size;
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    public void addListener(ContainerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ContainerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getContainerSize() {
        return size;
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
        return slot >= 0 && slot < size ? items.get(slot) : ItemStack.EMPTY;
    }

    /** The stacks themselves, in slot order. */
    public List<ItemStack> getItems() {
        return items;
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

    @Override
    public void setItem(int slot, ItemStack stack) {
        // An out-of-range slot is silently ignored here, where Minecraft's SimpleContainer would
        // throw from its list; Minecraft also trims the stored stack to the slot's maximum stack
        // size, which this stub does not.
        if (slot < 0 || slot >= size) return;
        items.set(slot, stack);
        setChanged();
    }

    /**
     * Merges a copy of the stack into matching stacks, then into empty slots. Returns what did not
     * fit (empty when everything was stored); the given stack is left untouched.
     */
    public ItemStack addItem(ItemStack stack) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack rest = stack.copy();
        for (int i = 0; i < size && !rest.isEmpty(); i++) {
            ItemStack existing = items.get(i);
            if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, rest)) continue;
            int room = Math.min(getMaxStackSize(), existing.getMaxStackSize()) - existing.getCount();
            int move = Math.min(room, rest.getCount());
            if (move > 0) {
                existing.grow(move);
                rest.shrink(move);
            }
        }
        for (int i = 0; i < size && !rest.isEmpty(); i++) {
            if (!items.get(i).isEmpty()) continue;
            int move = Math.min(Math.min(getMaxStackSize(), rest.getMaxStackSize()), rest.getCount());
            items.set(i, rest.copyWithCount(move));
            rest.shrink(move);
        }
        if (rest.getCount() != stack.getCount()) {
            setChanged();
        }
        return rest.isEmpty() ? ItemStack.EMPTY : rest;
    }

    @Override
    public void setChanged() {
        for (ContainerListener listener : List.copyOf(listeners)) {
            listener.containerChanged(this);
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < size; i++) {
            items.set(i, ItemStack.EMPTY);
        }
        setChanged();
    }

    /** Counts every non-empty stack into the recipe book's item tally. */
    public void fillStackedContents(StackedItemContents contents) {
        for (ItemStack stack : items) {
            contents.accountStack(stack);
        }
    }
}
