// Stand-in for Minecraft's SplashPotionItem: the throwable splash potion item.
package net.minecraft.world.item;

/** the throwable splash potion item. */
public class SplashPotionItem extends Item {

    public SplashPotionItem(Item.Properties properties) {
        super(properties);
    }
}
