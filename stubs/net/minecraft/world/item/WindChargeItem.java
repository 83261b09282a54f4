// Stand-in for Minecraft's WindChargeItem: the throwable wind charge item.
package net.minecraft.world.item;

/** the throwable wind charge item. */
public class WindChargeItem extends Item {

    public WindChargeItem(Item.Properties properties) {
        super(properties);
    }
}
