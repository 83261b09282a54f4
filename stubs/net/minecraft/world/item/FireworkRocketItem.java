// Stand-in for Minecraft's FireworkRocketItem: the firework rocket item.
package net.minecraft.world.item;

/** the firework rocket item. */
public class FireworkRocketItem extends Item {

    public FireworkRocketItem(Item.Properties properties) {
        super(properties);
    }
}
