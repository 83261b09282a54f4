/*
 * Only builds the result stack; the map and the additional item are read and never modified. The
 * caller must supply a level that holds the map's saved data.
 */
package com.briderio.boatrefit.util;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.component.MapPostProcessing;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/** Computes the cartography result: scaling with paper, locking with a glass pane, copying with an
 * empty map. */
public final class CartographyHelper {

    private CartographyHelper() {}

    public static ItemStack compute(Level level, ItemStack map, ItemStack additional) {
        // Both inputs must be present, and the first must be a filled map.
        if (map.isEmpty() || additional.isEmpty() || !map.is(Items.FILLED_MAP)) {
            return ItemStack.EMPTY;
        }
        // A map with no saved data in this level produces no result.
        MapItemSavedData data = MapItem.getSavedData(map, level);
        if (data == null) {
            return ItemStack.EMPTY;
        }
        // Only unlocked maps with a scale of 0–3 qualify, so a scale-3 map can be scaled but a
        // scale-4 map cannot. The copy is only tagged for scaling; its scale is not changed here.
        if (additional.is(Items.PAPER) && !data.locked && data.scale < 4) {
            ItemStack out = map.copyWithCount(1);
            out.set(DataComponents.MAP_POST_PROCESSING, MapPostProcessing.SCALE);
            return out;
        } else if (additional.is(Items.GLASS_PANE) && !data.locked) {
            ItemStack out = map.copyWithCount(1);
            out.set(DataComponents.MAP_POST_PROCESSING, MapPostProcessing.LOCK);
            return out;
        } else if (additional.is(Items.MAP)) {
            return map.copyWithCount(2);
        } else {
            return ItemStack.EMPTY;
        }
    }
}
