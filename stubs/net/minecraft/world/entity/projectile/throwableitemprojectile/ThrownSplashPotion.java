// Stand-in for Minecraft's ThrownSplashPotion: a thrown splash potion that breaks on its first hit.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Potion effects are not applied in this stand-in; the bottle just breaks. */
public class ThrownSplashPotion extends ThrowableItemProjectile {
    public ThrownSplashPotion(EntityType<? extends ThrownSplashPotion> type, Level level) {
        super(type, level);
    }

    public ThrownSplashPotion(Level level, double x, double y, double z, ItemStack item) {
        super(EntityTypes.SPLASH_POTION, level, x, y, z, item);
    }
}
