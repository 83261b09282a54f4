// Stand-in for Minecraft's ClipContext: a ray from one point to another and which shapes it stops at.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Holds a ray's two end points and its block and fluid modes for BlockGetter.clip; the entity is
 * only stored here, while Minecraft builds a collision context from it that can change which
 * collision shapes a block gives.
 */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    public Block blockMode() {
        return block;
    }

    public Fluid fluidMode() {
        return fluid;
    }

    public Entity getEntity() {
        return entity;
    }

    /** Which block shape stops the ray. */
    public enum Block {
        COLLIDER,
        OUTLINE,
        VISUAL
    }

    /** Which fluids stop the ray. */
    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY,
        WATER;

        boolean stopsAt(FluidState state) {
            return switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> state.isSource();
                case ANY -> !state.isEmpty();
                case WATER -> state.is(net.minecraft.world.level.material.Fluids.WATER);
            };
        }
    }

    /** Hit of the ray with the block or fluid at pos, or null if it passes through. */
    static BlockHitResult clipBlock(BlockGetter level, ClipContext context, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = level.getBlockState(pos);
        // In this stub VISUAL mode reads the outline shape like OUTLINE, whereas Minecraft uses
        // the block's visual shape, and COLLIDER passes no entity context as Minecraft does.
        VoxelShape shape = context.block == Block.COLLIDER
                ? state.getCollisionShape(level, pos)
                : state.getShape(level, pos);
        BlockHitResult best = intersect(BlockGetter.bounds(shape), pos, from, to);
        FluidState fluidState = level.getFluidState(pos);
        if (context.fluid.stopsAt(fluidState)) {
            double[] box = {0, 0, 0, 1, fluidState.getHeight(level, pos), 1};
            BlockHitResult fluidHit = intersect(box, pos, from, to);
            if (fluidHit != null && (best == null
                    || from.distanceToSqr(fluidHit.getLocation()) < from.distanceToSqr(best.getLocation()))) {
                best = fluidHit;
            }
        }
        return best;
    }

    /** Slab test of the segment against a box given relative to pos. */
    private static BlockHitResult intersect(double[] box, BlockPos pos, Vec3 from, Vec3 to) {
        if (box == null) {
            return null;
        }
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] min = {pos.getX() + box[0], pos.getY() + box[1], pos.getZ() + box[2]};
        double[] max = {pos.getX() + box[3], pos.getY() + box[4], pos.getZ() + box[5]};
        double tEnter = 0.0;
        double tExit = 1.0;
        int enterAxis = -1;
        for (int a = 0; a < 3; a++) {
            if (Math.abs(delta[a]) < 1.0E-12) {
                if (start[a] < min[a] || start[a] > max[a]) {
                    return null;
                }
                continue;
            }
            double t1 = (min[a] - start[a]) / delta[a];
            double t2 = (max[a] - start[a]) / delta[a];
            double near = Math.min(t1, t2);
            double far = Math.max(t1, t2);
            if (near > tEnter) {
                tEnter = near;
                enterAxis = a;
            }
            tExit = Math.min(tExit, far);
            if (tEnter > tExit) {
                return null;
            }
        }
        Vec3 location = new Vec3(start[0] + delta[0] * tEnter, start[1] + delta[1] * tEnter, start[2] + delta[2] * tEnter);
        if (enterAxis < 0) {
            // The ray starts inside the box.
            return new BlockHitResult(location, dominantFace(-delta[0], -delta[1], -delta[2]), pos, true);
        }
        Direction face = switch (enterAxis) {
            case 0 -> delta[0] > 0 ? Direction.WEST : Direction.EAST;
            case 1 -> delta[1] > 0 ? Direction.DOWN : Direction.UP;
            default -> delta[2] > 0 ? Direction.NORTH : Direction.SOUTH;
        };
        return new BlockHitResult(location, face, pos, false);
    }

    /** The face direction closest to the given vector. */
    static Direction dominantFace(double x, double y, double z) {
        double ax = Math.abs(x);
        double ay = Math.abs(y);
        double az = Math.abs(z);
        if (ax >= ay && ax >= az) {
            return x > 0 ? Direction.EAST : Direction.WEST;
        }
        if (ay >= az) {
            return y > 0 ? Direction.UP : Direction.DOWN;
        }
        return z > 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
