/*
 * Keeps a full-strength LIGHT block at the boat's block position while the boat is in water, on
 * the server only. The current position is stored in the boat inventory's light position. Each
 * call compares it with the boat's position, removing the old block and placing a new one as
 * needed, and clearing the stored position when the boat leaves water or the cell cannot take the
 * light.
 */
package com.briderio.boatrefit.util;

import com.briderio.boatrefit.capability.BoatInventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * <b>水下光源</b>。
 * 在船所在格放置隐形 LIGHT 方块作为发光源，船离水后清除。
 */
public final class BoatLightHelper {
    private BoatLightHelper() {
    }

    /**
     * 仅在服务端生效：
     * 确保「船在水中」的格子里有一个 LIGHT 方块（光强 15）。
     * 船移动时删除旧位置方块、在新位置放置新方块。
     */
    public static void updateUnderwaterLight(AbstractBoat boat, BoatInventory inv) {
        Level level = boat.level();
        if (level.isClientSide()) return;

        BlockPos oldPos = inv.getLightPos();

        if (!boat.isInWater()) {
            // 离开水面 → 清掉旧光源并忘记其位置
            if (oldPos != null) {
                removeLightBlock(level, oldPos);
                inv.setLightPos(null);
            }
            return;
        }

        BlockPos newPos = boat.blockPosition();
        // The block must still be LIGHT, so a light that was removed in the meantime is placed
        // again at the same cell.
        if (newPos.equals(oldPos) && oldPos != null && level.getBlockState(oldPos).getBlock() == Blocks.LIGHT) {
            return; // 已在位 → 无需操作
        }

        // 移除旧位置光源
        if (oldPos != null && !oldPos.equals(newPos)) {
            removeLightBlock(level, oldPos);
        }

        // 只放进空气、水源或已有的 LIGHT：含水与否随原方块，移除后原样恢复，不造出新水源，也不毁掉水草
        BlockState existing = level.getBlockState(newPos);
        if (!existing.isAir() && !existing.is(Blocks.LIGHT)
                && !(existing.is(Blocks.WATER) && existing.getFluidState().isSource())) {
            // Forgetting the position leaves no light, and there is nothing to remove later.
            inv.setLightPos(null);
            return;
        }

        // 在新位置放置 LIGHT 方块（光强 15）
        BlockState lightState = Blocks.LIGHT.defaultBlockState()
            .setValue(BlockStateProperties.LEVEL, 15)
            .setValue(BlockStateProperties.WATERLOGGED, existing.getFluidState().isSource());
        level.setBlock(newPos, lightState, Block.UPDATE_CLIENTS); // 只同步客户端，不做邻居更新
        inv.setLightPos(newPos);
    }

    /**
     * 清除指定位置的 LIGHT 方块（若该处是 LIGHT）。
     */
    public static void removeLightBlock(Level level, BlockPos pos) {
        if (level.getBlockState(pos).getBlock() == Blocks.LIGHT) {
            // removeBlock leaves the block's fluid behind, so a waterlogged light turns back into
            // a water source.
            level.removeBlock(pos, false);
        }
    }
}
