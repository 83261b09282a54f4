/*
 * Tests tools fitted in the bow of a driverless boat moving along +Z: a fishing rod that catches
 * into cargo or drops loot at the rider, and a pickaxe, hoe and axe that change blocks ahead. Each
 * test registers the blocks, tags, loot and fluids it needs into the host registries and builds
 * the ground with fill. It then ticks until the effect shows and reads block states, entity lists
 * and item damage values. The rod's damage value serves as the count of catches, read by both
 * fishUntilCatch and catches().
 */
package com.briderio.boatrefit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.config.FishingRodConfig;
import com.briderio.boatrefit.util.BoatFishingPositions;
import com.mojang.blaze3d.vertex.RecordingVertexConsumer;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.BlockTransformer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** J25 fishing bow, J26 digging bow, J27 hoe bow, J28 axe bow: a tool in the bow, run by the boat's tick. */
class BowToolsTest extends HostSupport {
    /**
     * Boat start; floors are laid one block below Y, so the boat sits on them.
     */
    private static final int X = 20, Y = 64, Z = 20;

    private static void put(int x, int y, int z, Block block) {
        // A fill from a position to itself sets that single block.
        fill(x, y, z, x, y, z, block.defaultBlockState());
    }

    private static void floor(Block block) {
        // A 7 by 9 floor from three blocks behind to five ahead of the start, one block below Y.
        fill(X - 3, Y - 1, Z - 3, X + 3, Y - 1, Z + 5, block.defaultBlockState());
    }

    /** A vanilla block the stand-in lacks, registered once under its vanilla id (host data). */
    private static Block vanilla(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        // Returns an existing registration, so a second call, in this or a later test, never
        // registers the same id twice; otherwise it adds a bare block with only its id set.
        if (BuiltInRegistries.BLOCK.containsKey(id)) return BuiltInRegistries.BLOCK.getValue(id);
        return Registry.register(BuiltInRegistries.BLOCK, id,
                new Block(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id))));
    }

    private static TagKey<Block> blockTag(String path) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path));
    }

    private static AbstractBoat boatAt() {
        tick(5); // past the tools' first cooldown, counted from game time 0
        // Centred on the start block.
        return Main.spawnBoat(X + 0.5, Y, Z + 0.5);
    }

    /** Drives the driverless boat forward (+Z, yaw 0) for the given ticks. */
    private static void drive(AbstractBoat boat, double speed, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Vertical motion is zeroed each tick, so the boat holds its height over water or
            // ground.
            boat.setDeltaMovement(0.0, 0.0, speed);
            tick(1);
        }
    }

    private static <T extends Entity> List<T> all(Class<T> type) {
        // Scans every entity in the level, not just an area, so drops and orbs anywhere are found.
        return level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Water one block deep in front of and under the boat, fishing loot as host data; ticks until a catch. */
    private AbstractBoat fishUntilCatch(boolean chestStern, boolean ridden) {
        // A fishing loot table giving two apples, so a catch can be told apart from anything else
        // in the world.
        level.getServer().reloadableRegistries().putLootTable(BuiltInLootTables.FISHING,
                LootTable.of(List.of(new ItemStack(Items.APPLE, 2))));
        // Adds the water fluid to the water tag, so tag checks on the water floor succeed.
        BuiltInRegistries.FLUID.addToTag(FluidTags.WATER, Fluids.WATER);
        floor(Blocks.WATER);
        AbstractBoat boat = boatAt();
        if (chestStern) fit(boat, BoatDirection.BACK, new ItemStack(Items.CHEST));
        fit(boat, BoatDirection.FRONT, new ItemStack(Items.FISHING_ROD));
        if (ridden) player.startRiding(boat, true, true);
        // Stops at the first tick where the rod has taken wear, that is after the first catch, or
        // after 1000 ticks; callers then assert on the wear.
        for (int i = 0; i < 1000 && inv(boat).getInventory(BoatDirection.FRONT).getItem(0).getDamageValue() == 0; i++) tick(1);
        return boat;
    }

    @Test
    void j25FishingBowCatchesIntoCargoWithXpAndWear() {
        AbstractBoat boat = fishUntilCatch(true, false);
        // Damage 1 means exactly one catch wore the rod.
        assertEquals(1, inv(boat).getInventory(BoatDirection.FRONT).getItem(0).getDamageValue());
        ItemStack caught = inv(boat).getCargoInventory().getItem(0);
        assertTrue(caught.is(Items.APPLE));
        assertEquals(2, caught.getCount());
        // With a chest in the stern the catch goes to cargo, so no item entity is left in the
        // world.
        assertTrue(all(ItemEntity.class).isEmpty());
        assertFalse(all(ExperienceOrb.class).isEmpty());
    }

    @Test
    void j25FishingWithoutCargoDropsLootAtHelmsman() {
        AbstractBoat boat = fishUntilCatch(false, true);
        List<ItemEntity> drops = all(ItemEntity.class);
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().is(Items.APPLE));
        // Dropped above the rider's head and on the rider's X and Z within 0.01.
        assertTrue(drops.get(0).getY() > player.getY() + player.getBbHeight());
        assertEquals(player.getX(), drops.get(0).getX(), 0.01);
        assertEquals(player.getZ(), drops.get(0).getZ(), 0.01);
        assertTrue(boat.hasPassenger(player));
        // J40: past the recast delay the new hook is drawn, its line from the boat's line start.
        tick(30);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        LevelRenderer.renderLevel(DeltaTracker.ONE, collector);
        SubmitNodeCollector.Submit line = collector.submits().stream()
                .filter(s -> s.kind() == SubmitNodeCollector.Kind.CUSTOM_GEOMETRY && s.renderType().name().equals("lines"))
                .findFirst().orElseThrow();
        // The first vertex of the line, still in the line's local space.
        RecordingVertexConsumer.Vertex from = line.vertices().get(0);
        // The submit's pose moves that vertex into world space, where it can be compared with the
        // computed start.
        Vector3f drawn = line.pose().transformPosition(new Vector3f(from.x, from.y, from.z));
        // The client copy gives the boat's position and yaw as the renderer saw them.
        AbstractBoat seen = clientCopy(boat);
        Vec3 start = BoatFishingPositions.lineStartWorld(seen.getX(), seen.getY(), seen.getZ(), seen.getYRot(),
                FishingRodConfig.get().lineStart);
        // Must match the configured line start within 0.001 blocks.
        assertEquals(0.0, start.distanceTo(new Vec3(drawn.x, drawn.y, drawn.z)), 1e-3);
    }

    private static int catches(AbstractBoat boat) {
        // The rod's wear equals the catches made so far.
        return inv(boat).getInventory(BoatDirection.FRONT).getItem(0).getDamageValue();
    }

    @Test
    void j25BoatsFarApartEachCatch() {
        AbstractBoat near = fishUntilCatch(false, false);
        // A second fishing boat 40 blocks off: each hook's owner stays by its own boat.
        fill(X + 37, Y - 1, Z - 3, X + 43, Y - 1, Z + 5, Blocks.WATER.defaultBlockState());
        AbstractBoat far = Main.spawnBoat(X + 40.5, Y, Z + 0.5);
        fit(far, BoatDirection.FRONT, new ItemStack(Items.FISHING_ROD));
        // Ticks until the near boat has a second catch and the far boat its first, for at most
        // 2000 ticks.
        for (int i = 0; i < 2000 && (catches(near) < 2 || catches(far) < 1); i++) tick(1);
        assertTrue(catches(near) >= 2);
        assertTrue(catches(far) > 0);
    }

    @Test
    void j26DiggingBowMinesMineableBlocksAhead() {
        // Stone and dirt are tagged so the mining rules can tell which tool each block needs.
        BuiltInRegistries.BLOCK.addToTag(blockTag("mineable/pickaxe"), Blocks.STONE);
        BuiltInRegistries.BLOCK.addToTag(blockTag("mineable/shovel"), Blocks.DIRT);
        floor(Blocks.BRICKS);
        // Two rows ahead of the start: stone fits the pickaxe, dirt the shovel, and bricks carry
        // neither tag.
        put(X, Y, Z + 2, Blocks.STONE);
        put(X + 1, Y + 1, Z + 2, Blocks.STONE);
        put(X - 1, Y, Z + 2, Blocks.DIRT);
        put(X + 1, Y, Z + 2, Blocks.BRICKS);
        AbstractBoat boat = boatAt();
        ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
        fit(boat, BoatDirection.FRONT, pickaxe);
        drive(boat, 0.3, 1);
        assertTrue(level.getBlockState(new BlockPos(X, Y, Z + 2)).isAir());
        assertTrue(level.getBlockState(new BlockPos(X + 1, Y + 1, Z + 2)).isAir());
        // Dirt stays, since only blocks in the pickaxe tag are mined.
        assertSame(Blocks.DIRT, level.getBlockState(new BlockPos(X - 1, Y, Z + 2)).getBlock());
        assertSame(Blocks.BRICKS, level.getBlockState(new BlockPos(X + 1, Y, Z + 2)).getBlock());
        // Two blocks mined, two points of wear.
        assertEquals(2, pickaxe.getDamageValue());
    }

    @Test
    void j27HoeBowTillsGroundAhead() {
        // Farmland is registered here as the hoe's result block.
        Block farmland = vanilla("farmland");
        floor(Blocks.DIRT);
        AbstractBoat boat = boatAt();
        ItemStack hoe = new ItemStack(Items.IRON_HOE);
        // The transform turns only dirt into farmland and gives null for any other block.
        BlockTransformer.StateProvider till = (lvl, random, pos) ->
                lvl.getBlockState(pos).is(Blocks.DIRT) ? farmland.defaultBlockState() : null;
        // The hoe carries the transform as its block transformer component, so the tilling result
        // comes from the item's own data.
        hoe.set(DataComponents.BLOCK_TRANSFORMER, Holder.direct(new BlockTransformer(List.of(
                new BlockTransformer.BlockTransformData(Holder.direct(till), Set.of(), false, Optional.empty())))));
        fit(boat, BoatDirection.FRONT, hoe);
        drive(boat, 0.3, 1);
        // The row the boat ended on; the loop checks a 3 by 3 patch in the three rows ahead of it.
        int row = (int) Math.floor(boat.getZ());
        for (int d = 1; d <= 3; d++)
            for (int w = -1; w <= 1; w++)
                assertSame(farmland, level.getBlockState(new BlockPos(X + w, Y - 1, row + d)).getBlock());
        // The row behind the boat stays dirt.
        assertSame(Blocks.DIRT, level.getBlockState(new BlockPos(X, Y - 1, row - 1)).getBlock());
        // One tilling pass wears the hoe by one point.
        assertEquals(1, hoe.getDamageValue());
    }

    @Test
    void j28AxeBowChopsLogsAndLeavesAhead() {
        Block log = vanilla("oak_log");
        Block leaves = vanilla("oak_leaves");
        // Tagged as logs and leaves so the axe bow takes them.
        BuiltInRegistries.BLOCK.addToTag(BlockTags.LOGS, log);
        BuiltInRegistries.BLOCK.addToTag(BlockTags.LEAVES, leaves);
        floor(Blocks.BRICKS);
        put(X, Y, Z + 2, log);
        put(X, Y + 1, Z + 2, leaves);
        put(X - 1, Y, Z + 2, Blocks.BRICKS);
        AbstractBoat boat = boatAt();
        ItemStack axe = new ItemStack(Items.IRON_AXE);
        fit(boat, BoatDirection.FRONT, axe);
        drive(boat, 0.3, 1);
        assertTrue(level.getBlockState(new BlockPos(X, Y, Z + 2)).isAir());
        assertTrue(level.getBlockState(new BlockPos(X, Y + 1, Z + 2)).isAir());
        // Untagged bricks beside the log are kept.
        assertSame(Blocks.BRICKS, level.getBlockState(new BlockPos(X - 1, Y, Z + 2)).getBlock());
        // Log and leaves give two points of wear.
        assertEquals(2, axe.getDamageValue());
    }
}
