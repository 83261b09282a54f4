/*
 * Moves a boat's refit inventory onto an item stack and back, and turns a packed stack into
 * tooltip-style lines. packInto writes the inventory to NBT with the boat level's registry access,
 * merges that into the stack's custom data component, then empties the inventory. restoreInto
 * loads the data back into an inventory. readPacked is shared by restoreInto and
 * describeRefitSlots, and it accepts custom data only when it holds a "boat_refit_inventory"
 * entry. describeRefitSlots decodes the stored entries for each BoatDirection into gray "name
 * xCount" lines.
 */
package com.briderio.boatrefit.util;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatInventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class BoatPackHelper {

    private BoatPackHelper() {}

    public static void packInto(AbstractBoat boat, BoatInventory inv, ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        inv.saveNBT(tag, boat.level().registryAccess(), false);
        // Merging, rather than replacing, keeps any other custom data keys already on the stack.
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                cd -> cd.merge(tag));
        // Clearing comes after the tag is written and merged, so the contents are copied onto the
        // stack before they are removed from the boat.
        inv.clearAllContents();
    }

    public static void restoreInto(AbstractBoat boat, BoatInventory inv, ItemStack stack) {
        var tag = readPacked(stack);
        // A stack with no packed data leaves the inventory exactly as it was.
        if (tag == null) {
            return;
        }
        inv.loadNBT(tag, boat.level().registryAccess(), false);
    }

    private static CompoundTag readPacked(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return null;
        }
        CompoundTag tag = data.copyTag();
        // Returns null rather than an empty tag, so callers can tell "nothing packed" apart from
        // packed data.
        return tag.contains("boat_refit_inventory") ? tag : null;
    }

    public static List<Component> describeRefitSlots(ItemStack stack,
                                                     HolderLookup.Provider registries) {
        List<Component> lines = new ArrayList<>();
        // The item entries can only be decoded with registry access, so without it no lines are
        // produced.
        if (registries == null) {
            return lines;
        }
        var tag = readPacked(stack);
        if (tag == null) {
            return lines;
        }
        var invTag = tag.getCompoundOrEmpty("boat_refit_inventory");
        // The registry-aware ops let the item codec resolve registry references stored in the NBT.
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        for (BoatDirection dir : BoatDirection.values()) {
            // A missing direction key yields an empty list, so that direction adds no lines.
            var list = invTag.getListOrEmpty(dir.getKey());
            for (int i = 0; i < list.size(); i++) {
                // Entries that fail to decode are skipped silently; a stored stack of 16 torches
                // becomes the line "Torch x16".
                list.getCompoundOrEmpty(i).read(ItemStack.MAP_CODEC, ops).ifPresent(item -> {
                    MutableComponent line = item.getHoverName().copy()
                            .append(" x" + item.getCount());
                    lines.add(line.withStyle(ChatFormatting.GRAY));
                });
            }
        }
        return lines;
    }
}
