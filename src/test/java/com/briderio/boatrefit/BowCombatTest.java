/*
 * Tests bow weapons and the bow shield against armor stands on a stone floor, with a driverless
 * boat pushed along +Z by setting its motion each tick. Damage is read from stand health, weapon
 * and shield wear from item damage values. Shield carrying is read from both the server's stand
 * count in AREA and the client cache of carried groups. Stands taken up by the shield leave the
 * world, which is why stands() drops and later rises again once they are let go.
 */
package com.briderio.boatrefit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.client.ShieldCarryClientCache;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ArmorStandRenderState;
import net.minecraft.client.main.Main;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** J29 weapon bow and J30 shield bow: the bow item acting in the boat's tick and on hits. */
class BowCombatTest extends HostSupport {
    /**
     * Test origin; AREA reaches 8 blocks each side on X, from 8 behind to 12 ahead on Z, and from
     * 2 below to 4 above Y, wide enough to find stands that are released or thrown back.
     */
    private static final int X = 20, Y = 64, Z = 20;
    private static final AABB AREA = new AABB(X - 8, Y - 2, Z - 8, X + 8, Y + 4, Z + 12);

    /** Stone ground; the player stands near (tracking the boat); a boat facing +Z at the given height. */
    private static AbstractBoat boatOverGround(double y, ItemStack bow) {
        // The stone layer lies one block below Y, so a boat spawned at Y rests on it and ground
        // friction slows it.
        fill(X - 4, Y - 1, Z - 4, X + 4, Y - 1, Z + 8, Blocks.STONE.defaultBlockState());
        player.resetFallDistance(); // it has been falling through the empty world since start
        // Three blocks to the side and four behind the boat's start, off the +Z line the boat
        // travels.
        player.teleportTo(X + 3.5, Y, Z - 3.5);
        // Restores full health so the shield test can compare against 20 whatever earlier tests
        // did to the player.
        player.setHealth(player.getMaxHealth());
        AbstractBoat boat = Main.spawnBoat(X + 0.5, y, Z + 0.5);
        fit(boat, BoatDirection.FRONT, bow);
        return boat;
    }

    private static ArmorStand stand(double x, double z) {
        // Offsets are relative to the test origin; every stand stands at ground height Y.
        ArmorStand stand = new ArmorStand(level, X + x, Y, Z + z);
        level.addFreshEntity(stand);
        return stand;
    }

    /** The driverless boat is pushed forward each tick, as its own motion. */
    private static void drive(AbstractBoat boat, double speed, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Vertical motion is kept, so a boat started above the ground, as in the mace test,
            // keeps falling while it moves forward.
            boat.setDeltaMovement(0.0, boat.getDeltaMovement().y, speed);
            tick(1);
        }
    }

    private static List<ArmorStand> stands() {
        return level.getEntitiesOfClass(ArmorStand.class, AREA);
    }

    @Test
    void j29WeaponBowHitsLivingEntityAheadWhenFast() {
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        AbstractBoat boat = boatOverGround(Y, sword);
        ArmorStand ahead = stand(0.5, 2.2);
        ArmorStand beside = stand(2.5, 0.5);
        drive(boat, 0.15, 2); // too slow: 0.09 after ground friction
        // 20 is a fresh stand's health; unchanged means the slow pass did not hit.
        assertEquals(20.0F, ahead.getHealth());
        drive(boat, 0.3, 3);
        assertEquals(14.0F, ahead.getHealth()); // 1 + 5 attack damage, once within the hit cooldown
        // The stand two blocks to the side, off the line of travel, takes nothing.
        assertEquals(20.0F, beside.getHealth());
        // One hit wears the sword by exactly one point.
        assertEquals(1, sword.getDamageValue());
        // An axe in the bow hits with its own attack damage.
        fit(boat, BoatDirection.FRONT, new ItemStack(Items.IRON_AXE));
        // A fresh stand further along the path, starting again at 20 health, so the loss shows the
        // axe's damage alone.
        ArmorStand next = stand(0.5, 3.0);
        drive(boat, 0.3, 2);
        assertEquals(11.0F, next.getHealth()); // 1 + 8
    }

    @Test
    void j29MaceFromAboveSmashesAround() {
        // Cleared so the event check below sees only events from this smash.
        level.levelEvents.clear();
        // The boat starts two blocks above the floor, so it is falling when it reaches the target.
        AbstractBoat boat = boatOverGround(Y + 2, new ItemStack(Items.MACE));
        ArmorStand target = stand(0.5, 2.0);
        ArmorStand near = stand(2.5, 2.0);
        drive(boat, 0.3, 1);
        // A loss of 6, the same as the sword hit, for the stand struck directly.
        assertEquals(14.0F, target.getHealth());
        assertEquals(12.0F, near.getHealth()); // SMASH_DAMAGE
        assertTrue(near.getDeltaMovement().y > 0.0);
        assertTrue(level.levelEvents.stream().anyMatch(e -> e.type() == 2013));
    }

    @Test
    void j30ShieldBowCarriesTwoMobsAndReleasesThem() {
        AbstractBoat boat = boatOverGround(Y, new ItemStack(Items.SHIELD));
        // Three stands in a row ahead, 0.4 apart; the shield takes two of them and leaves one in
        // the world.
        stand(0.5, 2.0);
        stand(0.5, 2.4);
        stand(0.5, 2.8);
        drive(boat, 0.5, 1);
        assertEquals(1, stands().size());
        assertEquals(2, ShieldCarryClientCache.groups().get(boat.getId()).size());
        // J40: the two carried stands are drawn ahead of the boat in a frame.
        long drawn = LevelRenderer.renderLevel(DeltaTracker.ONE, new SubmitNodeCollector()).entityRenderStates.stream()
                .filter(state -> state instanceof ArmorStandRenderState).count();
        assertEquals(3, drawn);
        drive(boat, 0.5, 2);
        // After 19 stopped ticks the carry still holds, as the next check shows.
        drive(boat, 0.0, 19);
        assertEquals(1, stands().size());
        drive(boat, 0.0, 1); // 20 ticks below holding speed: all let go
        assertEquals(3, stands().size());
        assertFalse(ShieldCarryClientCache.groups().containsKey(boat.getId()));
        // Released stands are set down ahead of the boat, at a greater Z.
        assertTrue(stands().stream().allMatch(s -> s.getZ() > boat.getZ()));
    }

    @Test
    void j30CarriedMobHitsWallAndIsThrownBackHurt() {
        AbstractBoat boat = boatOverGround(Y, new ItemStack(Items.SHIELD));
        // A stone wall three wide and two high, five blocks ahead, across the carried stand's
        // path.
        fill(X - 1, Y, Z + 5, X + 1, Y + 1, Z + 5, Blocks.STONE.defaultBlockState());
        stand(0.5, 2.0);
        level.sounds.clear();
        drive(boat, 0.5, 1);
        // None in the world means the stand was taken up by the shield rather than knocked away.
        assertEquals(0, stands().size());
        drive(boat, 0.5, 10);
        List<ArmorStand> back = stands();
        assertEquals(1, back.size());
        assertTrue(back.get(0).getHealth() <= 15.0F); // at least the base 5 impact damage
        // It lands back on the boat's side of the wall.
        assertTrue(back.get(0).getZ() < Z + 5);
        assertTrue(level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.GENERIC_EXPLODE.value()));
    }

    @Test
    void j30ShieldBowBlocksHitsFromAheadToRiderAndBoat() {
        ItemStack shield = new ItemStack(Items.SHIELD);
        AbstractBoat boat = boatOverGround(Y, shield);
        // Riding puts the player in the spot the bow shield guards.
        player.startRiding(boat, true, true);
        ArmorStand front = stand(0.5, 3.0);
        ArmorStand back = stand(0.5, -2.5);
        level.sounds.clear();
        // hurtServer returns false for a blocked hit, and health stays at 20.
        assertFalse(player.hurtServer(level, level.damageSources().mobAttack(front), 5.0F));
        assertEquals(20.0F, player.getHealth());
        assertEquals(6, shield.getDamageValue()); // 1 + floor(5)
        assertTrue(level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.SHIELD_BLOCK));
        boat.hurtServer(level, level.damageSources().mobAttack(front), 4.0F);
        // A blocked 4-point hit on the boat adds 1 + 4 = 5 wear, taking the shield from 6 to 11.
        assertEquals(11, shield.getDamageValue());
        // From behind the bow shield does nothing.
        assertTrue(player.hurtServer(level, level.damageSources().mobAttack(back), 5.0F));
        assertEquals(15.0F, player.getHealth());
        assertEquals(11, shield.getDamageValue());
        // Leaves the player at full health for later tests.
        player.setHealth(player.getMaxHealth());
    }
}
