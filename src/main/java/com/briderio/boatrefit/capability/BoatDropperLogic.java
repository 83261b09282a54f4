package com.briderio.boatrefit.capability;

import com.briderio.boatrefit.network.NetworkHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.MushroomBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Timer function: throws one item out of the container behind the boat each
 * time the boat has travelled the configured distance forward.
 *
 * <p>In Plant Mode, thrown saplings and mushrooms are tracked and planted
 * where they land, if the block can survive there.
 */
public class BoatDropperLogic {

    public static final int MIN_INTERVAL = 1;
    public static final int MAX_INTERVAL = 9;
    public static final int DEFAULT_INTERVAL = 5;

    /** Vertical spawn offset above the boat's position. */
    private static final double STERN_OFFSET_Y = 0.075; // 1.5 / 20.0
    /** Horizontal spawn offset behind the boat. */
    private static final double STERN_OFFSET_Z = 0.55;
    /** Backward velocity of the thrown item. */
    private static final double THROW_SPEED = 0.35;
    /** Upward velocity of the thrown item. */
    private static final double THROW_LIFT = 0.15;
    /** Pickup delay in ticks for the thrown item. */
    private static final int THROW_PICKUP_DELAY = 20; // 1.0s

    // ── Per-item plant tracking ──────────────────────────────────────────

    /** Items thrown in plant mode: entity → the original stack to plant once it lands. */
    private static final Map<ItemEntity, ItemStack> PENDING_PLANTS = new ConcurrentHashMap<>();

    // ── Per-boat state ───────────────────────────────────────────────────

    private boolean plantMode = true;
    private int interval = DEFAULT_INTERVAL;

    /** Odometer: blocks traveled since the last throw. */
    private double travelled;
    /** Position sampled last tick, for computing horizontal delta. Null until first tick. */
    private Vec3 lastPos;

    // ── Accessors ────────────────────────────────────────────────────────

    public boolean isPlantMode() {
        return plantMode;
    }

    public void togglePlantMode() {
        plantMode = !plantMode;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int value) {
        this.interval = Math.max(MIN_INTERVAL, Math.min(MAX_INTERVAL, value));
    }

    // ── Tick ─────────────────────────────────────────────────────────────

    public void tick(Level level, AbstractBoat boat, SimpleContainer container) {
        if (level.isClientSide() || boat == null || container == null) return;

        Vec3 current = boat.position();
        if (lastPos == null) {
            lastPos = current;
            return;
        }

        double dx = current.x - lastPos.x;
        double dz = current.z - lastPos.z;
        lastPos = current;

        // Only count forward motion: project displacement onto facing vector.
        float yawRad = (float) Math.toRadians(boat.getYRot());
        double fx = -Math.sin(yawRad);
        double fz = Math.cos(yawRad);
        double forwardDelta = dx * fx + dz * fz;
        if (forwardDelta <= 0) return; // Stationary or moving backward — no throw

        travelled += forwardDelta;
        if (travelled < interval) return;
        travelled -= interval;

        throwOne(level, boat, container);
    }

    // ── Throw ────────────────────────────────────────────────────────────

    private void throwOne(Level level, AbstractBoat boat, SimpleContainer container) {
        int slot = findNextSlot(container);
        if (slot < 0) return;

        ItemStack stack = container.getItem(slot);
        ItemStack toDrop = stack.copyWithCount(1);
        stack.shrink(1);
        container.setChanged();

        float yawRad = (float) Math.toRadians(boat.getYRot());
        double backX = Math.sin(yawRad);
        double backZ = -Math.cos(yawRad);

        double spawnX = boat.getX() + backX * STERN_OFFSET_Z;
        double spawnY = boat.getY() + STERN_OFFSET_Y;
        double spawnZ = boat.getZ() + backZ * STERN_OFFSET_Z;

        ItemEntity entity = new ItemEntity(level, spawnX, spawnY, spawnZ, toDrop);
        entity.setPickUpDelay(THROW_PICKUP_DELAY);
        entity.setDeltaMovement(backX * THROW_SPEED, THROW_LIFT, backZ * THROW_SPEED);
        level.addFreshEntity(entity);

        // Track plantable items for delayed planting
        if (plantMode && isPlantable(toDrop)) {
            PENDING_PLANTS.put(entity, toDrop.copy());
        }

        level.playSound(null, spawnX, spawnY, spawnZ,
                SoundEvents.DISPENSER_DISPENSE, SoundSource.NEUTRAL, 1.0f, 1.0f);

        NetworkHandler.syncBoatInventory(boat);
    }

    private int findNextSlot(SimpleContainer container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (!container.getItem(i).isEmpty()) return i;
        }
        return -1;
    }

    // ── Plantable check (sapling/mushroom) ───────────────────────────────

    private static boolean isPlantable(ItemStack stack) {
        if (stack.isEmpty() || !(stack.getItem() instanceof BlockItem blockItem)) return false;
        Block block = blockItem.getBlock();
        return block instanceof SaplingBlock || block instanceof MushroomBlock;
    }

    // ── Plant tracking ───────────────────────────────────────────────────

    public static void flushPlantTracking() {
        if (PENDING_PLANTS.isEmpty()) return;

        for (var entry : PENDING_PLANTS.entrySet()) {
            ItemEntity item = entry.getKey();
            if (item == null || item.isRemoved() || !item.isAlive()) {
                PENDING_PLANTS.remove(item);
                continue;
            }

            if (!(item.level() instanceof ServerLevel level)) {
                PENDING_PLANTS.remove(item);
                continue;
            }

            if (!item.onGround()) continue;

            BlockPos pos = item.blockPosition();
            ItemStack stack = entry.getValue();

            if (tryPlant(level, pos, stack)) {
                item.discard();
                PENDING_PLANTS.remove(item);
                continue;
            }

            // Planting failed (block can't be placed or survive at this position).
            // Keep the item on the ground so the player can pick it up manually.
            // Only remove from tracking so we don't retry every tick.
            PENDING_PLANTS.remove(item);
        }
    }

    public static void clearPlantTracking() {
        PENDING_PLANTS.clear();
    }

    private static boolean tryPlant(ServerLevel level, BlockPos pos, ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem blockItem)) return false;

        BlockState current = level.getBlockState(pos);
        if (!current.canBeReplaced()) return false;

        BlockState stateToPlace = blockItem.getBlock().defaultBlockState();
        if (!stateToPlace.canSurvive(level, pos)) return false;

        level.setBlockAndUpdate(pos, stateToPlace);
        return true;
    }

    // ── Lifecycle ────────────────────────────────────────────────────────

    /** Clear runtime motion state. Persisted settings untouched:
     * plant mode + interval. */
    public void reset() {
        travelled = 0;
        lastPos = null;
    }

    public void save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("PlantMode", plantMode);
        tag.putInt("PlantInterval", interval);
    }

    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        plantMode = tag.getBooleanOr("PlantMode", true);
        if (tag.contains("PlantInterval")) setInterval(tag.getIntOr("PlantInterval", 0));
        reset();
    }
}
