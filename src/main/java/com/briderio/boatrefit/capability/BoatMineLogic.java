/*
 * Breaks blocks ahead of a moving boat with a tool that can harvest stone or dirt, and only on the
 * server. tick checks the tool, the speed, the side and a cooldown, then scans a box in front of
 * the boat and collects the positions the tool can harvest. A second pass breaks them, drops their
 * items and takes one point of durability each. The Efficiency level sets the cooldown and the box
 * size. The cooldown clock is instance state, so each BoatMineLogic keeps its own timer.
 */
package com.briderio.boatrefit.capability;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 镐/铲采矿逻辑。
 *
 * <ul>
 *   <li>碰到方块就挖掉，掉落物直接掉出；挖矿消耗镐/铲耐久（每格 1 点）。</li>
 *   <li>本类独立维护冷却计时，冷却时长由效率附魔等级决定。</li>
 *   <li>只挖当前工具能正确采集的方块。</li>
 * </ul>
 */
public class BoatMineLogic {

    /**
     * Only set when a tick actually broke something. At 0 the first check passes as soon as the
     * game time reaches the cooldown length.
     */
    private long lastMineTime = 0L; // 上次挖矿的 gameTime

    // 效率附魔等级 → 冷却 tick（L5 固定 2 tick）
    private static int getCooldownTicks(int effLevel) {
        if (effLevel >= 5) return 2;
        // Cooldowns come out as L0 5, L1 5 (0.23×20=4.6), L2 4, L3 4, L4 3 (0.17×20=3.4) and L5 2
        // ticks. Negative levels fall to the default.
        double seconds = switch (effLevel) {
            case 1 -> .23;
            case 2 -> .21;
            case 3 -> .19;
            case 4 -> .17;
            default -> .25;
        };
        // The floor of 1 tick keeps the result positive whatever the table holds.
        return Math.max(1, (int) Math.round(seconds * 20.0));
    }

    public static boolean isPickaxe(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Any item that correctly harvests plain stone counts here, not only items called
        // pickaxes.
        return stack.isCorrectToolForDrops(net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
    }

    public static boolean isShovel(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Any item that correctly harvests dirt counts as a shovel.
        return stack.isCorrectToolForDrops(net.minecraft.world.level.block.Blocks.DIRT.defaultBlockState());
    }

    public static boolean isDiggingTool(ItemStack stack) {
        return isPickaxe(stack) || isShovel(stack);
    }

    /**
     * 每 tick 调用；speed 为船当前水平速度，几乎静止时不挖矿。
     */
    public void tick(AbstractBoat boat, ItemStack tool, double speed) {
        if (!isDiggingTool(tool)) return;
        // 船几乎静止（速度 < 0.001）时不判定
        if (speed < 0.001) return;
        Level level = boat.level();
        // The check for the client side comes before any reads that lead to world changes, so
        // clients never break blocks.
        if (level.isClientSide()) return;
        var gameTime = level.getGameTime();

        // Levels above 5 are capped, so they get the L5 cooldown and size.
        int effLevel = Math.min(getEfficiencyLevel(level, tool), 5);
        // With a cooldown of 5, a mine at tick 100 blocks mining until tick 105.
        if (gameTime - lastMineTime < getCooldownTicks(effLevel)) return; // 冷却中

        // 效率等级决定挖矿范围：宽度固定 3 格；
        //   深度：L0 = 1，L1~2 = 2，L3 及以上 = 3
        //   高度：L5 = 3，其余 = 2
        int height = effLevel >= 5 ? 3 : 2;
        // L3 scans 3 deep × 3 wide × 2 high = 18 cells, and L5 scans 27.
        int depth  = switch (effLevel) { case 0 -> 1; case 1, 2 -> 2; default -> 3; };

        // 船的前方向量（水平）
        float yawRad = boat.getYRot() * Mth.DEG_TO_RAD;
        // Yaw 0 faces +Z: forward is (-sin, cos). The right vector (cos, sin) has a dot product of
        // zero with it.
        double fx = -Math.sin(yawRad);
        double fz = Math.cos(yawRad);
        // 水平垂直于前方向量（挖宽度用）
        double rx = Math.cos(yawRad);
        double rz = Math.sin(yawRad);

        // 底层 Y = 船的地面层（船坐标 floor），高度上方延伸
        double baseX = boat.getX() + fx * 1.6; // 前方 1.6 格起
        double baseZ = boat.getZ() + fz * 1.6;
        // The layers run from baseY up to baseY+height-1.
        int baseY = (int) Math.floor(boat.getY());

        List<BlockPos> toBreak = new ArrayList<>();
        for (int d = 0; d < depth; d++) {
            for (int w = -1; w <= 1; w++) {
                for (int h = 0; h < height; h++) {
                    double x = baseX + fx * d + rx * w;
                    double z = baseZ + fz * d + rz * w;
                    // containing floors the fractional point. On diagonal headings, samples next
                    // to each other can land in the same block and be listed twice.
                    BlockPos pos = BlockPos.containing(x, baseY + h, z);
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir() || state.liquid()) continue;
                    // 只挖当前工具能正确采集的方块
                    if (!tool.isCorrectToolForDrops(state)) continue;
                    toBreak.add(pos);
                }
            }
        }

        // Blocks are gathered first and broken afterwards, so breaking never changes which cells
        // the scan looks at.
        boolean minedAny = false;
        for (BlockPos pos : toBreak) {
            // A tool that broke on an earlier block mines nothing more.
            if (tool.isEmpty()) break;
            BlockState state = level.getBlockState(pos);
            // The state is read again, so a duplicate position is already air after its first
            // break. It is skipped and costs no durability.
            if (state.isAir()) continue;
            // 掉落物直接生成到世界
            net.minecraft.world.level.block.Block.dropResources(state, level, pos, null);
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
            // The cast holds because client levels returned earlier.
            tool.hurtAndBreak(1, (ServerLevel) level, null, item -> {});
            minedAny = true;
        }

        // Open water breaks nothing, so the cooldown does not restart and the scan runs again on
        // the next tick.
        if (minedAny) {
            lastMineTime = gameTime;
        }
    }

    private static int getEfficiencyLevel(Level level, ItemStack tool) {
        // Falls back to level 0 when Efficiency is missing from the enchantment registry.
        return level.registryAccess()
                .lookupOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT)
                .get(net.minecraft.world.item.enchantment.Enchantments.EFFICIENCY)
                .map(holder -> net.minecraft.world.item.enchantment.EnchantmentHelper.getItemEnchantmentLevel(holder, tool))
                .orElse(0);
    }
}
