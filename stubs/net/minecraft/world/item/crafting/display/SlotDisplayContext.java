// Stand-in for Minecraft's SlotDisplayContext: the context keys slot displays are resolved with (fuel values, registries).
package net.minecraft.world.item.crafting.display;

import net.minecraft.core.HolderLookup;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.FuelValues;

/** Builds the context a level gives slot displays. */
public final class SlotDisplayContext {

    public static final ContextKey<FuelValues> FUEL_VALUES = ContextKey.vanilla("fuel_values");
    public static final ContextKey<HolderLookup.Provider> REGISTRIES = ContextKey.vanilla("registries");

    private SlotDisplayContext() {
    }

    public static ContextMap fromLevel(Level level) {
        if (level == null) return ContextMap.EMPTY;
        return new ContextMap.Builder()
                .withParameter(FUEL_VALUES, level.fuelValues())
                .withParameter(REGISTRIES, level.registryAccess())
                .create();
    }
}
