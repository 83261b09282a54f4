// Stand-in for Minecraft's TridentItem: the trident, a throwable melee weapon.
package net.minecraft.world.item;

/** the trident, a throwable melee weapon. */
public class TridentItem extends Item {

    public TridentItem(Item.Properties properties) {
        super(properties);
    }
}
