// Stand-in for Minecraft's ArrowItem: the item of a shootable arrow (plain, tipped).
package net.minecraft.world.item;

/** the item of a shootable arrow (plain, tipped). */
public class ArrowItem extends Item {

    public ArrowItem(Item.Properties properties) {
        super(properties);
    }
}
