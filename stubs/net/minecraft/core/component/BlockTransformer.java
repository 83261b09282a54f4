// Stand-in for Minecraft's BlockTransformer: the block changes a tool makes on use (e.g. a hoe tilling dirt).
package net.minecraft.core.component;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jetbrains.annotations.Nullable;

/** An ordered list of transform rules; the first rule that yields a state applies. */
public record BlockTransformer(List<BlockTransformData> transforms) {

    /**
     * One rule: the provider gives the new state for the block at a position (null when the
     * rule does not apply there); faces the rule refuses; whether the result is updated from its
     * neighbours; and an optional loot table dropped on use.
     */
    public record BlockTransformData(Holder<StateProvider> blockStateProvider, Set<Direction> disallowedFaces,
                                     boolean updateFromNeighbors, Optional<ResourceKey<LootTable>> loot) {
    }

    /** Gives the state a rule turns the block at {@code pos} into, or null. */
    @FunctionalInterface
    public interface StateProvider {
        @Nullable
        BlockState getOptionalState(Level level, RandomSource random, BlockPos pos);
    }
}
