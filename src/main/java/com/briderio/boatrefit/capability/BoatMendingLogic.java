/*
 * Every tenth tick on the server, damaged items with Mending in slot 0 of each BoatDirection
 * inventory are repaired from experience orbs within 5 blocks of the boat. Each orb repairs the
 * items in order until its value is spent. The orb is then removed and any unspent value goes to
 * the controlling player. If anything was repaired, every direction's inventory is marked changed.
 */
package com.briderio.boatrefit.capability;

import com.briderio.boatrefit.BoatRefit;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.AABB;

/**
 * 船上仓库槽中带修补附魔的物品的自我修复。
 *
 * <p>船附近有经验球时 → 吃球 → 消耗经验球，1 点经验 ≈ 2 点耐久，
 * 修复后把各仓库 slot 置 dirty。
 */
public class BoatMendingLogic {

    private static final double ABSORB_RADIUS = 5.0;
    private static final int SCAN_INTERVAL_TICKS = 10;
    private int scanTimer = 0;

    public void tick(AbstractBoat boat, BoatInventory inv) {
        try {
            // The counter also advances on the client, but the work only happens on a server
            // level, on every tenth call.
            if (++scanTimer < SCAN_INTERVAL_TICKS) return;
            scanTimer = 0;
            if (!(boat.level() instanceof ServerLevel level)) return;
            absorb(boat, inv, level);
        } catch (Exception e) {
            BoatRefit.LOGGER.error("[BoatMending] tick failed", e);
        }
    }

    private void absorb(AbstractBoat boat, BoatInventory inv, ServerLevel level) {
        // 收集已损坏且修补等级 > 0 的物品
        List<ItemStack> targets = new ArrayList<>();
        for (BoatDirection dir : BoatDirection.values()) {
            // Only the first slot of each direction's inventory is considered.
            ItemStack stack = inv.getInventory(dir).getItem(0);
            if (stack.isEmpty() || !stack.isDamaged()) continue;
            if (mendingLevel(level, stack) <= 0) continue;
            targets.add(stack);
        }
        if (targets.isEmpty()) return;

        AABB area = boat.getBoundingBox().inflate(ABSORB_RADIUS);
        boolean repaired = false;
        for (ExperienceOrb orb : level.getEntitiesOfClass(ExperienceOrb.class, area)) {
            if (orb.isRemoved()) continue;
            int value = orb.getValue();
            int used = 0;
            for (ItemStack stack : targets) {
                if (used >= value) break;
                int damage = stack.getDamageValue();
                if (damage <= 0) continue;
                // 每点经验修复 2 点耐久
                int repair = Math.min(damage, (value - used) * 2);
                stack.setDamageValue(damage - repair);
                // 按修复量向上取整换算成消耗的经验点
                used += (repair + 1) / 2;
                repaired = true;
            }
            // An orb no item could use stays in the world for something else to pick up.
            if (used > 0) {
                orb.discard();
                // 没用完的经验给驾驶的玩家
                int leftover = value - used;
                if (leftover > 0 && boat.getControllingPassenger() instanceof ServerPlayer player) {
                    player.giveExperiencePoints(leftover);
                }
            }
        }
        if (repaired) {
            for (BoatDirection dir : BoatDirection.values()) {
                inv.getInventory(dir).setChanged();
            }
        }
    }

    /**
     * Reads Mending from the level's enchantment registry and gives 0 when the registry has no
     * Mending entry.
     */
    private static int mendingLevel(ServerLevel level, ItemStack stack) {
        return level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .get(Enchantments.MENDING)
                .map(holder -> EnchantmentHelper.getItemEnchantmentLevel(holder, stack))
                .orElse(0);
    }
}
