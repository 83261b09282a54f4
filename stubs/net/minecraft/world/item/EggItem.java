// Stand-in for Minecraft's EggItem: the throwable egg item.
package net.minecraft.world.item;

/** the throwable egg item. */
public class EggItem extends Item {

    public EggItem(Item.Properties properties) {
        super(properties);
    }
}
