// Stand-in for Minecraft's FluidState: the fluid in a block (or none) and how high it stands there.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(Fluids.EMPTY, 0, 0.0F);
    /** A still water source: level 8, standing 8/9 of the block high. */
    public static final FluidState WATER_SOURCE = new FluidState(Fluids.WATER, 8, 8.0F / 9.0F);

    private final Fluid fluid;
    private final int amount;
    private final float ownHeight;

    public FluidState(Fluid fluid, int amount, float ownHeight) {
        this.fluid = fluid;
        this.amount = amount;
        this.ownHeight = ownHeight;
    }

    public Fluid getType() {
        return fluid;
    }

    public boolean isEmpty() {
        return fluid.isEmpty();
    }

    public boolean isSource() {
        return !isEmpty() && amount == 8;
    }

    public int getAmount() {
        return amount;
    }

    public boolean is(Fluid other) {
        return fluid == other;
    }

    public boolean is(TagKey<Fluid> tag) {
        return fluid.builtInRegistryHolder().is(tag);
    }

    /** Height of the fluid surface inside its block, 0..1; a fluid below the same fluid fills its block. */
    public float getHeight(BlockGetter level, BlockPos pos) {
        if (isEmpty()) {
            return 0.0F;
        }
        return level.getFluidState(pos.above()).getType() == fluid ? 1.0F : ownHeight;
    }

    public float getOwnHeight() {
        return ownHeight;
    }

    /** The block this fluid stands as on its own. */
    public BlockState createLegacyBlock() {
        return isEmpty() ? Blocks.AIR.defaultBlockState() : Blocks.WATER.defaultBlockState();
    }

    @Override
    public String toString() {
        return "FluidState{" + fluid + ", amount=" + amount + "}";
    }
}
