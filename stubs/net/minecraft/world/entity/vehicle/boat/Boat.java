// Stand-in for Minecraft's Boat: a plain wooden boat.
package net.minecraft.world.entity.vehicle.boat;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class Boat extends AbstractBoat {
    public Boat(EntityType<? extends Boat> type, Level level, Supplier<Item> dropItem) {
        super(type, level, dropItem);
    }

    /** The vanilla item {@code minecraft:<path>} a broken boat drops (looked up when needed). */
    public static Item dropItem(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return BuiltInRegistries.ITEM.get(id).map(holder -> holder.value())
                .orElseThrow(() -> new IllegalStateException("No item " + id + " is registered"));
    }
}
