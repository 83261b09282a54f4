// Stand-in for Minecraft's MapItem: the filled map, whose stacks point at map data kept by the level.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.jetbrains.annotations.Nullable;

/** A filled map; its data is found by the stack's map id in the level. */
public class MapItem extends Item {

    public MapItem(Item.Properties properties) {
        super(properties);
    }

    @Nullable
    public static MapItemSavedData getSavedData(@Nullable MapId id, Level level) {
        return id == null || level == null ? null : level.getMapData(id);
    }

    @Nullable
    public static MapItemSavedData getSavedData(ItemStack stack, Level level) {
        return getSavedData(stack.get(DataComponents.MAP_ID), level);
    }
}
