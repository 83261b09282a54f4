// Stand-in for Minecraft's SmallFireball: a fire charge in flight that sets what it hits on fire.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SmallFireball extends AbstractHurtingProjectile {
    private static final float DAMAGE = 5.0F;

    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
    }

    public SmallFireball(Level level, double x, double y, double z, Vec3 movement) {
        super(EntityTypes.SMALL_FIREBALL, x, y, z, movement, level);
    }

    /** Sets the target burning for 5 seconds and deals 5 fire damage. */
    @Override
    protected void onHitEntity(Entity target) {
        if (level().isClientSide()) {
            return;
        }
        Entity owner = getOwner();
        target.setRemainingFireTicks(Math.max(target.getRemainingFireTicks(), 100));
        target.hurtOrSimulate(damageSources().fireball(this, owner), DAMAGE);
        discard();
    }

    @Override
    protected void onHitBlock(BlockPos pos, Vec3 location) {
        if (!level().isClientSide()) {
            discard();
        }
    }
}
