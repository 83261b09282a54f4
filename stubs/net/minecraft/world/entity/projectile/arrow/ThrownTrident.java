// Stand-in for Minecraft's ThrownTrident: a thrown trident that deals 8 damage and bounces off what it hits.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ThrownTrident extends AbstractArrow {
    private static final float DAMAGE = 8.0F;
    /**
     * Unlike Minecraft, this stub does not save the flag, so a reloaded trident that already hit
     * can hit again.
     */
    private boolean dealtDamage;

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
    }

    public ThrownTrident(Level level, double x, double y, double z, ItemStack pickupItemStack) {
        super(EntityTypes.TRIDENT, level, x, y, z, pickupItemStack, pickupItemStack);
    }

    public boolean hasDealtDamage() {
        return dealtDamage;
    }

    /** Hits once for 8, then falls back nearly motionless. */
    @Override
    protected void onHitEntity(Entity target) {
        if (!dealtDamage) {
            Entity owner = getOwner();
            target.hurtOrSimulate(damageSources().trident(this, owner != null ? owner : this), DAMAGE);
            dealtDamage = true;
        }
        Vec3 d = getDeltaMovement();
        setDeltaMovement(d.x * -0.01, d.y * -0.1, d.z * -0.01);
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        return !dealtDamage && super.canHitEntity(target);
    }
}
