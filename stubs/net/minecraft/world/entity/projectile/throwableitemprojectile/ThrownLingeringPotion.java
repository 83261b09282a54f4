// Stand-in for Minecraft's ThrownLingeringPotion: a thrown lingering potion that breaks on its first hit.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Its effect cloud is not made in this stand-in; the bottle just breaks. */
public class ThrownLingeringPotion extends ThrowableItemProjectile {
    public ThrownLingeringPotion(EntityType<? extends ThrownLingeringPotion> type, Level level) {
        super(type, level);
    }

    public ThrownLingeringPotion(Level level, double x, double y, double z, ItemStack item) {
        super(EntityTypes.LINGERING_POTION, level, x, y, z, item);
    }
}
