package com.briderio.boatrefit.capability;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Axe function: auto-chops logs and leaves in front of the moving boat.
 *
 * <h3>Area scales with Efficiency enchantment</h3>
 * <ul>
 *   <li>No enchant: 1 deep x 3 wide x 2 tall</li>
 *   <li>Efficiency I-II: 2 deep x 3 wide x 2 tall</li>
 *   <li>Efficiency III-IV: 3 deep x 3 wide x 2 tall</li>
 *   <li>Efficiency V: 3 deep x 3 wide x 3 tall</li>
 * </ul>
 *
 * <h3>Speed scales with Efficiency</h3>
 * <ul>
 *   <li>No enchant: cooldown 5 ticks (0.25s)</li>
 *   <li>Efficiency I: cooldown 5 ticks (0.23s rounded)</li>
 *   <li>Efficiency II: cooldown 4 ticks (0.21s rounded)</li>
 *   <li>Efficiency III: cooldown 4 ticks (0.19s rounded)</li>
 *   <li>Efficiency IV: cooldown 3 ticks (0.17s rounded)</li>
 *   <li>Efficiency V: cooldown 2 ticks (0.10s)</li>
 * </ul>
 */
public class BoatChopLogic {

    private long lastChopTime = 0;

    /**
     * Returns the cooldown (ticks) for the given Efficiency level.
     */
    private static int getCooldownTicks(int effLevel) {
        if (effLevel >= 5) return 2;

        // No enchant: 0.25s
        double seconds = switch (effLevel) {
            case 1 -> 0.23;
            case 2 -> 0.21;
            case 3 -> 0.19;
            case 4 -> 0.17;
            default -> 0.25; // level 0
        };
        return Math.max(1, (int) Math.round(seconds * 20));
    }

    /** Returns true if this stack is a functional axe. */
    public static boolean isAxe(ItemStack stack) {
        return !stack.isEmpty() && stack.is(ItemTags.AXES);
    }

    /**
     * Only logs and leaves are chopped.
     */
    private static boolean isTreePart(BlockState state) {
        return state.is(BlockTags.LOGS) || state.is(BlockTags.LEAVES);
    }

    /**
     * Tick the axe auto-chop. Requires a boat movement speed of at least 0.001.
     *
     * @param boat   the boat entity
     * @param tool   the axe stack in the tool slot
     * @param speed  current boat movement speed
     */
    public void tick(AbstractBoat boat, ItemStack tool, double speed) {
        if (!isAxe(tool) || speed < 0.001) return;

        Level level = boat.level();
        if (level.isClientSide()) return;

        long now = level.getGameTime();
        int effLevel = Math.min(getEfficiencyLevel(level, tool), 5);

        // Speed scales with Efficiency
        int effectiveCooldown = getCooldownTicks(effLevel);
        if (now - lastChopTime < effectiveCooldown) return;

        // Area: depth scales with Efficiency, height grows at Efficiency V
        int height = effLevel >= 5 ? 3 : 2;
        int depth;
        if (effLevel == 0) {
            depth = 1;
        } else if (effLevel <= 2) {
            depth = 2;
        } else {
            depth = 3;
        }

        // Boat direction vectors
        float yawRad = boat.getYRot() * (float) (Math.PI / 180.0);
        double forwardX = -Math.sin(yawRad);
        double forwardZ = Math.cos(yawRad);
        double sideX = Math.cos(yawRad);
        double sideZ = Math.sin(yawRad);

        // Front center of the boat
        double frontOffset = 1.6;
        double centerX = boat.getX() + forwardX * frontOffset;
        double centerZ = boat.getZ() + forwardZ * frontOffset;
        int minBoatY = (int) Math.floor(boat.getY());

        List<BlockPos> leftovers = new ArrayList<>();
        for (int d = 0; d < depth; d++) {
            for (int w = -1; w <= 1; w++) {
                for (int h = 0; h < height; h++) {
                    double targetX = centerX + forwardX * d + sideX * w;
                    double targetZ = centerZ + forwardZ * d + sideZ * w;
                    int targetY = minBoatY + h;
                    BlockPos target = BlockPos.containing(targetX, targetY, targetZ);
                    BlockState s = level.getBlockState(target);
                    if (s.isAir() || s.liquid() || !isTreePart(s)) continue;
                    leftovers.add(target);
                }
            }
        }

        boolean choppedAny = false;
        for (BlockPos target : leftovers) {
            if (tool.isEmpty()) break; // The axe broke on an earlier block
            BlockState state = level.getBlockState(target);
            if (state.isAir()) continue; // Already gone

            // Drop the block's loot
            Block.dropResources(state, level, target, null);
            
            // Remove the block with update notification
            level.setBlock(target, Blocks.AIR.defaultBlockState(), 3);
            
            // One durability per block broken
            tool.hurtAndBreak(1, (ServerLevel) level, null, (item) -> {});
            choppedAny = true;
        }

        if (choppedAny) {
            lastChopTime = now;
        }
    }

    private static int getEfficiencyLevel(Level level, ItemStack tool) {
        return level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .get(Enchantments.EFFICIENCY)
                .map(h -> EnchantmentHelper.getItemEnchantmentLevel(h, tool))
                .orElse(0);
    }
}
