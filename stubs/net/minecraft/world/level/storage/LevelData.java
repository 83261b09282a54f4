// Stand-in for Minecraft's LevelData: world-wide saved settings; here only the respawn point record the mod uses.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public interface LevelData {

    /** A respawn point: dimension, block position and facing. */
    record RespawnData(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
        /** The world spawn at the origin of the overworld. */
        public static final RespawnData DEFAULT = new RespawnData(Level.OVERWORLD, BlockPos.ZERO, 0.0F, 0.0F);

        public static RespawnData of(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
            return new RespawnData(dimension, pos.immutable(), yaw, pitch);
        }
    }
}
