// Stand-in for Minecraft's LingeringPotionItem: the throwable lingering potion item.
package net.minecraft.world.item;

/** the throwable lingering potion item. */
public class LingeringPotionItem extends Item {

    public LingeringPotionItem(Item.Properties properties) {
        super(properties);
    }
}
