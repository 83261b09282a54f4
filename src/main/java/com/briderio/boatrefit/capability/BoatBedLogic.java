/*
 * Runs the bed function of a boat: it keeps one player aboard, counts how long that player has
 * lain there, and can skip the night. It can also pin the player's respawn point to the boat.
 * Every server tick, tick() trims the passengers, tracks who is sleeping and, when respawn is
 * enabled, hands ownership to that sleeper. updateRespawn() then keeps the owner's forced spawn on
 * the boat until the owner sets a spawn somewhere else. trySkipNight() reads the sleep counters of
 * other bed boats, so one player finishing the night depends on every other boat's counter.
 */
package com.briderio.boatrefit.capability;

import com.briderio.boatrefit.client.ClientBoatCache;
import com.briderio.boatrefit.menu.BoatSlotRules;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;

public class BoatBedLogic {
    public static final String TAG_BED = "bed";

    private static final String KEY_RESPAWN_ENABLED = "respawn_enabled";
    private static final String KEY_RESPAWN_OWNER = "respawn_owner";
    private static final String KEY_APPLIED_RESPAWN_POS = "applied_respawn_pos";
    /**
     * Ticks a rider must stay aboard before counting as asleep for the night skip. At 20 ticks a
     * second this is five seconds.
     */
    private static final int SLEEP_TICKS_FOR_SKIP = 100;

    private UUID sleeperId;
    /**
     * Capped at SLEEP_TICKS_FOR_SKIP in tick(), so it never grows without bound.
     */
    private int sleepTicks;
    private boolean respawnEnabled;
    private UUID respawnOwnerId;
    /**
     * The position last pushed to the owner. It is compared with the player's live respawn to
     * notice a spawn set elsewhere.
     */
    private BlockPos appliedRespawnPos;
    private boolean respawnNoticePending;

    public static boolean isBedBoat(AbstractBoat boat) {
        if (boat == null || boat.level() == null) {
            return false;
        }
        // On the client the capability is not consulted; the bed state comes from the cached item
        // in the BACK slot.
        if (boat.level().isClientSide()) {
            return BoatSlotRules.isBedItem(ClientBoatCache.getItem(boat.getId(), BoatDirection.BACK.ordinal()));
        }

        IBoatInventory inventory = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        return inventory instanceof BoatInventory boatInventory
                && boatInventory.getFunctionType() == BoatFunctionType.BED;
    }

    public boolean isRespawnEnabled() {
        return respawnEnabled;
    }

    public void toggleRespawn(Level level) {
        respawnEnabled = !respawnEnabled;
        if (respawnEnabled) {
            // The notice is queued only when someone is already aboard, so the next respawn update
            // announces it.
            respawnNoticePending = sleeperId != null;
        } else {
            clearRespawn(level);
        }
    }

    public void tick(AbstractBoat boat) {
        if (!(boat.level() instanceof ServerLevel level)) {
            return;
        }

        // Called every tick, so any extra rider is ejected at once, and any sleeper change is seen
        // the following tick.
        Player sleeper = keepSinglePassenger(boat);
        if (sleeper == null || !sleeper.getUUID().equals(sleeperId)) {
            sleeperId = sleeper == null ? null : sleeper.getUUID();
            // Any change of rider, including leaving, restarts the sleep count from zero.
            sleepTicks = 0;
            if (sleeper != null && respawnEnabled) {
                // A new sleeper takes the boat's respawn over: the previous owner's is cleared.
                if (respawnOwnerId != null && !respawnOwnerId.equals(sleeper.getUUID())) {
                    clearRespawn(level);
                }
                respawnNoticePending = true;
            }
        }

        // Ownership is re-asserted every tick, so it also covers a sleeper left unchanged after
        // respawn was just switched on.
        if (sleeper != null && respawnEnabled) {
            respawnOwnerId = sleeper.getUUID();
        }
        // Runs even with no one aboard, so an owner who got off keeps the spawn on the boat while
        // it moves.
        updateRespawn(level, boat);

        if (sleeper == null) {
            return;
        }

        if (sleepTicks < SLEEP_TICKS_FOR_SKIP) {
            sleepTicks++;
        }

        // Only the boat that calls this needs its own counter full; the other players are checked
        // inside trySkipNight().
        if (sleepTicks >= SLEEP_TICKS_FOR_SKIP && !level.isBrightOutside()) {
            trySkipNight(level);
        }
    }

    private static void trySkipNight(ServerLevel level) {
        int playersAvailable = 0;
        int playersReady = 0;
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) {
                continue;
            }
            playersAvailable++;
            if (player.isSleeping() || isSleptLongEnoughOnBedBoat(player)) {
                playersReady++;
            }
        }

        // An empty level never skips, and one player who is not ready blocks the skip.
        if (playersAvailable == 0 || playersReady < playersAvailable) {
            return;
        }

        if (level.clockManager() instanceof ServerClockManager clocks) {
            Holder.Reference<WorldClock> overworld = level.registryAccess()
                    .lookupOrThrow(Registries.WORLD_CLOCK)
                    .getOrThrow(WorldClocks.OVERWORLD);
            // Adding a full day and cutting off the remainder jumps to the start of the next day.
            // For example, 13000 becomes 37000, minus 13000, which gives 24000.
            long nextDay = clocks.getInstance(overworld).totalTicks() + 24000L;
            clocks.setTotalTicks(overworld, nextDay - nextDay % 24000L);
        }
    }

    private static boolean isSleptLongEnoughOnBedBoat(ServerPlayer player) {
        if (!(player.getVehicle() instanceof AbstractBoat boat)) {
            return false;
        }
        IBoatInventory inventory = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        return inventory instanceof BoatInventory boatInventory
                && boatInventory.getFunctionType() == BoatFunctionType.BED
                && boatInventory.getBedLogic().sleepTicks >= SLEEP_TICKS_FOR_SKIP;
    }

    /**
     * Keeps the first Player in passenger order and ejects every other passenger, including any
     * non-player ahead of it. The list is copied because stopRiding() changes the boat's passenger
     * list during the loop.
     */
    private static Player keepSinglePassenger(AbstractBoat boat) {
        Player keeper = null;
        for (Entity passenger : new ArrayList<>(boat.getPassengers())) {
            if (keeper == null && passenger instanceof Player player) {
                keeper = player;
            } else {
                passenger.stopRiding();
            }
        }
        return keeper;
    }

    private void updateRespawn(ServerLevel level, AbstractBoat boat) {
        UUID owner = respawnOwnerId;
        if (!respawnEnabled || owner == null) {
            return;
        }

        // An owner who is offline is skipped without losing ownership; the spawn is applied again
        // once they are back online.
        var player = level.getServer().getPlayerList().getPlayer(owner);
        if (player == null) {
            return;
        }

        ServerPlayer.RespawnConfig config = player.getRespawnConfig();
        var respawnData = config == null ? null : config.respawnData();
        BlockPos current = respawnData == null ? null : respawnData.pos();
        // The owner's spawn no longer matches what this boat set, so the boat gives up ownership
        // for good instead of overwriting it.
        if (appliedRespawnPos != null && current != null && !appliedRespawnPos.equals(current)) {
            respawnOwnerId = null;
            appliedRespawnPos = null;
            respawnNoticePending = false;
            return;
        }

        BlockPos pos = findRespawnPos(level, boat.blockPosition());
        // It is written only when the position, dimension or forced flag differs, so a resting
        // boat does not reset the spawn every tick.
        if (!pos.equals(current) || respawnData == null
                || !level.dimension().equals(respawnData.dimension()) || !config.forced()) {
            // The pending notice is used up by this one write, so only the first application after
            // a new owner or a toggle carries it.
            boolean notice = respawnNoticePending;
            respawnNoticePending = false;
            player.setRespawnPosition(new ServerPlayer.RespawnConfig(
                    LevelData.RespawnData.of(level.dimension(), pos, boat.getYRot(), 0.0F),
                    true), notice);
        }
        appliedRespawnPos = pos;
    }

    /**
     * Tries the boat's block and then up to two blocks above it, needing both feet and head space
     * to allow respawning. If none does, it falls back to the boat's own block.
     */
    private static BlockPos findRespawnPos(ServerLevel level, BlockPos base) {
        for (int offset = 0; offset < 3; offset++) {
            BlockPos pos = base.above(offset);
            BlockState feet = level.getBlockState(pos);
            BlockState head = level.getBlockState(pos.above());
            if (feet.getBlock().isPossibleToRespawnInThis(feet) && head.getBlock().isPossibleToRespawnInThis(head)) {
                return pos;
            }
        }
        return base;
    }

    public void clearRespawn(Level level) {
        // The fields are cleared before the player is looked up, so the boat lets go even if the
        // owner is offline or the level is client-side.
        UUID owner = respawnOwnerId;
        respawnOwnerId = null;
        appliedRespawnPos = null;
        respawnNoticePending = false;

        if (owner == null || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        var player = serverLevel.getServer().getPlayerList().getPlayer(owner);
        if (player != null) {
            player.setRespawnPosition(new ServerPlayer.RespawnConfig(LevelData.RespawnData.DEFAULT, false), false);
        }
    }

    /**
     * Only this boat's fields are cleared; no player's respawn position is touched.
     */
    public void reset() {
        sleeperId = null;
        sleepTicks = 0;
        respawnEnabled = false;
        respawnOwnerId = null;
        appliedRespawnPos = null;
        respawnNoticePending = false;
    }

    /**
     * The current sleeper, the sleep count and the pending notice are not saved, so after a load
     * the next rider counts as new.
     */
    public void save(CompoundTag tag) {
        tag.putBoolean(KEY_RESPAWN_ENABLED, respawnEnabled);
        if (respawnOwnerId != null) {
            tag.store(KEY_RESPAWN_OWNER, UUIDUtil.CODEC, respawnOwnerId);
        }
        // Kept so that after loading a respawn the owner set elsewhere is still seen as changed.
        if (appliedRespawnPos != null) {
            tag.store(KEY_APPLIED_RESPAWN_POS, BlockPos.CODEC, appliedRespawnPos);
        }
    }

    public void load(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        respawnEnabled = tag.getBooleanOr(KEY_RESPAWN_ENABLED, false);
        respawnOwnerId = tag.read(KEY_RESPAWN_OWNER, UUIDUtil.CODEC).orElse(null);
        appliedRespawnPos = tag.read(KEY_APPLIED_RESPAWN_POS, BlockPos.CODEC).orElse(null);
    }
}
