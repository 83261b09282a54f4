// Stand-in for Minecraft's AbstractArrow: a shot arrow-like projectile that deals damage by speed and sticks in blocks.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * On an entity: damage is speed times base damage (rounded up); a hit that takes removes the
 * arrow, one that does not bounces it back. On a block: it stops there ({@link #isInGround()})
 * and can be picked up according to {@link #pickup}.
 */
public abstract class AbstractArrow extends Projectile {
    private static final double DEFAULT_BASE_DAMAGE = 2.0;

    public Pickup pickup = Pickup.DISALLOWED;
    private double baseDamage = DEFAULT_BASE_DAMAGE;
    private boolean inGround;
    private ItemStack pickupItemStack = ItemStack.EMPTY;
    @Nullable
    private ItemStack firedFromWeapon;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, double x, double y, double z,
                            ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        this(type, level);
        this.pickupItemStack = pickupItemStack.copy();
        this.firedFromWeapon = firedFromWeapon == null ? null : firedFromWeapon.copy();
        setPos(x, y, z);
        setOldPosAndRot();
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public double getBaseDamage() {
        return baseDamage;
    }

    public boolean isInGround() {
        return inGround;
    }

    protected void setInGround(boolean inGround) {
        this.inGround = inGround;
    }

    public ItemStack getPickupItemStackOrigin() {
        return pickupItemStack;
    }

    @Nullable
    public ItemStack getWeaponItem() {
        return firedFromWeapon;
    }

    @Override
    public void setOwner(@Nullable Entity owner) {
        super.setOwner(owner);
        if (owner instanceof Player player && pickup == Pickup.DISALLOWED) {
            pickup = player.hasInfiniteMaterials() ? Pickup.CREATIVE_ONLY : Pickup.ALLOWED;
        }
    }

    @Override
    public void tick() {
        if (inGround) {
            // Unlike Minecraft, this stub only runs the base tick for a stuck arrow. In Minecraft
            // such an arrow is removed after 1200 ticks and starts falling again if its block
            // goes.
            baseTick();
            return;
        }
        super.tick();
    }

    @Override
    protected void onHitEntity(Entity target) {
        Entity owner = getOwner();
        double speed = getDeltaMovement().length();
        // The damage is only speed times base damage. The random bonus that a critical arrow gets
        // in Minecraft is not added here.
        int damage = Mth.ceil(Math.clamp(speed * baseDamage, 0.0, Integer.MAX_VALUE));
        if (target.hurtOrSimulate(damageSources().arrow(this, owner != null ? owner : this), damage)) {
            onHitEntityTaken(target);
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    /** The hit took: a plain arrow is used up. */
    protected void onHitEntityTaken(Entity target) {
        if (!level().isClientSide()) {
            discard();
        }
    }

    @Override
    protected void onHitBlock(BlockPos pos, Vec3 location) {
        inGround = true;
        setDeltaMovement(Vec3.ZERO);
    }

    /** A player may take a stuck arrow back when pickup allows it. */
    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || !inGround || isRemoved()) {
            return;
        }
        boolean taken = switch (pickup) {
            case ALLOWED -> player.getInventory().add(pickupItemStack.copy());
            case CREATIVE_ONLY -> player.hasInfiniteMaterials();
            case DISALLOWED -> false;
        };
        if (taken) {
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Unlike Minecraft, which also saves the pickup item and the firing weapon, this stub
        // saves only these three values, so both stacks are lost on reload.
        output.putDouble("damage", baseDamage);
        output.putBoolean("inGround", inGround);
        output.putByte("pickup", (byte) pickup.ordinal());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        baseDamage = input.getDoubleOr("damage", DEFAULT_BASE_DAMAGE);
        inGround = input.getBooleanOr("inGround", false);
        pickup = Pickup.byOrdinal(input.getByteOr("pickup", (byte) 0));
    }

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY;

        public static Pickup byOrdinal(int ordinal) {
            return ordinal < 0 || ordinal >= values().length ? DISALLOWED : values()[ordinal];
        }
    }
}
