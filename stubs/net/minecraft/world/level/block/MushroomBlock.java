// Stand-in for Minecraft's MushroomBlock: a plant placed on top of a solid block; it has no collision.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class MushroomBlock extends Block {
    public MushroomBlock(Properties properties) {
        super(properties);
    }

    /** Survives standing on a solid, opaque block. */
    @Override
    protected boolean canSurvive(BlockState state, BlockGetter level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        return below.isSolid() && below.canOcclude();
    }
}
