/*
 * Finds the highest water surface inside or just below an entity's bounding box, and returns NaN
 * when there is none. isOverWater only tests for NaN, while getWaterSurfaceY passes the raw value
 * on, so callers of getWaterSurfaceY must handle NaN themselves. The scan visits every block the
 * box overlaps, from half a block below its bottom up to its top.
 */
package com.briderio.boatrefit.util;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public final class BoatWaterDetect {

    /**
     * Used twice: to extend the lowest scanned block row, and as the lowest surface height still
     * accepted.
     */
    private static final double WATER_SEARCH_BELOW = 0.5;

    private BoatWaterDetect() {}

    public static boolean isOverWater(Entity boat) {
        return !Double.isNaN(scanWaterSurface(boat));
    }

    public static double getWaterSurfaceY(Entity boat) {
        return scanWaterSurface(boat);
    }

    private static double scanWaterSurface(Entity boat) {
        AABB box = boat.getBoundingBox();
        Level level = boat.level();
        int x0 = Mth.floor(box.minX);
        // Ceil minus one gives the last block the box reaches into: a maxX of 3.0 gives 2, and a
        // maxX of 3.2 gives 3.
        int x1 = Mth.ceil(box.maxX) - 1;
        int z0 = Mth.floor(box.minZ);
        int z1 = Mth.ceil(box.maxZ) - 1;
        // With a minY of 64.2 the scan starts at floor(63.7) = 63.
        int y0 = Mth.floor(box.minY - WATER_SEARCH_BELOW);
        int y1 = Mth.ceil(box.maxY) - 1;
        double minY = box.minY;
        double bestSurface = Double.NaN;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                for (int z = z0; z <= z1; z++) {
                    pos.set(x, y, z);
                    FluidState fluid = level.getFluidState(pos);
                    if (!fluid.is(FluidTags.WATER)) {
                        continue;
                    }
                    // The surface height is the block's y plus the fluid's height within that
                    // block.
                    double surface = (double) y + fluid.getHeight(level, pos);
                    // Water whose top lies more than half a block below the box bottom is ignored
                    // even though its block was scanned; with a minY of 64.2 the surface must
                    // exceed 63.7.
                    if (surface > minY - WATER_SEARCH_BELOW) {
                        if (Double.isNaN(bestSurface) || surface > bestSurface) {
                            bestSurface = surface;
                        }
                    }
                }
            }
        }
        return bestSurface;
    }
}
