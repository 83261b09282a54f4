/*
 * Exercises the stern parts of a refitted boat on a dirt floor: chest cargo, furnace smelting and
 * boost, dropper drops and sapling planting, and the bed seat with its respawn point. Each test
 * fits a part with fit and then drives it as a player would: sneak right-click opens the refit
 * menu, and slot clicks and button ids go through the client game mode. Key mappings are held down
 * and the whole host is advanced with tick. Helpers map player inventory slots to menu indices,
 * count recorded sounds and cargo items, and read the drawn pose of the riding player. The
 * AfterEach hook releases the boost and inventory keys so a pressed key can't carry into the next
 * test.
 */
package com.briderio.boatrefit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briderio.boatrefit.capability.BoatBoostLogic;
import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.client.BoatKeyMappings;
import com.briderio.boatrefit.config.BedRenderConfig;
import com.briderio.boatrefit.menu.BoatMenuLayout;
import com.briderio.boatrefit.menu.BoatRefitMenu;
import com.briderio.boatrefit.screen.BoatRefitScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J07 chest, J08 furnace, J09 furnace boost, J10 dropper, J11 bed: the stern functions. */
class SternFunctionsTest extends HostSupport {

    /** A dirt floor at y 63, the player standing on it and a boat on it, heading +Z. */
    private static AbstractBoat boatOnFloor() {
        // The floor runs from z -3 to 20, giving the boat at z 3 seventeen blocks ahead for the
        // boost and dropper tests to move into.
        fill(-3, 63, -3, 3, 63, 20, Blocks.DIRT.defaultBlockState());
        player.setPos(0.5, 64.0, 0.5);
        // The server player and its client copy are placed together so interactions from the
        // client reach the boat on both sides.
        client().setPos(0.5, 64.0, 0.5);
        return Main.spawnBoat(0.5, 64.0, 3.0);
    }

    @AfterEach
    void releaseKeys() {
        // Both keys are set down by tests and stay down unless released here.
        BoatKeyMappings.BOAT_BOOST.setDown(false);
        mc.options.keyInventory.setDown(false);
    }

    /** Sneak + right-click on the boat; returns the client's refit menu. */
    private static BoatRefitMenu openRefit(AbstractBoat boat) {
        // Sneak is set on both sides for the interaction and cleared afterwards, so later interact
        // calls board the boat instead of opening the menu.
        player.setShiftKeyDown(true);
        client().setShiftKeyDown(true);
        mc.gameMode.interact(client(), clientCopy(boat), InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        client().setShiftKeyDown(false);
        // One tick lets the menu opened on the server reach the client before the screen and the
        // client's menu are read.
        tick(1);
        assertTrue(mc.gui.screen() instanceof BoatRefitScreen);
        return (BoatRefitMenu) client().containerMenu;
    }

    private static void click(BoatRefitMenu menu, int slot) {
        // PICKUP with button 0 acts as a left click: it takes up the slot's stack, or puts down
        // the carried stack, swapping the two when both are present.
        mc.gameMode.handleContainerInput(menu.containerId, slot, 0, ContainerInput.PICKUP, client());
    }

    private static int invSlot(BoatRefitMenu menu, int index) {
        // Searches the slots for the one bound to the player inventory at that index instead of
        // assuming where the menu places player slots.
        for (Slot s : menu.slots) if (s.container instanceof Inventory && s.getContainerSlot() == index) return s.index;
        throw new AssertionError("no player slot " + index);
    }

    /** Moves a stack from the player's inventory into a menu slot by two clicks. */
    private static void put(BoatRefitMenu menu, ItemStack stack, int slot) {
        // Uses hotbar slot 8 as the staging place: the stack is put there, picked up onto the
        // cursor, then clicked into the target slot.
        player.getInventory().setItem(8, stack);
        click(menu, invSlot(menu, 8));
        click(menu, slot);
    }

    private static void button(BoatRefitMenu menu, int id) {
        mc.gameMode.handleInventoryButtonClick(menu.containerId, id);
    }

    /**
     * Counts the sounds the host level has recorded for this event, matched by identity; tests
     * clear level.sounds first where the counts matter.
     */
    private static long sounds(SoundEvent sound) {
        return level.sounds.stream().filter(s -> s.sound() == sound).count();
    }

    // Menu slots: 1 = stern, 16..42 = cargo (16..24 the left 3x3), 43/44/45 = furnace in/fuel/out.
    @Test
    void j07ChestSternGives27CargoSlotsKeptWithBoat() {
        AbstractBoat boat = boatOnFloor();
        fit(boat, BoatDirection.BACK, new ItemStack(Items.CHEST));
        BoatRefitMenu menu = openRefit(boat);
        // Menu slots 16 to 42 are the cargo grid, and with a chest stern all 27 of them are
        // active.
        assertEquals(27, menu.slots.subList(16, 43).stream().filter(Slot::isActive).count());
        // Menu slot 42, the last cargo slot, maps to cargo index 26.
        put(menu, new ItemStack(Items.FLINT, 5), 42);
        assertTrue(inv(boat).getCargoInventory().getItem(26).is(Items.FLINT));
        // A barrel is a chest too: swapping it in keeps the cargo.
        put(menu, new ItemStack(Items.BARREL), 1);
        // The chest swapped out of the stern slot is on the cursor now, so this click returns it
        // to hotbar slot 8.
        click(menu, invSlot(menu, 8));
        assertTrue(inv(boat).getInventory(BoatDirection.BACK).getItem(0).is(Items.BARREL));
        assertEquals(5, inv(boat).getCargoInventory().getItem(26).getCount());
        // Closing and reopening builds a fresh menu, so the flint read back comes from the cargo
        // the boat keeps.
        player.closeContainer();
        menu = openRefit(boat);
        assertEquals(5, menu.slots.get(42).getItem().getCount());
        assertTrue(menu.slots.get(42).getItem().is(Items.FLINT));
    }

    @Test
    void j08FurnaceSternSmeltsInBoatTickWithProgressShown() {
        // A 20-tick smelt of flint into iron nuggets, added to the server's recipe manager for the
        // furnace stern to use.
        Main.server.getRecipeManager().add(new RecipeHolder<>(
                ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe")),
                        Identifier.fromNamespaceAndPath("t2", "flint_to_nugget")),
                new SmeltingRecipe("", Ingredient.of(Items.FLINT), new ItemStackTemplate(Items.IRON_NUGGET), 0.1f, 20)));
        level.fuelValues().add(Items.LAVA_BUCKET, 20000);
        AbstractBoat boat = boatOnFloor();
        fit(boat, BoatDirection.BACK, new ItemStack(Items.FURNACE));
        BoatRefitMenu menu = openRefit(boat);
        // The fuel slot takes no non-fuel, and an empty bucket only while it is empty.
        Slot fuel = menu.slots.get(44);
        assertFalse(fuel.mayPlace(new ItemStack(Items.APPLE)));
        assertTrue(fuel.mayPlace(new ItemStack(Items.BUCKET)));
        put(menu, new ItemStack(Items.FLINT, 2), 43);
        put(menu, new ItemStack(Items.LAVA_BUCKET), 44);
        // After ten ticks the first flint is mid-smelt, so both the arrow and the flame sprites
        // have nonzero size.
        tick(10);
        // A frame is drawn by hand here to get the sprite list with its sizes.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc.gui.guiWidth(), mc.gui.guiHeight());
        mc.gui.extractScreen(g, 0, 0, 0f);
        assertTrue(g.drawn("sprite").stream().anyMatch(d -> d.subject().toString().contains("burn_progress") && d.width() > 0));
        assertTrue(g.drawn("sprite").stream().anyMatch(d -> d.subject().toString().contains("lit_progress") && d.height() > 0));
        // Forty-five ticks in all cover both 20-tick smelts, leaving 2 nuggets in output slot 45
        // and an empty input slot 43.
        tick(35);
        // The stacks are compared through their string form, which holds item and count, because
        // ItemStack has no value equality.
        assertEquals(new ItemStack(Items.IRON_NUGGET, 2).toString(), menu.slots.get(45).getItem().toString());
        assertTrue(menu.slots.get(43).getItem().isEmpty());
        assertTrue(inv(boat).getFurnaceLogic().getContainer().getItem(1).is(Items.BUCKET));
        // Once the burnt lava leaves an empty bucket in the fuel slot, the slot refuses a second
        // bucket.
        assertFalse(fuel.mayPlace(new ItemStack(Items.BUCKET)));
    }

    @Test
    void j08FurnaceBurnsNoFuelWhileNothingCanSmelt() {
        level.fuelValues().add(Items.CHEST, 300);
        AbstractBoat boat = boatOnFloor();
        fit(boat, BoatDirection.BACK, new ItemStack(Items.FURNACE));
        var furnace = inv(boat).getFurnaceLogic().getContainer();
        furnace.setItem(1, new ItemStack(Items.CHEST, 2));
        // With an empty input, and then an apple that has no recipe, the furnace never lights, so
        // both chests are still there after ten ticks.
        tick(5); // no input
        furnace.setItem(0, new ItemStack(Items.APPLE)); // no recipe
        tick(5);
        assertEquals(2, furnace.getItem(1).getCount());
        assertFalse(inv(boat).getFurnaceLogic().isBurning());
    }

    @Test
    void j09BoostNeedsBurnableFuel() {
        AbstractBoat boat = boatOnFloor();
        fit(boat, BoatDirection.BACK, new ItemStack(Items.FURNACE));
        // An empty bucket in the fuel slot can't be burnt, so pressing boost leaves the boat
        // unboosted and the bucket in place.
        inv(boat).getFurnaceLogic().getContainer().setItem(1, new ItemStack(Items.BUCKET));
        // Without sneak the interact call boards the boat.
        mc.gameMode.interact(client(), clientCopy(boat), InteractionHand.MAIN_HAND);
        assertEquals(boat, player.getVehicle());
        BoatKeyMappings.BOAT_BOOST.setDown(true);
        tick(2);
        assertFalse(inv(boat).getBoostLogic().isBoosting());
        assertTrue(inv(boat).getFurnaceLogic().getContainer().getItem(1).is(Items.BUCKET));
    }

    @Test
    void j09FurnaceBoostBurnsOneFuelAndThrusts() {
        // The chest's 400 ticks of fuel set the boost length checked below, 400 / DURATION_DIVISOR
        // ticks.
        level.fuelValues().add(Items.CHEST, 400);
        AbstractBoat boat = boatOnFloor();
        fit(boat, BoatDirection.BACK, new ItemStack(Items.FURNACE));
        inv(boat).getFurnaceLogic().getContainer().setItem(1, new ItemStack(Items.CHEST, 2));
        // Gunpowder in cargo slot 0 is used up with the fuel; the test expects high power and one
        // explosion sound with it.
        inv(boat).getCargoInventory().setItem(0, new ItemStack(Items.GUNPOWDER));
        mc.gameMode.interact(client(), clientCopy(boat), InteractionHand.MAIN_HAND);
        tick(1);
        assertEquals(boat, player.getVehicle());
        // Clearing the records first makes the sound and particle counts cover only this boost.
        level.sounds.clear();
        level.particles.clear();
        double startZ = boat.getZ();
        BoatKeyMappings.BOAT_BOOST.setDown(true);
        // Two ticks let the key press reach the server and start the boost.
        tick(2);
        BoatBoostLogic boost = inv(boat).getBoostLogic();
        assertTrue(boost.isHighPower());
        assertEquals(1, inv(boat).getFurnaceLogic().getContainer().getItem(1).getCount());
        assertTrue(inv(boat).getCargoInventory().getItem(0).isEmpty());
        assertEquals(1, sounds(SoundEvents.BEACON_ACTIVATE));
        // A second press while boosting burns nothing.
        BoatKeyMappings.BOAT_BOOST.setDown(false);
        BoatKeyMappings.BOAT_BOOST.setDown(true);
        // The counter starts at 1, and the cap of 100 ends the loop should boosting never stop.
        int ticks = 1;
        List<Integer> ambientTicks = new ArrayList<>();
        while (boost.isBoosting() && ticks < 100) {
            tick(1);
            ticks++;
            // Records the counter value at each tick where a new ambient sound has appeared.
            if (sounds(SoundEvents.BEACON_AMBIENT) > ambientTicks.size()) ambientTicks.add(ticks);
        }
        assertEquals(400 / BoatBoostLogic.DURATION_DIVISOR, ticks);
        // The ambient sound plays every 5 ticks once the blast is past, and not as the boost ends.
        assertEquals(List.of(25, 30, 35), ambientTicks);
        assertEquals(1, inv(boat).getFurnaceLogic().getContainer().getItem(1).getCount());
        // Thrust has to carry the boat more than a block forward along +Z.
        assertTrue(boat.getZ() - startZ > 1.0, "thrust moved the boat forward: " + (boat.getZ() - startZ));
        assertTrue(level.particles.stream().anyMatch(p -> p.particle() == ParticleTypes.SOUL_FIRE_FLAME));
        assertTrue(level.particles.stream().anyMatch(p -> p.particle() == ParticleTypes.FIREWORK));
        assertEquals(1, sounds(SoundEvents.GENERIC_EXPLODE.value()));
        // One tick after the boost ends, the deactivate sound plays once and no fourth ambient
        // sound is added.
        tick(1);
        assertEquals(1, sounds(SoundEvents.BEACON_DEACTIVATE));
        assertEquals(3, sounds(SoundEvents.BEACON_AMBIENT));
    }

    @Test
    void j10DropperSternDropsBehindEveryNBlocksAndPlantsSaplings() {
        AbstractBoat boat = boatOnFloor();
        fit(boat, BoatDirection.BACK, new ItemStack(Items.DROPPER));
        // The layer above the floor is cleared so a dropped sapling has room to be planted.
        fill(-3, 64, -3, 3, 64, 20, Blocks.AIR.defaultBlockState()); // where saplings grow: cleared after
        BoatRefitMenu menu = openRefit(boat);
        BoatRefitScreen screen = (BoatRefitScreen) mc.gui.screen();
        frame(0, 0);
        // Right clicks on the plant toggle (off, then on again) and on the interval box's right end;
        // then Backspace and a digit.
        int toggleX = screen.leftPos + 82;
        // The plant toggle sits 82 pixels in from the panel's left edge, on the cargo area's top
        // row; the interval box sits 20 right and 44 down of the toggle's corner.
        int toggleY = screen.topPos + BoatMenuLayout.cargoTopY();
        // A right click (button 1) on the toggle's centre; the tick carries the change to the
        // server before the check.
        click(1, toggleX + 8, toggleY + 8);
        tick(1);
        assertFalse(menu.isPlantModeOn());
        click(1, toggleX + 8, toggleY + 8);
        click(1, toggleX + 20, toggleY + 44);
        // 259 is the GLFW code for Backspace, which removes the old interval digit so the typed 2
        // replaces it.
        screen.keyPressed(new KeyEvent(259, 0, 0));
        screen.charTyped(new CharacterEvent('2'));
        tick(1);
        assertTrue(menu.isPlantModeOn());
        assertEquals(2, menu.getPlantInterval());
        // The server player's menu is checked as well, so the interval has actually been sent from
        // the client.
        assertEquals(2, ((BoatRefitMenu) player.containerMenu).getPlantInterval());
        player.closeContainer();
        inv(boat).getCargoInventory().setItem(0, new ItemStack(Items.OAK_SAPLING));
        inv(boat).getCargoInventory().setItem(1, new ItemStack(Items.FLINT));
        double startZ = boat.getZ();
        List<Double> dropsAt = new ArrayList<>();
        // For the first 20 ticks the velocity is reset to 0.5 blocks per tick along +Z, and the
        // boat then coasts for 20 more; every tick where the cargo count drops records the
        // distance travelled.
        for (int i = 0; i < 40; i++) {
            if (i < 20) boat.setDeltaMovement(new Vec3(0.0, 0.0, 0.5));
            int before = countCargo(boat);
            tick(1);
            if (countCargo(boat) < before) dropsAt.add(boat.getZ() - startZ);
        }
        assertEquals(2, dropsAt.size(), "drops at " + dropsAt);
        // The two drops, sapling then flint, must be 2 blocks apart within 0.31, which matches the
        // interval of 2 typed above.
        assertEquals(2.0, dropsAt.get(1) - dropsAt.get(0), 0.31);
        // The sapling was planted where it landed, behind the boat; the flint lies there.
        BlockPos sapling = null;
        for (int z = -3; z <= 20; z++) for (int x = -3; x <= 3; x++) {
            if (level.getBlockState(new BlockPos(x, 64, z)).is(Blocks.OAK_SAPLING)) sapling = new BlockPos(x, 64, z);
        }
        // The sapling must stand behind the spot where the boat was when it dropped it.
        assertTrue(sapling != null && sapling.getZ() < startZ + dropsAt.get(0));
        List<Entity> items = level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).toList();
        // Only the flint remains as an item entity, because the sapling turned into a block.
        assertEquals(1, items.size());
        assertTrue(((ItemEntity) items.get(0)).getItem().is(Items.FLINT));
    }

    private static int countCargo(AbstractBoat boat) {
        int n = 0;
        // Adds up the counts of all 27 cargo slots, whatever the items.
        for (int i = 0; i < 27; i++) n += inv(boat).getCargoInventory().getItem(i).getCount();
        return n;
    }

    /** The cosine of the tilt from upright of the player's body drawn in a frame of the client level. */
    private static double drawnPlayerUpright() {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        LevelRenderer.renderLevel(DeltaTracker.ONE, collector);
        return collector.submits().stream()
                .filter(s -> s.state() instanceof LivingEntityRenderState st && st.entityType == EntityTypes.PLAYER)
                .mapToDouble(s -> -s.pose().m11()).findFirst().orElseThrow();
    }

    @Test
    void j11BedSternOneSeatNightSkippedRespawnOnBoat() {
        AbstractBoat boat = boatOnFloor();
        fit(boat, BoatDirection.BACK, new ItemStack(Items.BED.get(DyeColor.RED)));
        Entity stand = EntityTypes.ARMOR_STAND.create(level, EntitySpawnReason.COMMAND);
        stand.setPos(0.5, 64.0, 3.0);
        level.addFreshEntity(stand);
        // Only players may board a bed-stern boat, so a normal startRiding by the armor stand
        // fails.
        assertFalse(stand.startRiding(boat), "players only");
        mc.gameMode.interact(client(), clientCopy(boat), InteractionHand.MAIN_HAND);
        assertEquals(boat, player.getVehicle());
        // A second rider (forced aboard, as boarding does) is put off in the boat's tick.
        stand.startRiding(boat, true, true);
        tick(1);
        assertEquals(List.of(player), boat.getPassengers());
        // J40: the rider is drawn leaning back by the bed seat's pitch.
        assertEquals(Math.cos(Math.toRadians(BedRenderConfig.get().seat().xRot())), drawnPlayerUpright(), 1e-4);
        // Inventory key while riding opens the refit GUI; its button turns respawn on.
        mc.options.keyInventory.setDown(true);
        // Holding the inventory key while riding opens the refit menu after two ticks.
        tick(2);
        BoatRefitMenu menu = (BoatRefitMenu) client().containerMenu;
        button(menu, BoatRefitMenu.BED_BTN_TOGGLE_RESPAWN);
        tick(1);
        assertTrue(menu.isBedRespawnOn());
        ServerPlayer.RespawnConfig respawn = player.getRespawnConfig();
        // The respawn point is forced and set to the boat's block position.
        assertTrue(respawn.forced());
        assertEquals(boat.blockPosition(), respawn.respawnData().pos());
        player.closeContainer();
        ServerClockManager clocks = Main.server.clockManager();
        var overworld = level.registryAccess().lookupOrThrow(Registries.WORLD_CLOCK).getOrThrow(WorldClocks.OVERWORLD);
        // Tick 13000 of the overworld clock is night, and 100 ticks with the player on the bed
        // seat must skip to the next morning, past tick 24000.
        clocks.setTotalTicks(overworld, 13000L);
        assertFalse(level.isBrightOutside());
        tick(100);
        assertTrue(level.isBrightOutside());
        assertTrue(clocks.getInstance(overworld).totalTicks() >= 24000L);
        // Taking the bed out clears the respawn it set.
        inv(boat).getInventory(BoatDirection.BACK).setItem(0, ItemStack.EMPTY);
        assertEquals(LevelData.RespawnData.DEFAULT, player.getRespawnConfig().respawnData());
        // The rider of the plain boat left is drawn upright.
        tick(1);
        assertEquals(List.of(player), boat.getPassengers());
        assertEquals(1.0, drawnPlayerUpright(), 1e-4);
    }

    @Test
    void j11BoatRespawnLoadedFromSaveYieldsToABedSetElsewhere() {
        AbstractBoat boat = boatOnFloor();
        fit(boat, BoatDirection.BACK, new ItemStack(Items.BED.get(DyeColor.RED)));
        mc.gameMode.interact(client(), clientCopy(boat), InteractionHand.MAIN_HAND);
        tick(1);
        button(openRefit(boat), BoatRefitMenu.BED_BTN_TOGGLE_RESPAWN);
        tick(1);
        assertEquals(boat.blockPosition(), player.getRespawnConfig().respawnData().pos());
        player.closeContainer();
        player.stopRiding();
        // Saved and loaded again; meanwhile its owner slept in a bed elsewhere.
        CompoundTag tag = save(boat);
        boat.discard();
        level.removeRemovedEntities();
        BlockPos bed = new BlockPos(2, 64, -2);
        // A non-forced respawn at a bed two blocks off stands for the player sleeping somewhere
        // else while the boat was gone.
        player.setRespawnPosition(new ServerPlayer.RespawnConfig(LevelData.RespawnData.of(level.dimension(), bed, 0.0F, 0.0F), false), false);
        load(tag);
        // Two ticks after loading give the boat time to reapply its respawn, and the bed set
        // elsewhere must win over it.
        tick(2);
        assertEquals(bed, player.getRespawnConfig().respawnData().pos());
    }
}
