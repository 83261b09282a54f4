// Stand-in for Minecraft's BlockGetter: read access to block states, fluids and block entities, plus ray clipping.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    BlockEntity getBlockEntity(BlockPos pos);

    /**
     * Follows the ray of the context block by block and returns the first block (or fluid, if the
     * context asks for fluids) whose shape it enters; a miss at the ray's end otherwise. A block's
     * shape is taken as its bounding box.
     */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        int steps = Math.max(1, (int) Math.ceil(length * 8.0));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            BlockPos pos = BlockPos.containing(from.x + dx * t, from.y + dy * t, from.z + dz * t);
            if (pos.equals(last)) {
                continue;
            }
            last = pos;
            BlockHitResult hit = ClipContext.clipBlock(this, context, pos, from, to);
            if (hit != null) {
                return hit;
            }
        }
        Direction face = ClipContext.dominantFace(-dx, -dy, -dz);
        return BlockHitResult.miss(to, face, BlockPos.containing(to.x, to.y, to.z));
    }

    /** Shape bounds helper for {@link #clip}: min and max along each axis, or null when empty. */
    static double[] bounds(VoxelShape shape) {
        if (shape == null || shape.isEmpty()) {
            return null;
        }
        return new double[] {
                shape.min(Direction.Axis.X), shape.min(Direction.Axis.Y), shape.min(Direction.Axis.Z),
                shape.max(Direction.Axis.X), shape.max(Direction.Axis.Y), shape.max(Direction.Axis.Z)
        };
    }
}
