// Stand-in for Minecraft's FishingRodItem: the fishing rod item.
package net.minecraft.world.item;

/** the fishing rod item. */
public class FishingRodItem extends Item {

    public FishingRodItem(Item.Properties properties) {
        super(properties);
    }
}
