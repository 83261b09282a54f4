package com.briderio.boatrefit.capability;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * 船头武器攻击逻辑（剑、斧、矛、重锤、三叉戟）。
 *
 * <ul>
 *   <li>每 tick 先刷新船的水平速度，供工具与攻击判定使用。</li>
 *   <li>同一目标有短冷却，避免每 tick 连续命中。</li>
 *   <li>伤害取武器的攻击伤害；每次命中消耗 1 点耐久。</li>
 * </ul>
 */
public class BoatAttackLogic {

    /** 同一目标两次命中之间的最少 tick 数。 */
    private static final int HIT_COOLDOWN_TICKS = 10;

    /** Target UUID → game time of its last hit. */
    private final Map<UUID, Long> lastHitTimes = new HashMap<>();
    private double horizontalSpeed = 0.0;

    /** 船头可作武器的物品：剑、斧、矛、重锤、三叉戟 */
    public static boolean isWeapon(ItemStack stack) {
        if (stack.isEmpty()) return false;
        return stack.is(ItemTags.SWORDS)
                || stack.is(ItemTags.AXES)
                || stack.is(ItemTags.SPEARS)
                || BoatMaceSmashLogic.isMace(stack)
                || stack.getItem() instanceof TridentItem;
    }

    /** 每 tick 调用：刷新船的水平速度（格/tick）。 */
    public void tick(AbstractBoat boat) {
        horizontalSpeed = boat.getDeltaMovement().horizontalDistance();
    }

    public double getHorizontalSpeed() {
        return horizontalSpeed;
    }

    /**
     * Hits the target with the weapon's attack damage, at most once per cooldown per target. The
     * source is the controlling player's attack when someone steers, else the boat's own.
     */
    public void performAttack(AbstractBoat boat, ItemStack weapon, LivingEntity target, boolean boosting) {
        if (!(boat.level() instanceof ServerLevel level)) return;
        long gameTime = level.getGameTime();
        Long lastHit = lastHitTimes.get(target.getUUID());
        if (lastHit != null && gameTime - lastHit < HIT_COOLDOWN_TICKS) return;
        // Entries older than the cooldown can never block a hit again.
        lastHitTimes.values().removeIf(time -> gameTime - time >= HIT_COOLDOWN_TICKS);
        lastHitTimes.put(target.getUUID(), gameTime);

        DamageSource source = boat.getControllingPassenger() instanceof Player player
                ? level.damageSources().playerAttack(player)
                : level.damageSources().source(DamageTypes.GENERIC, boat);
        float damage = (float) weapon.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
                .compute(Attributes.ATTACK_DAMAGE, 1.0, EquipmentSlot.MAINHAND);
        target.hurtServer(level, source, damage);
        // The mace smash runs only here, with the same source as the direct hit.
        if (BoatMaceSmashLogic.isMace(weapon) && BoatMaceSmashLogic.isAboveTarget(boat, target)) {
            BoatMaceSmashLogic.onHit(boat, weapon, target, source);
        }
        weapon.hurtAndBreak(1, level, null, item -> {});
    }
}
