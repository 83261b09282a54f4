/*
 * Tills soil in front of a moving boat on the server by applying the held hoe's block-transform
 * rules to a grid of block columns ahead of it. Each tick call projects a LENGTH by WIDTH grid
 * along the boat's yaw, and tillColumn converts at most one block per column within the layers at
 * and just below the boat's Y. Any conversion in a tick costs the hoe one point of durability. The
 * till sound is throttled through lastSoundTime, the only state kept between calls, so all calls
 * on one instance share that throttle.
 */
package com.briderio.boatrefit.capability;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.BlockTransformer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

//船头锄地逻辑
public class BoatTillLogic {
    /**
     * Rows ahead of the boat; with FRONT_OFFSET 1 the rows sit 1, 2 and 3 blocks forward of the
     * boat's centre.
     */
    private static final int LENGTH = 3;
    /**
     * Columns across; the loop runs w from -(WIDTH / 2) to WIDTH / 2, so 3 gives -1..1, while an
     * even 4 would give -2..2, five columns.
     */
    private static final int WIDTH = 3;
    private static final double FRONT_OFFSET = 1;             //多远开始锄
    /**
     * Layers checked per column: baseY and baseY - 1.
     */
    private static final int SURFACE_SEARCH_DEPTH = 2;
    /**
     * Minimum game ticks between till sounds.
     */
    private static final int SOUND_INTERVAL = 6;
    /**
     * Speeds below this, as passed in by the caller, skip tilling entirely.
     */
    private static final double SPEED_THRESHOLD = 0.001;

    private long lastSoundTime = 0;

    public static boolean isHoe(ItemStack stack) {
        return !stack.isEmpty() && stack.is(ItemTags.HOES);
    }

    public void tick(AbstractBoat boat, ItemStack hoe, double speed) {
        if (!isHoe(hoe)) return;
        if (speed < SPEED_THRESHOLD) return;

        Level level = boat.level();
        if (level.isClientSide()) return;
        if (!(level instanceof ServerLevel serverLevel)) return;

        long worldTime = level.getGameTime();

        // Forward is (-sin, cos) of the yaw, so yaw 0 points along +Z and yaw 90 along -X; the
        // second vector is perpendicular to it.
        float yaw = boat.getYRot() * Mth.DEG_TO_RAD;
        double forwardX = -Math.sin(yaw);
        double forwardZ = Math.cos(yaw);
        double rightX = Math.cos(yaw);
        double rightZ = Math.sin(yaw);

        // Flooring keeps negative heights correct, e.g. Y -0.4 gives -1 rather than 0.
        int baseY = (int) Math.floor(boat.getY());
        Player player = boat.getControllingPassenger() instanceof Player p ? p : null;
        int tilled = 0;

        for (int d = 0; d < LENGTH; d++) {
            for (int w = -(WIDTH / 2); w <= WIDTH / 2; w++) {
                double wx = boat.getX() + forwardX * (FRONT_OFFSET + d) + rightX * w;
                double wz = boat.getZ() + forwardZ * (FRONT_OFFSET + d) + rightZ * w;
                int ix = BlockPos.containing(wx, baseY, wz).getX();
                int iz = BlockPos.containing(wx, baseY, wz).getZ();
                // At a diagonal yaw two sample points can fall in the same block column, which is
                // then tried twice.
                if (tillColumn(serverLevel, hoe, player, ix, baseY, iz)) tilled++;
            }
        }

        if (tilled <= 0) return;

        // Durability drops by one per tick in which anything was tilled, not per block, and the
        // break callback does nothing.
        hoe.hurtAndBreak(1, serverLevel, null, it -> {});

        // Throttled by game time: after a sound at tick 100 the next can play at tick 106 or
        // later.
        if (worldTime - lastSoundTime >= SOUND_INTERVAL) {
            lastSoundTime = worldTime;
            serverLevel.playSound(null, boat.blockPosition(),
                    SoundEvents.HOE_TILL.value(), SoundSource.BLOCKS, 1.0f, 1.0f);
        }
    }

    /**
     * Walks down from baseY and converts the first non-air block for which some transform rule
     * yields a state, returning true; returns false when the hoe has no transform component or
     * nothing in the searched layers converts. A non-air block that no rule converts does not stop
     * the search, so the block below it is tried too.
     */
    private boolean tillColumn(ServerLevel level, ItemStack hoe, Player player, int x, int baseY, int z) {
        Holder<BlockTransformer> holder = hoe.get(DataComponents.BLOCK_TRANSFORMER);
        if (holder == null) return false;
        List<BlockTransformer.BlockTransformData> rules = holder.value().transforms();

        for (int dy = 0; dy < SURFACE_SEARCH_DEPTH; dy++) {
            BlockPos pos = new BlockPos(x, baseY - dy, z);
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;

            for (BlockTransformer.BlockTransformData rule : rules) {
                // Rules that forbid the top face are skipped, since the boat works the block from
                // above.
                if (rule.disallowedFaces().contains(Direction.UP)) continue;

                BlockState result;
                // A provider that throws or yields null for this position moves on to the next
                // rule.
                try {
                    result = rule.blockStateProvider().value()
                            .getOptionalState(level, level.getRandom(), pos);
                } catch (Exception ignored) { continue; }
                if (result == null) continue;

                if (rule.updateFromNeighbors()) {
                    result = Block.updateFromNeighbourShapes(result, level, pos);
                }

                // Loot is dropped before setBlock so the table sees the original state and its
                // block entity; player is null when no player steers.
                rule.loot().ifPresent(lootKey ->
                        Block.dropFromBlockInteractLootTable(
                                level, lootKey, pos, state,
                                level.getBlockEntity(pos), hoe, player,
                                (srv, drop) -> Block.popResource(srv, pos, drop)));

                // Only the first applicable rule is applied, so each column changes at most one
                // block per call.
                level.setBlock(pos, result, Block.UPDATE_ALL_IMMEDIATE);
                return true;
            }
        }
        return false;
    }
}
