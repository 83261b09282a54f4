// Stand-in for Minecraft's SnowballItem: the throwable snowball item.
package net.minecraft.world.item;

/** the throwable snowball item. */
public class SnowballItem extends Item {

    public SnowballItem(Item.Properties properties) {
        super(properties);
    }
}
