package com.briderio.boatrefit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.client.BoatKeyMappings;
import com.briderio.boatrefit.client.ClientBoatCache;
import com.briderio.boatrefit.init.ModItems;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J33 treads, J34 glass hull, J35 elytra flight: a full set of one part on the four sides. */
class HullAndFlightTest extends HostSupport {

    /** The boat, facing +Z, with {@code part} on its four sides, driven by the player. */
    private static AbstractBoat drivenBoat(AbstractBoat boat, Item part) {
        for (BoatDirection side : new BoatDirection[] {BoatDirection.LEFT_FRONT, BoatDirection.LEFT_BACK,
                BoatDirection.RIGHT_FRONT, BoatDirection.RIGHT_BACK}) {
            fit(boat, side, new ItemStack(part));
        }
        mc.gameMode.interact(client(), clientCopy(boat), InteractionHand.MAIN_HAND);
        tick(1);
        assertSame(boat, player.getVehicle());
        return boat;
    }

    /** Holds a key for {@code ticks} client ticks. */
    private static void hold(KeyMapping key, int ticks) {
        key.setDown(true);
        tick(ticks);
        key.setDown(false);
    }

    @AfterEach
    void releaseKeys() {
        KeyMapping.releaseAll();
    }

    @Test
    void j33TreadsDriveOnLandStepUpAndJump() {
        fill(-4, -1, -2, 4, -1, 20, Blocks.STONE.defaultBlockState());
        fill(-4, 0, 6, 4, 0, 20, Blocks.STONE.defaultBlockState());
        AbstractBoat boat = drivenBoat(Main.spawnBoat(0.5, 0.0, 2.5), ModItems.AMPHIBIOUS_TREAD);
        AbstractBoat driven = clientCopy(boat);
        // Paddling forward on land: a plain boat keeps 0.6 of its speed there and makes at most
        // 0.1 a tick (2 blocks in 20 ticks); treads keep 0.9, and climb the block step at z 6.
        mc.options.keyUp.setDown(true);
        tick(20);
        mc.options.keyUp.setDown(false);
        assertTrue(driven.getZ() > 6.5);
        assertEquals(1.0, driven.getY(), 1e-6);
        tick(1);
        assertEquals(driven.getZ(), boat.getZ(), 0.5);
        assertEquals(1.0, boat.getY(), 1e-6);

        hold(BoatKeyMappings.BOAT_JUMP, 1);
        tick(1);
        assertTrue(driven.getY() > 1.4);
    }

    @Test
    void j34GlassHullDivesRisesKeepsAirAndLights() {
        BuiltInRegistries.FLUID.addToTag(FluidTags.WATER, Fluids.WATER);
        fill(-4, -12, -2, 4, -12, 8, Blocks.STONE.defaultBlockState());
        fill(-4, -11, -2, 4, -1, 8, Blocks.WATER.defaultBlockState());
        AbstractBoat boat = drivenBoat(Main.spawnBoat(0.5, -0.3, 2.5), Items.GLASS);
        BoatInventory inv = inv(boat);
        tick(2);
        BlockPos surfaceLight = inv.getLightPos();
        assertEquals(boat.blockPosition(), surfaceLight);
        assertSame(Blocks.LIGHT, level.getBlockState(surfaceLight).getBlock());

        hold(BoatKeyMappings.BOAT_DESCEND, 25);
        assertEquals(1, inv.getSubmergeDirection());
        tick(2);
        double depth = boat.getY();
        assertTrue(depth < -3.0);
        // Held at depth, past the time a sunk boat throws its riders out; the rider breathes.
        tick(70);
        assertEquals(depth, boat.getY(), 1e-6);
        assertSame(boat, player.getVehicle());
        assertTrue(player.isUnderWater());
        assertEquals(player.getMaxAirSupply(), player.getAirSupply());
        assertEquals(boat.blockPosition(), inv.getLightPos());
        assertSame(Blocks.LIGHT, level.getBlockState(inv.getLightPos()).getBlock());
        assertSame(Blocks.WATER, level.getBlockState(surfaceLight).getBlock());

        hold(BoatKeyMappings.BOAT_JUMP, 5);
        assertEquals(2, inv.getSubmergeDirection());
        tick(1);
        assertTrue(boat.getY() > depth + 0.5);
    }

    @Test
    void j34GlassHullOnTheBeachLeavesItDry() {
        BuiltInRegistries.FLUID.addToTag(FluidTags.WATER, Fluids.WATER);
        fill(-4, -1, -2, 4, -1, 8, Blocks.STONE.defaultBlockState());
        fill(-4, 0, 3, 4, 0, 8, Blocks.WATER.defaultBlockState());
        // Pulled up on the beach, its stern in the water: the light goes into the air it stands in.
        AbstractBoat boat = drivenBoat(Main.spawnBoat(0.5, 0.0, 2.5), Items.GLASS);
        BlockPos beach = new BlockPos(0, 0, 2);
        assertEquals(beach, inv(boat).getLightPos());
        assertSame(Blocks.LIGHT, level.getBlockState(beach).getBlock());
        // Without its full glass the light goes, and no water is left on the beach.
        fit(boat, BoatDirection.LEFT_FRONT, ItemStack.EMPTY);
        tick(1);
        assertTrue(level.getBlockState(beach).isAir());
    }

    @Test
    void j35ElytraBoatFliesPitchesAndTurns() {
        FuelValues.vanillaBurnTimes().add(Items.LAVA_BUCKET, 20000);
        fill(-4, -1, -2, 4, -1, 6, Blocks.STONE.defaultBlockState());
        AbstractBoat boat = Main.spawnBoat(0.5, 0.0, 2.5);
        fit(boat, BoatDirection.BACK, new ItemStack(Items.FURNACE));
        inv(boat).getFurnaceLogic().getContainer().setItem(1, new ItemStack(Items.LAVA_BUCKET));
        drivenBoat(boat, Items.ELYTRA);
        AbstractBoat flying = clientCopy(boat);
        BoatInventory inv = inv(boat);

        hold(BoatKeyMappings.BOAT_BOOST, 1);
        tick(1);
        assertTrue(inv.getBoostLogic().isBoosting());
        // Lift-off climbs; level flight after it at 1.5 blocks a tick.
        tick(25);
        assertTrue(flying.getY() > 3.0);
        assertTrue(flying.getZ() > 30.0);
        assertEquals(0.0F, ClientBoatCache.getElytraPitch(boat.getId()));

        hold(BoatKeyMappings.BOAT_DESCEND, 5);
        assertEquals(2, inv.getElytraPitchDir());
        assertEquals(-8.0F, ClientBoatCache.getElytraPitch(boat.getId()));
        assertTrue(flying.getDeltaMovement().y < 0.0);

        float yaw = flying.getYRot();
        hold(mc.options.keyLeft, 5);
        assertEquals(1, inv.getElytraTurnDir());
        assertEquals(yaw - 12.0F, flying.getYRot(), 1e-4);
    }
}
