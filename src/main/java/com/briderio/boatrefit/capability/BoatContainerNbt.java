package com.briderio.boatrefit.capability;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/**
 * 容器 ⇄ NBT 列表。
 *
 * <p>Each non-empty slot becomes one compound holding the stack (ItemStack.MAP_CODEC) plus its
 * "Slot" index, so BoatPackHelper can decode the same entries for tooltips.
 */
public final class BoatContainerNbt {

    private static final String SLOT_KEY = "Slot";

    private BoatContainerNbt() {
    }

    public static ListTag write(SimpleContainer container, HolderLookup.Provider lookupProvider) {
        RegistryOps<Tag> ops = lookupProvider.createSerializationContext(NbtOps.INSTANCE);
        ListTag list = new ListTag();
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty()) continue;
            CompoundTag entry = new CompoundTag();
            entry.putInt(SLOT_KEY, i);
            entry.store(ItemStack.MAP_CODEC, ops, stack);
            list.add(entry);
        }
        return list;
    }

    /**
     * Clears the container first; entries that fail to decode or name a slot outside the
     * container are skipped.
     */
    public static void read(SimpleContainer container, ListTag list, HolderLookup.Provider lookupProvider) {
        RegistryOps<Tag> ops = lookupProvider.createSerializationContext(NbtOps.INSTANCE);
        container.clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompoundOrEmpty(i);
            int slot = entry.getIntOr(SLOT_KEY, -1);
            if (slot < 0 || slot >= container.getContainerSize()) continue;
            entry.read(ItemStack.MAP_CODEC, ops).ifPresent(stack -> container.setItem(slot, stack));
        }
    }
}
