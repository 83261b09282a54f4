// Stand-in for Minecraft's ContainerHelper: split/take helpers over a stack list and saving it to a value store.
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private static final String ITEMS_KEY = "Items";
    private static final String SLOT_KEY = "Slot";

    private ContainerHelper() {
    }

    /** Splits up to {@code amount} items off the stack in {@code slot}; empty when out of range. */
    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        if (slot < 0 || slot >= items.size() || amount <= 0) return ItemStack.EMPTY;
        ItemStack stack = items.get(slot);
        return stack.isEmpty() ? ItemStack.EMPTY : stack.split(amount);
    }

    /** Empties {@code slot} and returns what it held. */
    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        if (slot < 0 || slot >= items.size()) return ItemStack.EMPTY;
        ItemStack stack = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    /** Writes every non-empty stack, with its slot number, as a child of the "Items" list. */
    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        ValueOutput.ValueOutputList list = output.childrenList(ITEMS_KEY);
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (stack.isEmpty()) continue;
            ValueOutput entry = list.addChild();
            entry.putInt(SLOT_KEY, i);
            entry.store(ItemStack.MAP_CODEC, stack);
        }
    }

    /** Reads what {@link #saveAllItems} wrote back into the list; slots not saved are left alone. */
    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        for (ValueInput entry : input.childrenListOrEmpty(ITEMS_KEY)) {
            int slot = entry.getIntOr(SLOT_KEY, -1);
            if (slot < 0 || slot >= items.size()) continue;
            entry.read(ItemStack.MAP_CODEC).ifPresent(stack -> items.set(slot, stack));
        }
    }
}
