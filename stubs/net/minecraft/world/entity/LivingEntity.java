// Stand-in for Minecraft's LivingEntity: an entity with health, equipment, attributes, air and damage handling.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Each tick runs {@link #baseTick()} (air) and then {@link #aiStep()}, which moves the entity by
 * its delta movement (with gravity and drag) unless it rides something. Damage goes through {@link #hurtServer}, which
 * asks {@link #applyItemBlocking} how much a raised item blocks.
 */
public abstract class LivingEntity extends Entity {
    public static final int HURT_INVULNERABLE_TICKS = 20;

    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Attribute, Double> attributeBase = new HashMap<>();
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public int hurtTime;
    public int deathTime;
    private float health;
    private float lastHurt;
    @Nullable
    private DamageSource lastDamageSource;
    @Nullable
    private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    @Override
    protected double getDefaultGravity() {
        return 0.08;
    }

    // ── health and attributes ────────────────────────────────

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Mth.clamp(health, 0.0F, getMaxHealth());
    }

    public void heal(float amount) {
        if (health > 0.0F) {
            setHealth(health + amount);
        }
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    /** The attribute's base value for this entity, or its default when none was set. */
    public double getAttributeValue(Attribute attribute) {
        // Only the base value is returned here, because this stub applies no attribute modifiers,
        // unlike Minecraft, where the value includes every modifier on the attribute.
        return attributeBase.getOrDefault(attribute, attribute.getDefaultValue());
    }

    public double getAttributeBaseValue(Attribute attribute) {
        return getAttributeValue(attribute);
    }

    public void setAttributeBaseValue(Attribute attribute, double value) {
        attributeBase.put(attribute, attribute.sanitizeValue(value));
    }

    // ── rotation ─────────────────────────────────────────────

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public float getYBodyRot() {
        return yBodyRot;
    }

    // ── equipment ────────────────────────────────────────────

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    // ── sleeping ─────────────────────────────────────────────

    public void startSleeping(BlockPos pos) {
        if (isPassenger()) {
            stopRiding();
        }
        this.sleepingPos = pos;
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
        setDeltaMovement(Vec3.ZERO);
    }

    public void stopSleeping() {
        this.sleepingPos = null;
    }

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    public Optional<BlockPos> getSleepingPos() {
        return Optional.ofNullable(sleepingPos);
    }

    // ── ticking ──────────────────────────────────────────────

    @Override
    public void tick() {
        super.tick();
        aiStep();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
    }

    /** Air runs out with the eyes under water and refills above it; hurt time counts down. */
    @Override
    public void baseTick() {
        super.baseTick();
        // Air runs out whenever the eyes are under water in this stub, with no check for water
        // breathing or for creatures that breathe under water, both of which Minecraft makes.
        if (isUnderWater()) {
            setAirSupply(getAirSupply() - 1);
            if (getAirSupply() <= -20) {
                setAirSupply(0);
                if (level() instanceof ServerLevel serverLevel) {
                    hurtServer(serverLevel, damageSources().drown(), 2.0F);
                }
            }
        } else if (getAirSupply() < getMaxAirSupply()) {
            setAirSupply(Math.min(getAirSupply() + 4, getMaxAirSupply()));
        }
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (isDeadOrDying()) {
            deathTime++;
        }
    }

    /** Falls, moves by the delta movement and slows down (drag), unless riding (the vehicle places its riders). */
    public void aiStep() {
        if (!isPassenger() && !isSleeping()) {
            Vec3 before = position();
            moveWithGravityAndDrag(0.91);
            Vec3 d = position().subtract(before);
            walkAnimation.update((float) Math.min(Math.sqrt(d.x * d.x + d.z * d.z) * 4.0, 1.0), 0.4F, 1.0F);
        }
    }

    // ── damage ───────────────────────────────────────────────

    /**
     * Applies damage after item blocking: within the hurt-invulnerability window only the part
     * above the last hit counts. Death removes the entity as killed.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableToBase(source) || isDeadOrDying()) {
            return false;
        }
        float blocked = applyItemBlocking(level, source, amount);
        amount -= blocked;
        if (amount <= 0.0F) {
            return false;
        }
        if (invulnerableTime > HURT_INVULNERABLE_TICKS / 2.0F) {
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = HURT_INVULNERABLE_TICKS;
            actuallyHurt(level, source, amount);
            hurtTime = 10;
        }
        lastDamageSource = source;
        markHurt();
        Entity attacker = source.getEntity();
        if (attacker != null && attacker != this) {
            knockback(0.4, attacker.getX() - getX(), attacker.getZ() - getZ(), source, 0.0F);
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        // The raw amount comes straight off health in this stub, unlike Minecraft, where armour,
        // effects and absorption reduce it first.
        setHealth(getHealth() - amount);
    }

    /**
     * How much of {@code amount} an item held up to block takes away. Nothing is ever raised to
     * block in this stand-in, so none.
     */
    protected float applyItemBlocking(ServerLevel level, DamageSource source, float amount) {
        return 0.0F;
    }

    public boolean isBlocking() {
        // Always false in this stub, unlike Minecraft, where it is true while a shield or other
        // blocking item is raised.
        return false;
    }

    @Override
    public boolean hurtClient(DamageSource source) {
        return false;
    }

    @Nullable
    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    public void die(DamageSource source) {
        if (!isRemoved() && level() instanceof ServerLevel serverLevel) {
            // The entity is removed at once here, with no loot dropped, unlike Minecraft, where a
            // dying mob drops its loot and stays for its death animation before it is removed.
            kill(serverLevel);
        }
    }

    @Override
    public void kill(ServerLevel level) {
        setHealth(0.0F);
        super.kill(level);
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        int damage = Mth.ceil((fallDistance - 3.0) * multiplier);
        if (damage <= 0 || !(level() instanceof ServerLevel serverLevel)) {
            return false;
        }
        hurtServer(serverLevel, source, damage);
        return true;
    }

    /**
     * Pushed away from (x, z) (a direction toward whatever pushes): half the current speed is
     * kept and {@code strength}, less knockback resistance, is added.
     */
    public void knockback(double strength, double x, double z, @Nullable DamageSource source, float extra) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0 || (x == 0.0 && z == 0.0)) {
            return;
        }
        double len = Math.sqrt(x * x + z * z);
        double kx = x / len * strength;
        double kz = z / len * strength;
        Vec3 d = getDeltaMovement();
        setDeltaMovement(d.x / 2.0 - kx, onGround() ? Math.min(0.4, d.y / 2.0 + strength) : d.y, d.z / 2.0 - kz);
        markHurt();
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        // Unlike Minecraft, this stub does not also check whether the entity is on a ladder or
        // other climbable block.
        return isAlive() && !isSpectator();
    }

    // ── saving ───────────────────────────────────────────────

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Equipment and attribute values are neither saved nor loaded in this stub, while
        // Minecraft stores both with the entity.
        output.putFloat("Health", health);
        output.putInt("HurtTime", hurtTime);
        output.putFloat("yBodyRot", yBodyRot);
        output.putFloat("yHeadRot", yHeadRot);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        health = input.getFloatOr("Health", getMaxHealth());
        hurtTime = input.getIntOr("HurtTime", 0);
        yBodyRot = input.getFloatOr("yBodyRot", getYRot());
        yHeadRot = input.getFloatOr("yHeadRot", getYRot());
    }
}
