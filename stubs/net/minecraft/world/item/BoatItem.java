// Stand-in for Minecraft's BoatItem: the item of a placeable boat.
package net.minecraft.world.item;

/** the item of a placeable boat. */
public class BoatItem extends Item {

    public BoatItem(Item.Properties properties) {
        super(properties);
    }
}
