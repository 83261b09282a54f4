/*
 * Applies a mace area smash for a hit made from a boat. onHit requires a mace, a server level and
 * an airborne boat above the target. It plays the hit event and a sound chosen by fall distance,
 * then applySmashAreaEffect damages and pushes nearby living entities that pass isValidVictim. The
 * direct target is excluded there, so it takes no extra damage from this class.
 */
package com.briderio.boatrefit.capability;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 重锤敲船交互的伤害与击退。
 *
 * <p>触发条件：
 * <ul>
 *   <li>武器是重锤（MaceItem）</li>
 *   <li>船滞空且高于目标</li>
 * </ul>
 *
 * <p>效果：
 * <ul>
 *   <li>对目标周围 3.5 格内其它生物造成 {@link #SMASH_DAMAGE} 点伤害</li>
 *   <li>按距离衰减施加向上的击飞击退</li>
 *   <li>播放 levelEvent 2013 命中特效 + 重/普通落地音效</li>
 * </ul>
 */
public final class BoatMaceSmashLogic {

    /**
     * Used twice: to inflate the search box and as the exact spherical cutoff in isValidVictim.
     */
    private static final double SMASH_RADIUS = 3.5;
    public static final float SMASH_DAMAGE = 8.0f;
    private static final double KNOCKBACK_SIDE_FACTOR = 0.7;
    private static final double KNOCKBACK_UP = 0.7;
    /** 下落距离超过该值时为重击：击退加倍并播放重音效 */
    private static final float HEAVY_FALL_DISTANCE = 5.0f;

    private static final int EVENT_SMASH_ATTACK = 2013;
    private static final int EVENT_SMASH_ATTACK_DATA = 750;

    private BoatMaceSmashLogic() {}

    public static boolean isMace(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof MaceItem;
    }

    /** 向下重击窗口：滞空 + 在目标上方 */
    public static boolean isAboveTarget(AbstractBoat boat, LivingEntity target) {
        return !boat.onGround() && boat.getY() > target.getY();
    }

    /**
     * 重锤击中时：在目标处播放特效与音效，并对周围生物造成范围伤害和击退。
     * 高处（>{@link #HEAVY_FALL_DISTANCE}）一击使用重音效并加倍击退。
     */
    public static void onHit(AbstractBoat boat, ItemStack weapon, LivingEntity target, DamageSource damageSource) {
        if (!isMace(weapon)) return;
        if (!(boat.level() instanceof ServerLevel level)) return;
        if (!isAboveTarget(boat, target)) return;

        // Strictly greater: a fall distance of exactly 5 is still a normal smash.
        boolean heavy = boat.fallDistance > HEAVY_FALL_DISTANCE;

        level.levelEvent(EVENT_SMASH_ATTACK, target.getOnPos(), EVENT_SMASH_ATTACK_DATA);
        level.playSound(null, target.getX(), target.getY(), target.getZ(),
                heavy ? SoundEvents.MACE_SMASH_GROUND_HEAVY : SoundEvents.MACE_SMASH_GROUND,
                SoundSource.PLAYERS, 1.0f, 1.0f);

        applySmashAreaEffect(boat, target, level, heavy, damageSource);
    }

    private static void applySmashAreaEffect(AbstractBoat boat, LivingEntity directTarget, ServerLevel level,
                                             boolean heavy, DamageSource damageSource) {
        Entity driver = boat.getFirstPassenger();
        // The inflated box is a coarse first pass; corners of the box lie beyond the radius and
        // are removed by the squared-distance test.
        AABB area = directTarget.getBoundingBox().inflate(SMASH_RADIUS);
        List<LivingEntity> victims = level.getEntitiesOfClass(LivingEntity.class, area,
                candidate -> isValidVictim(candidate, boat, directTarget, driver));
        // 高处一击的水平击退加倍；KNOCKBACK_RESISTANCE 仍按比例削减
        double powerMultiplier = heavy ? 2.0 : 1.0;

        for (LivingEntity victim : victims) {
            victim.hurt(damageSource, SMASH_DAMAGE);
            Vec3 offset = victim.position().subtract(directTarget.position());
            double dist = offset.length();
            // An entity exactly at the target's position still takes damage but gets no push,
            // since no direction can be taken from a zero offset.
            if (dist < 1.0E-6) continue;
            // Example: dist 1.5 gives (3.5 - 1.5) × 0.7 = 1.4, or 2.8 when heavy, and knockback
            // resistance 0.5 halves that to 1.4. Full resistance or dist at the radius gives 0 and
            // skips the push.
            double factor = (SMASH_RADIUS - dist) * KNOCKBACK_SIDE_FACTOR * powerMultiplier
                    * (1.0 - victim.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
            if (factor <= 0.0) continue;
            // The horizontal push points away from the target. The upward part is a fixed 0.7, not
            // scaled by heavy or resistance.
            victim.push(offset.x / dist * factor, KNOCKBACK_UP, offset.z / dist * factor);
        }
    }

    /** 范围目标筛选：忽略旁观者、直接目标、船上乘客、标记盔甲架、超出半径者、驾驶者的盟友与宠物 */
    private static boolean isValidVictim(LivingEntity victim, AbstractBoat boat, Entity directTarget, Entity driver) {
        if (victim.isSpectator() || victim == directTarget) return false;
        // Comparing the root vehicle excludes the driver and every other rider of this boat.
        if (victim.getRootVehicle() == boat) return false;
        if (victim instanceof ArmorStand stand && stand.isMarker()) return false;
        if (victim.distanceToSqr(directTarget) > SMASH_RADIUS * SMASH_RADIUS) return false;
        if (driver != null) {
            // Allies and the driving player's own tamed pets are spared only when the boat has a
            // first passenger.
            if (driver.isAlliedTo(victim)) return false;
            // 驾驶者自己的宠物不吃 AOE
            if (driver instanceof Player player
                    && victim instanceof TamableAnimal pet
                    && pet.isTame()
                    && pet.getOwnerReference() != null
                    && player.getUUID().equals(pet.getOwnerReference().getUUID())) {
                return false;
            }
        }
        return true;
    }
}
