package com.briderio.boatrefit.capability;

import com.briderio.boatrefit.BoatRefit;
import com.briderio.boatrefit.config.FishingRodConfig;
import com.briderio.boatrefit.network.BoatFishingHookPayload;
import com.briderio.boatrefit.network.NetworkHandler;
import com.briderio.boatrefit.util.BoatFishingPositions;
import com.mojang.authlib.GameProfile;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.Vec3;

/**
 * Automatic fishing from a boat: while a fishing rod sits in the FRONT slot, a
 * vanilla {@link FishingHook} is placed at the fishing spot found in front of
 * the boat, and the catch is reeled in automatically shortly after a bite.
 * <p>
 * A {@link FakePlayer} owns the hook so that the rod's enchantments (Luck of
 * the Sea, Lure) apply to it.
 */
public class BoatFishingLogic {

    /**
     * Name of each boat's fake player. Its UUID is name-based from the boat's UUID, the same on
     * every run, so the fake player keeps one identity (see obtainFakePlayer).
     */
    private static final String FISHING_NAME = "[BoatFishing]";

    /** Submerge depth passed to the fishing spot search. */
    private static final double HOOK_SUBMERGE = 0.15;
    /**
     * Number of ticks after a cast during which the boat/hook bind payload is sent again to
     * players tracking the hook.
     */
    private static final int BIND_RESEND_TICKS = 3;
    /** Ticks with nibble>0 before reeling (~0.5s on a 20TPS server). */
    private static final int BITE_DELAY_TICKS = 10;
    /**
     * Cooldown before the next cast after a retrieval, so a catch is not
     * followed instantly by another cast and bite.
     */
    private static final int RECAST_DELAY_TICKS = 25;

    /**
     * Resolved once when the class loads. If FishingHook has no field named "nibble", class
     * initialization fails instead of every tick.
     */
    private static final Field NIBBLE_FIELD;
    static {
        try {
            NIBBLE_FIELD = FishingHook.class.getDeclaredField("nibble");
            NIBBLE_FIELD.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException("[BoatFishing] FishingHook.nibble field not found", e);
        }
    }

    /**
     * Hooks queued for removal; {@link #flushPendingDiscards()} drains it.
     */
    private static final Queue<FishingHook> PENDING_DISCARD = new ConcurrentLinkedQueue<>();

    /**
     * Null is skipped here because ConcurrentLinkedQueue rejects null elements. Queued hooks stay
     * in the world until flushPendingDiscards runs.
     */
    private static void enqueueDiscard(FishingHook hook) {
        if (hook != null) {
            PENDING_DISCARD.add(hook);
        }
    }

    /** Drain and discard all queued hooks that are still alive. */
    public static void flushPendingDiscards() {
        FishingHook hook;
        while ((hook = PENDING_DISCARD.poll()) != null) {
            // Hooks that were already removed in the meantime are dropped from the queue without a
            // second discard.
            if (hook.isAlive()) {
                hook.discard();
            }
        }
    }

    /**
     * hook and active are volatile so isFishing and markActive can read them without locking.
     */
    private volatile FishingHook hook;
    private int bindResendTicks;
    private int recastCooldown;
    private int biteTicks;
    private FakePlayer fakePlayer;
    private volatile boolean active;

    /** Only a volatile read, no synchronization. */
    public boolean isFishing() {
        FishingHook h = hook;
        return h != null && h.isAlive();
    }

    /** Never throws: a failing tick is logged and fishing is stopped. */
    public void tick(AbstractBoat boat, BoatInventory inv) {
        try {
            doTick(boat, inv);
        } catch (Exception e) {
            BoatRefit.LOGGER.error("[BoatFishingLogic] tick failed, force stop", e);
            safeStop(boat);
        }
    }

    /**
     * The rod check runs before the server check, so an empty or non-rod FRONT slot stops fishing
     * on either side.
     */
    private void doTick(AbstractBoat boat, BoatInventory inv) {
        ItemStack rod = inv.getInventory(BoatDirection.FRONT).getItem(0);
        if (rod.isEmpty() || !(rod.getItem() instanceof FishingRodItem)) {
            stop(boat);
            return;
        }
        if (!(boat.level() instanceof ServerLevel level)) {
            return;
        }
 
        // Post-retrieval cooldown: hold off the next cast so the bite timer
        // can't fire the instant the previous fish was caught.
        if (recastCooldown > 0) {
            // stop runs on every cooldown tick. After the first call it is cheap, because the hook
            // is already null and markActive does nothing when the state is unchanged.
            recastCooldown--;
            stop(boat);
            return;
        }
 
        FishingRodConfig.Snapshot snap = FishingRodConfig.get();
        Vec3 start = BoatFishingPositions.lineStartWorld(boat, snap.lineStart);
        Vec3 spot = BoatFishingPositions.findFishingSpot(level, start, boat.getYRot(),
                snap.lineStart.searchDepth, HOOK_SUBMERGE);
        FishingHook h = hook;
        if (spot == null) {
            // With no water spot, the hook is discarded at once rather than queued as stop() does.
            if (h != null) {
                h.discard();
                hook = null;
            }
            bindResendTicks = 0;
            markActive(boat, false);
            return;
        }

        if (h != null && h.isAlive()) {
            FakePlayer fp = obtainFakePlayer(level, boat);
            fp.setPos(start.x, start.y, start.z);
            // The fake player is moved to the line start and given a fresh rod copy every tick.
            // The hook owner always holds a rod near the hook, and the real stack is never handed
            // to it.
            fp.setItemInHand(InteractionHand.MAIN_HAND, rod.copy());
            // Re-send the boat/hook bind for a few ticks after the cast.
            if (bindResendTicks > 0) {
                bindResendTicks--;
                // Send only to players already tracking the hook.
                BoatFishingHookPayload payload = new BoatFishingHookPayload(boat.getId(), h.getId());
                for (ServerPlayer tracking : PlayerLookup.tracking(h)) {
                    ServerPlayNetworking.send(tracking, payload);
                }
            }

            // Vanilla's own bite: FishingHook.nibble is above zero while a
            // fish is biting.
            if (getNibble(h) <= 0) {
                // The delay restarts if the nibble ends before the reel-in.
                biteTicks = 0; // still waiting for a bite
                return;
            }

            // After a bite, wait BITE_DELAY_TICKS, then reel in.
            if (biteTicks <= 0) biteTicks = BITE_DELAY_TICKS;
            // Worked count: the first nibble tick sets 10 and decrements to 9. Reeling happens on
            // the 10th consecutive nibble tick, when the counter reaches 0.
            if (--biteTicks > 0) return;
            retrieve(boat, inv, level, rod, fp, h);
            return;
        }

        // Hook missing (first cast, or removed): cast a fresh one.
        FakePlayer fp = obtainFakePlayer(level, boat);
        fp.setPos(start.x, start.y, start.z);
        fp.setItemInHand(InteractionHand.MAIN_HAND, rod.copy());
        fp.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);

        int luck = EnchantmentHelper.getFishingLuckBonus(level, rod, fp);
        // The time reduction is in seconds and the hook takes ticks; for example, 5.0 becomes 100.
        int lure = (int) (EnchantmentHelper.getFishingTimeReduction(level, rod, fp) * 20f);
        FishingHook fresh = new FishingHook(fp, level, luck, lure);
        // Place the hook directly at the fishing spot, without motion.
        fresh.snapTo(spot.x, spot.y, spot.z, 0f, 0f);
        // Zero motion keeps the hook at the spot instead of letting it fly like a thrown cast.
        fresh.setDeltaMovement(Vec3.ZERO);
        level.addFreshEntity(fresh);
        hook = fresh;
        markActive(boat, true);
        // Arms the bind re-send for the ticks that follow this cast.
        bindResendTicks = BIND_RESEND_TICKS;
    }

    private void retrieve(AbstractBoat boat, BoatInventory inv, ServerLevel level,
            ItemStack rod, FakePlayer fp, FishingHook h) {
        biteTicks = 0;
        float luck = EnchantmentHelper.getFishingLuckBonus(level, rod, fp);
        List<ItemStack> loot = BoatFishingLoot.roll(level, rod, h, luck);
        BoatFishingLoot.distribute(boat, inv, loot);

        // XP: 1..6 per caught item.
        int xp = 0;
        // Worked example: 2 caught items give 2 to 12 XP; empty loot gives 0, and awardExperience
        // ignores that.
        for (int i = 0; i < loot.size(); i++) xp += 1 + level.getRandom().nextInt(6);
        BoatFishingLoot.awardExperience(boat, inv, rod, xp);

        // Discard only after rolling: roll() uses the hook.
        h.discard();
        hook = null;
        bindResendTicks = 0;
        // Re-cast cooldown so the bite timer can't fire instantly (see
        // RECAST_DELAY_TICKS). doTick consumes it before any re-cast.
        recastCooldown = RECAST_DELAY_TICKS;

        // Damage the rod; if it breaks, play the break sound at the boat.
        ItemStack before = rod.copy();
        // This damages the real FRONT-slot stack, not the fake player's copy. The callback plays
        // the sound only when the rod breaks.
        rod.hurtAndBreak(1, level, fp, b ->
                level.playSound(null, BlockPos.containing(boat.getX(), boat.getY(), boat.getZ()),
                        SoundEvents.ITEM_BREAK.value(), SoundSource.PLAYERS, 0.8f,
                        0.8f + level.getRandom().nextFloat() * 0.4f));
        // The slot is marked changed only when the rod broke or its count changed. Plain
        // durability loss does not trigger it here.
        if (rod.isEmpty() || before.getCount() != rod.getCount()) {
            inv.getInventory(BoatDirection.FRONT).setChanged();
        }
    }

    /** Queue our hook for removal and reset the fishing state. */
    public void stop(AbstractBoat boat) {
        FishingHook h = hook;
        // The field is cleared before queuing, so isFishing reports false at once. recastCooldown
        // is not reset, so a running cooldown survives a stop.
        hook = null;
        if (h != null && h.isAlive()) {
            enqueueDiscard(h);
        }
        bindResendTicks = 0;
        biteTicks = 0;
        // Dropped here and fetched again by obtainFakePlayer on the next cast.
        fakePlayer = null;
        markActive(boat, false);
    }

    /** stop() plus swallowing any secondary failure. */
    private void safeStop(AbstractBoat boat) {
        try {
            stop(boat);
        } catch (Exception ignored) {
        }
    }

    private void markActive(AbstractBoat boat, boolean state) {
        // Syncs the boat inventory only on a real state change, never on every tick.
        if (this.active == state) return;
        this.active = state;
        if (boat != null && !boat.level().isClientSide()) {
            NetworkHandler.syncBoatInventory(boat);
        }
    }

    private FakePlayer obtainFakePlayer(ServerLevel level, AbstractBoat boat) {
        // Fetched again when the boat is in a different level than the cached fake player. The
        // profile is the boat's own: a hook goes when its owner is over 32 blocks away, so boats
        // far apart cannot share one owner that each moves to its own line start.
        if (fakePlayer == null || fakePlayer.level() != level) {
            UUID id = UUID.nameUUIDFromBytes(
                    ("boat_refit_fishing:" + boat.getUUID()).getBytes(StandardCharsets.UTF_8));
            fakePlayer = FakePlayer.get(level, new GameProfile(id, FISHING_NAME));
        }
        return fakePlayer;
    }

    /** Reads FishingHook.nibble via reflection; 0 if it can't be read. */
    private static int getNibble(FishingHook hook) {
        try {
            return NIBBLE_FIELD.getInt(hook);
        } catch (IllegalAccessException e) {
            BoatRefit.LOGGER.error("[BoatFishing] failed to read nibble", e);
            return 0;
        }
    }
}
