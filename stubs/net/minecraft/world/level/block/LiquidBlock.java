// Stand-in for Minecraft's LiquidBlock: the block form of a fluid source (water).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    private final FluidState fluidState;

    public LiquidBlock(FluidState fluidState, Properties properties) {
        super(properties.liquid(state -> fluidState));
        this.fluidState = fluidState;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return fluidState;
    }
}
