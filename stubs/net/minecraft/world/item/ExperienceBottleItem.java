// Stand-in for Minecraft's ExperienceBottleItem: the throwable bottle o' enchanting.
package net.minecraft.world.item;

/** the throwable bottle o' enchanting. */
public class ExperienceBottleItem extends Item {

    public ExperienceBottleItem(Item.Properties properties) {
        super(properties);
    }
}
