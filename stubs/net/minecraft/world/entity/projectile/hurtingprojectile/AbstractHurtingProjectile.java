// Stand-in for Minecraft's AbstractHurtingProjectile: a projectile (fireball, wind charge) that speeds up along its heading each tick.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Each tick the delta movement is multiplied by the inertia and gains the acceleration along itself. */
public abstract class AbstractHurtingProjectile extends Projectile {
    public static final double INITIAL_ACCELERATION_POWER = 0.1;

    protected double accelerationPower = INITIAL_ACCELERATION_POWER;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y,
                                        double z, Vec3 movement, Level level) {
        this(type, level);
        setPos(x, y, z);
        setOldPosAndRot();
        assignDirectionalMovement(movement, accelerationPower);
    }

    protected void assignDirectionalMovement(Vec3 movement, double power) {
        setDeltaMovement(movement.lengthSqr() == 0.0 ? Vec3.ZERO : movement.normalize().scale(power));
    }

    protected float getInertia() {
        return 0.95F;
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) {
            return;
        }
        Vec3 d = getDeltaMovement();
        if (d.lengthSqr() > 0.0) {
            setDeltaMovement(d.add(d.normalize().scale(accelerationPower)).scale(getInertia()));
        }
    }
}
