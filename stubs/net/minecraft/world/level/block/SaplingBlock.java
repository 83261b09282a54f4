// Stand-in for Minecraft's SaplingBlock: a plant placed on dirt; it has no collision.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class SaplingBlock extends Block {
    public SaplingBlock(Properties properties) {
        super(properties);
    }

    /** Survives standing on dirt. */
    @Override
    protected boolean canSurvive(BlockState state, BlockGetter level, BlockPos pos) {
        return level.getBlockState(pos.below()).is(Blocks.DIRT);
    }
}
