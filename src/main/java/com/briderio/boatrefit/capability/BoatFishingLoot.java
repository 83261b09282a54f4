/*
 * Turns a fishing catch into items and experience for a boat. roll draws items from the vanilla
 * fishing loot table, using the live hook as origin and entity, so it must run before that hook is
 * discarded. distribute fills only the cargo slots allowed for the boat's current function type,
 * merging into matching stacks before using empty ones, and drops whatever is left above the
 * helmsman. awardExperience first spends XP repairing a damaged Mending rod, then spawns the rest
 * as orbs at the same drop point.
 */
package com.briderio.boatrefit.capability;

import com.briderio.boatrefit.BoatRefit;
import com.briderio.boatrefit.network.NetworkHandler;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * Fishing loot roll, distribution into the boat's cargo, and experience.
 */
public final class BoatFishingLoot {

    private BoatFishingLoot() {}

    // Cargo slots that receive loot, per function type.
    private static final int[] CHEST_SLOTS = IntStream.range(0, BoatInventory.CARGO_SLOT_COUNT).toArray();
    /**
     * Nine fixed cargo indices; in furnace mode loot may only go into these.
     */
    private static final int[] FURNACE_SLOTS = {0, 1, 2, 9, 10, 11, 18, 19, 20};
    /**
     * Any other function type gets no slots, so addItem returns each stack whole and all loot is
     * dropped.
     */
    private static final int[] NO_SLOTS = new int[0];

    /**
     * Builds loot params in the FISHING context set: origin at the hook's position, the rod as
     * tool, the hook as this entity, plus the given luck. The roll reads the hook, so it has to be
     * alive and in place when this runs.
     */
    public static List<ItemStack> roll(ServerLevel level, ItemStack rod, FishingHook hook, float luck) {
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, hook.position())
                .withParameter(LootContextParams.TOOL, rod)
                .withParameter(LootContextParams.THIS_ENTITY, hook)
                .withLuck(luck)
                .create(LootContextParamSets.FISHING);
        LootTable table = level.getServer().reloadableRegistries()
                .getLootTable(BuiltInLootTables.FISHING);
        return table.getRandomItems(params);
    }

    public static void distribute(AbstractBoat boat, BoatInventory inv, List<ItemStack> loot) {
        // Nothing is stored or dropped for empty loot or outside a server level.
        if (loot.isEmpty() || !(boat.level() instanceof ServerLevel)) return;
        Container cargo = inv.getCargoInventory();
        BoatFunctionType type = inv.getFunctionType();
        // Chosen once per call, so every stack in this batch uses the same slot set.
        int[] slots = type == BoatFunctionType.CHEST ? CHEST_SLOTS
                : type == BoatFunctionType.FURNACE ? FURNACE_SLOTS : NO_SLOTS;
        int stored = 0;
        int dropped = 0;
        for (ItemStack original : loot) {
            if (original.isEmpty()) continue;
            // addItem works on a copy, which keeps the original count for the stored check below.
            ItemStack stack = addItem(cargo, slots, original.copy());
            // A stack partly merged into the cargo changed it too, so it counts as stored.
            if (stack.getCount() < original.getCount()) stored++;
            if (stack.isEmpty()) continue;
            // Counts stacks, not items: a stack only partly stored adds to both stored and
            // dropped.
            dropped++;
            dropAtHelmsman(boat, stack); // keep loot, never destroy it
        }
        // The cargo is marked changed and synced only when at least one stack went in; an
        // all-dropped batch sends nothing.
        if (stored > 0) {
            cargo.setChanged();
            NetworkHandler.syncBoatInventory(boat);
        }
        BoatRefit.LOGGER.info("[BoatFishing] loot type={} slots={} stored={} dropped={}",
                type, slots.length, stored, dropped);
    }

    /** Inventory.add semantics over an explicit slot set: merge into matching
     *  stacks first, then fill empty slots. */
    private static ItemStack addItem(Container container, int[] slots, ItemStack stack) {
        // A slot's cap is the smaller of the item's own stack limit and the container's limit.
        int max = container.getMaxStackSize();
        for (int slot : slots) {
            if (stack.isEmpty()) break;
            ItemStack existing = container.getItem(slot);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                // Example with both limits at 64: an existing 60 fish leaves room 4, so a caught
                // stack of 10 moves 4 here and carries 6 on.
                int room = Math.min(existing.getMaxStackSize(), max) - existing.getCount();
                if (room > 0) {
                    int move = Math.min(room, stack.getCount());
                    existing.grow(move);
                    stack.shrink(move);
                    container.setItem(slot, existing);
                }
            }
        }
        // The second pass runs only after every matching stack has been topped up, so a partial
        // stack is always filled before an empty slot is taken.
        for (int slot : slots) {
            if (stack.isEmpty()) break;
            ItemStack existing = container.getItem(slot);
            if (existing.isEmpty()) {
                // Each empty slot gets at most one capped stack; in the example above the
                // remaining 6 fish go whole into the first empty slot.
                int move = Math.min(Math.min(stack.getMaxStackSize(), max), stack.getCount());
                container.setItem(slot, stack.copyWithCount(move));
                stack.shrink(move);
            }
        }
        return stack; // remainder; empty = fully stored
    }

    /**
     * Zero or negative XP, or a non-server level, awards nothing and leaves the rod untouched.
     */
    public static void awardExperience(AbstractBoat boat, BoatInventory inv, ItemStack rod, int xp) {
        if (xp <= 0 || !(boat.level() instanceof ServerLevel level)) return;
        // Mending repairs the rod first (2 repair points per XP).
        int remaining = repairMending(level, inv, rod, xp);
        if (remaining > 0) {
            // Leftover XP spawns at the helmsman, falling back to the hull.
            ExperienceOrb.award(level, helmsmanDropPos(boat), remaining);
        }
    }

    /** Mending: repairs the rod with up to 2 durability per XP and returns the unused XP. */
    private static int repairMending(ServerLevel level, BoatInventory inv, ItemStack rod, int xp) {
        // An empty or undamaged rod takes no XP, so all of it goes on to orbs.
        if (rod.isEmpty() || !rod.isDamaged()) return xp;
        int mending = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .get(Enchantments.MENDING)
                .map(holder -> EnchantmentHelper.getItemEnchantmentLevel(holder, rod))
                .orElse(0);
        // Without Mending on the rod the XP is returned unchanged.
        if (mending <= 0) return xp;
        int damage = rod.getDamageValue();
        // Example: damage 3 and 5 XP give repair = min(3, 10) = 3; the spent XP is (3 + 1) / 2 =
        // 2, so 3 XP is returned for orbs.
        int repair = Math.min(damage, xp * 2);
        rod.setDamageValue(damage - repair);
        // The FRONT inventory is marked changed because the rod's durability was edited in place.
        inv.getInventory(BoatDirection.FRONT).setChanged();
        return xp - (repair + 1) / 2; // XP spent, rounded up
    }

    /** Overflow drop above the helmsman (or the boat when nobody steers),
     *  with a 40-tick pickup delay. */
    private static void dropAtHelmsman(AbstractBoat boat, ItemStack stack) {
        Vec3 pos = helmsmanDropPos(boat);
        ItemEntity entity = new ItemEntity(boat.level(), pos.x, pos.y, pos.z, stack);
        entity.setPickUpDelay(40);
        boat.level().addFreshEntity(entity);
    }

    private static Vec3 helmsmanDropPos(AbstractBoat boat) {
        // The drop goes just above the controlling passenger's head (its height plus 0.25); with
        // no one steering it falls back to 1.25 above the boat.
        Entity helmsman = boat.getControllingPassenger();
        return helmsman != null
                ? new Vec3(helmsman.getX(), helmsman.getY() + helmsman.getBbHeight() + 0.25, helmsman.getZ())
                : new Vec3(boat.getX(), boat.getY() + 1.25, boat.getZ());
    }
}
