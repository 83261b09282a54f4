// Stand-in for Minecraft's SpectralArrowItem: the spectral arrow item.
package net.minecraft.world.item;

/** the spectral arrow item. */
public class SpectralArrowItem extends ArrowItem {

    public SpectralArrowItem(Item.Properties properties) {
        super(properties);
    }
}
