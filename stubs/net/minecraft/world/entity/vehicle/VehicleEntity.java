// Stand-in for Minecraft's VehicleEntity: a rideable entity (boat, minecart) that gathers damage from hits and breaks into its item.
package net.minecraft.world.entity.vehicle;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * A hit adds ten times its damage to the vehicle's damage (which then wears off in the
 * subclass's tick); past {@link #DESTROY_DAMAGE}, or for a creative player's hit, the vehicle is
 * destroyed when {@link #shouldSourceDestroy} agrees: {@link #destroy(ServerLevel, DamageSource)}
 * drops its item through {@link #destroy(ServerLevel, Item)}.
 */
public abstract class VehicleEntity extends Entity {
    public static final float DESTROY_DAMAGE = 40.0F;

    private int hurtTime;
    private int hurtDir = 1;
    private float damage;

    protected VehicleEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved()) {
            return true;
        }
        if (isInvulnerableToBase(source)) {
            return false;
        }
        setHurtDir(-getHurtDir());
        setHurtTime(10);
        markHurt();
        setDamage(getDamage() + amount * 10.0F);
        boolean creative = source.getEntity() instanceof Player player && player.getAbilities().instabuild;
        if ((creative || getDamage() > DESTROY_DAMAGE) && shouldSourceDestroy(source)) {
            if (creative) {
                discard();
            } else {
                destroy(level, source);
            }
        }
        return true;
    }

    /** The client only shows the hit. */
    @Override
    public boolean hurtClient(DamageSource source) {
        return true;
    }

    /** Whether this hit may break the vehicle. */
    protected boolean shouldSourceDestroy(DamageSource source) {
        return true;
    }

    public void destroy(ServerLevel level, DamageSource source) {
        destroy(level, getDropItem());
    }

    /** Kills the vehicle and, when entity drops are on, drops {@code item} (with its custom name). */
    protected void destroy(ServerLevel level, Item item) {
        kill(level);
        if (level.getGameRules().get(GameRules.ENTITY_DROPS)) {
            ItemStack stack = new ItemStack(item);
            stack.set(DataComponents.CUSTOM_NAME, getCustomName());
            spawnAtLocation(level, stack);
        }
    }

    protected abstract Item getDropItem();

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    public int getHurtTime() {
        return hurtTime;
    }

    public void setHurtTime(int hurtTime) {
        this.hurtTime = hurtTime;
    }

    public int getHurtDir() {
        return hurtDir;
    }

    public void setHurtDir(int hurtDir) {
        this.hurtDir = hurtDir;
    }

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }
}
