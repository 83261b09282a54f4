// Stand-in for Minecraft's AbstractChestBoat: a boat carrying a chest, with room for one rider.
package net.minecraft.world.entity.vehicle.boat;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public abstract class AbstractChestBoat extends AbstractBoat {
    protected AbstractChestBoat(EntityType<? extends AbstractChestBoat> type, Level level, Supplier<Item> dropItem) {
        super(type, level, dropItem);
    }

    @Override
    protected int getMaxPassengers() {
        return 1;
    }
}
