/*
 * These tests check a refitted boat through its life on a host with both a server level and a
 * client copy. Each test spawns a boat on stone and fits items into direction slots. It then
 * checks the server-side BoatInventory and, where sync matters, the client's ClientBoatCache. The
 * cases are: mending items drawing nearby orbs, immunity to hits and falls, a sneaking break
 * packing the refit into the boat item and placing it back, a save and load round trip, and
 * delivery to tracking clients across range changes, re-joins and disconnects.
 */
package com.briderio.boatrefit;

import static com.briderio.boatrefit.capability.BoatDirection.BACK;
import static com.briderio.boatrefit.capability.BoatDirection.FRONT;
import static com.briderio.boatrefit.capability.BoatDirection.LEFT_FRONT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.client.ClientBoatCache;

import java.util.List;

import net.fabricmc.fabric.impl.networking.PlayNetworkingImpl;
import net.minecraft.client.main.Main;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** J32 mending, J36 toughness, J37 break and pack, J38 save and load, J39 client sync. */
class BoatLifecycleTest extends HostSupport {

    /**
     * A 40 by 15 by 40 box around the origin that holds the spawned boat at (0.5, 0, 2.5) and
     * anything it drops.
     */
    private static final AABB AROUND = new AABB(-20, -5, -20, 20, 10, 20);

    /** A boat at (0.5, 0, 2.5) on a stone floor, facing +Z. */
    private static AbstractBoat boatOnStone() {
        // The stone layer at y = -1 puts the boat on land; the fall test relies on a plain boat
        // breaking there.
        fill(-6, -1, -6, 6, -1, 10, Blocks.STONE.defaultBlockState());
        return Main.spawnBoat(0.5, 0.0, 2.5);
    }

    private static void hit(AbstractBoat boat, int times) {
        // Each hit goes through the client game mode against the client's copy, taking the normal
        // client-to-server attack path.
        for (int i = 0; i < times; i++) mc.gameMode.attack(client(), clientCopy(boat));
    }

    private static String name(Item item) {
        // Uses the same hover name as the first tooltip line, so expected lines can be built from
        // items.
        return new ItemStack(item).getHoverName().getString();
    }

    @Test
    void j32MendingItemDrinksNearbyOrbs() {
        Registry<Enchantment> enchantments = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        // Mending is taken from the registry and registered only if missing, so the test runs even
        // when the registry lacks it.
        Holder<Enchantment> mending = enchantments.get(Enchantments.MENDING).map(h -> (Holder<Enchantment>) h)
                .orElseGet(() -> ((MappedRegistry<Enchantment>) enchantments).register(Enchantments.MENDING,
                        Enchantment.builder(Component.literal("Mending")).build()));
        AbstractBoat boat = boatOnStone();
        ItemStack elytra = new ItemStack(Items.ELYTRA);
        // 30 damage to repair; the asserts below expect all of it mended.
        elytra.setDamageValue(30);
        EnchantmentHelper.updateEnchantments(elytra, m -> m.set(mending, 1));
        fit(boat, LEFT_FRONT, elytra);
        // Interacting with the boat seats the player, making them the driver who receives leftover
        // experience.
        mc.gameMode.interact(client(), clientCopy(boat), InteractionHand.MAIN_HAND);
        int xp = player.totalExperience;
        // Three blocks beside the boat: within its reach, out of the rider's.
        ExperienceOrb orb = new ExperienceOrb(level, 3.5, 0.0, 2.5, 20);
        level.addFreshEntity(orb);
        tick(10);
        // The elytra in the boat's slot is fully repaired and the orb is used up.
        assertEquals(0, inv(boat).getInventory(LEFT_FRONT).getItem(0).getDamageValue());
        assertTrue(orb.isRemoved());
        assertEquals(xp + 5, player.totalExperience, "15 of the 20 points mended 30 damage; the rest go to the driver");
        // The repaired stack also reaches the client cache, so the repair is synced.
        assertEquals(0, ClientBoatCache.getItem(boat.getId(), LEFT_FRONT.ordinal()).getDamageValue());
    }

    @Test
    void j36RefittedBoatIgnoresHitsAndFalls() {
        AbstractBoat boat = boatOnStone();
        // One fitted item is enough to make the boat refitted.
        fit(boat, LEFT_FRONT, new ItemStack(Items.GLASS));
        // Five hits from a player who is not sneaking leave the boat standing.
        hit(boat, 5);
        // A direct 100-point hit from a generic source is also refused.
        assertFalse(boat.hurtServer(level, level.damageSources().generic(), 100.0F));
        // Landing after a 5-block fall breaks a plain boat on land.
        boat.fallDistance = 5.0;
        tick(2);
        assertTrue(boat.isAlive());
        assertEquals(0.0F, boat.getDamage());
        // A sneaking player's hits do count: j37.
    }

    @Test
    void j37SneakingHitsPackTheRefitAndPlacingRestoresIt() {
        AbstractBoat boat = boatOnStone();
        fit(boat, FRONT, new ItemStack(Items.IRON_SWORD));
        fit(boat, BACK, new ItemStack(Items.CHEST));
        inv(boat).getCargoInventory().setItem(4, new ItemStack(Items.APPLE, 5));
        // Sneaking is what makes the hits below count.
        player.setShiftKeyDown(true);
        hit(boat, 5);
        // One tick lets the removal and the drop take effect.
        tick(1);
        assertTrue(boat.isRemoved());
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, AROUND);
        assertEquals(1, drops.size(), "the refit goes into the boat item, nothing onto the ground");
        ItemStack packed = drops.get(0).getItem();
        assertSame(Items.OAK_BOAT, packed.getItem());
        List<String> tooltip = packed.getTooltipLines(Item.TooltipContext.of(level), player, TooltipFlag.NORMAL)
                .stream().map(Component::getString).toList();
        // Only the boat name and the two fitted items are listed; the five apples are not, yet
        // they are restored below.
        assertEquals(List.of(name(Items.OAK_BOAT), name(Items.IRON_SWORD) + " x1", name(Items.CHEST) + " x1"), tooltip);

        // The player picks it up and places it on the stone, looking down.
        drops.get(0).discard();
        player.setItemInHand(InteractionHand.MAIN_HAND, packed);
        // Pitch 90 makes the player look straight down at the stone, where useItem places the
        // boat.
        player.snapTo(0.5, 0.0, 0.5, 0.0F, 90.0F);
        mc.gameMode.useItem(client(), InteractionHand.MAIN_HAND);
        List<AbstractBoat> placed = level.getEntitiesOfClass(AbstractBoat.class, AROUND);
        assertEquals(1, placed.size());
        BoatInventory inv = inv(placed.get(0));
        assertSame(Items.IRON_SWORD, inv.getInventory(FRONT).getItem(0).getItem());
        assertSame(Items.CHEST, inv.getInventory(BACK).getItem(0).getItem());
        assertEquals(5, inv.getCargoInventory().getItem(4).getCount());
        // Placing the boat uses up the packed item.
        assertTrue(player.getMainHandItem().isEmpty());
    }

    @Test
    void j38SavedBoatLoadsWithItsRefit() {
        AbstractBoat boat = boatOnStone();
        BoatInventory inv = inv(boat);
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // The damage value shows item components surviving the round trip.
        sword.setDamageValue(7);
        fit(boat, FRONT, sword);
        fit(boat, BACK, new ItemStack(Items.FURNACE));
        // Fuel slot content and the first furnace data value must both be restored.
        inv.getFurnaceLogic().getContainer().setItem(1, new ItemStack(Items.LAVA_BUCKET));
        inv.getFurnaceLogic().getData().set(0, 120);
        inv.getCargoInventory().setItem(26, new ItemStack(Items.GUNPOWDER, 3));

        // The original is discarded before loading, so the boat inspected next is a fresh entity
        // built from the tag.
        var tag = save(boat);
        boat.discard();
        BoatInventory loaded = inv(load(tag));
        assertEquals(7, loaded.getInventory(FRONT).getItem(0).getDamageValue());
        assertSame(Items.FURNACE, loaded.getInventory(BACK).getItem(0).getItem());
        assertSame(Items.LAVA_BUCKET, loaded.getFurnaceLogic().getContainer().getItem(1).getItem());
        assertEquals(120, loaded.getFurnaceLogic().getData().get(0));
        assertEquals(3, loaded.getCargoInventory().getItem(26).getCount());
    }

    @Test
    void j39ServerStateReachesTrackingClients() {
        AbstractBoat boat = boatOnStone();
        int id = boat.getId();
        fit(boat, LEFT_FRONT, new ItemStack(Items.GLASS));
        // Within range the fitted glass reaches the client cache.
        assertSame(Items.GLASS, ClientBoatCache.getItem(id, LEFT_FRONT.ordinal()).getItem());

        // Out of tracking range a change is not sent; coming back in range brings it.
        player.snapTo(500.0, 0.0, 0.0);
        tick(1);
        fit(boat, FRONT, new ItemStack(Items.LEAD));
        // The lead fitted while out of range has not been sent.
        assertTrue(ClientBoatCache.getItem(id, FRONT.ordinal()).isEmpty());
        player.snapTo(0.0, 0.0, 0.0);
        // Two ticks let tracking resume and the missed state arrive.
        tick(2);
        assertSame(Items.LEAD, ClientBoatCache.getItem(id, FRONT.ordinal()).getItem());

        // The client's copy leaves (cache dropped) and joins again (asks the server).
        clientCopy(boat).discard();
        // Removing the client's copy drops its cache entry.
        mc.level.removeRemovedEntities();
        assertFalse(ClientBoatCache.hasData(id));
        // The client asks the server again and the lead comes back.
        Main.syncClient();
        tick(1);
        assertSame(Items.LEAD, ClientBoatCache.getItem(id, FRONT.ordinal()).getItem());

        // After a disconnect the cache holds nothing for the boat; the finally block reconnects
        // the player so later tests start connected.
        PlayNetworkingImpl.disconnect();
        try {
            assertFalse(ClientBoatCache.hasData(id));
        } finally {
            PlayNetworkingImpl.connect(player);
        }
    }
}
