// Stand-in for Minecraft's ThrownEgg: a thrown egg that breaks on its first hit.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft, a breaking egg here never hatches chicks.
 */
public class ThrownEgg extends ThrowableItemProjectile {
    public ThrownEgg(EntityType<? extends ThrownEgg> type, Level level) {
        super(type, level);
    }

    public ThrownEgg(Level level, double x, double y, double z, ItemStack item) {
        super(EntityTypes.EGG, level, x, y, z, item);
    }

    @Override
    protected void onHitEntity(Entity target) {
        target.hurtOrSimulate(damageSources().thrown(this, getOwner()), 0.0F);
        super.onHitEntity(target);
    }
}
