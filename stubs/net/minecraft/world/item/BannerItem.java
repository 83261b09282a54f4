// Stand-in for Minecraft's BannerItem: the item of a banner block of one base colour.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** A banner's item; its base colour is fixed per item. */
public class BannerItem extends BlockItem {

    private final DyeColor color;

    public BannerItem(Block block, DyeColor color, Item.Properties properties) {
        super(block, properties);
        this.color = color;
    }

    public DyeColor getColor() {
        return color;
    }
}
