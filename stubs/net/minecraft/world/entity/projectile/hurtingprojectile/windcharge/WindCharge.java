// Stand-in for Minecraft's WindCharge: a wind charge in flight that bursts on impact, pushing entities near it away.
package net.minecraft.world.entity.projectile.hurtingprojectile.windcharge;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.projectile.hurtingprojectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WindCharge extends AbstractHurtingProjectile {
    private static final double BURST_RADIUS = 1.2;
    private static final double BURST_STRENGTH = 1.1;

    public WindCharge(EntityType<? extends WindCharge> type, Level level) {
        super(type, level);
        this.accelerationPower = 0.0;
    }

    public WindCharge(Level level, double x, double y, double z, Vec3 movement) {
        super(EntityTypes.WIND_CHARGE, x, y, z, movement, level);
        this.accelerationPower = 0.0;
    }

    /** No speed-up: a wind charge flies at the speed it was shot with. */
    @Override
    protected float getInertia() {
        return 1.0F;
    }

    @Override
    protected void onHitEntity(Entity target) {
        if (level().isClientSide()) {
            return;
        }
        Entity owner = getOwner();
        target.hurtOrSimulate(damageSources().windCharge(this, owner), 1.0F);
        burst(position());
    }

    @Override
    protected void onHitBlock(BlockPos pos, Vec3 location) {
        if (!level().isClientSide()) {
            burst(location);
        }
    }

    /** Pushes every entity within the burst radius away from {@code at}, then is gone. */
    private void burst(Vec3 at) {
        for (Entity e : level().getEntities(this, getBoundingBox().inflate(BURST_RADIUS * 2.0),
                e -> !e.isSpectator() && e.position().distanceTo(at) <= BURST_RADIUS * 2.0)) {
            Vec3 away = e.position().subtract(at);
            double dist = away.length();
            if (dist > 1.0E-6) {
                e.push(away.scale(BURST_STRENGTH * (1.0 - dist / (BURST_RADIUS * 2.0)) / dist));
                e.markHurt();
            }
        }
        discard();
    }
}
