// Stand-in for Minecraft's MaceItem: the mace, a heavy melee weapon.
package net.minecraft.world.item;

/** the mace, a heavy melee weapon. */
public class MaceItem extends Item {

    public MaceItem(Item.Properties properties) {
        super(properties);
    }
}
