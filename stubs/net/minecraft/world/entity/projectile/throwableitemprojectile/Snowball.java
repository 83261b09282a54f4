// Stand-in for Minecraft's Snowball: a thrown snowball that knocks what it hits without harm.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Snowball extends ThrowableItemProjectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) {
        super(type, level);
    }

    public Snowball(Level level, double x, double y, double z, ItemStack item) {
        super(EntityTypes.SNOWBALL, level, x, y, z, item);
    }

    @Override
    protected void onHitEntity(Entity target) {
        // Unlike Minecraft, where a blaze takes 3 damage, every target takes 0 here.
        target.hurtOrSimulate(damageSources().thrown(this, getOwner()), 0.0F);
        super.onHitEntity(target);
    }
}
