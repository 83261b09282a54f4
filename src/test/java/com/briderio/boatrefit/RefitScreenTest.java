/*
 * Drives the boat refit screen through the client host: a sneak right-click on a boat opens it,
 * and each test then draws frames and searches the recorded fills, sprites, textures and tooltip
 * subjects at positions relative to the screen's leftPos and topPos. The private helpers open the
 * screen and search the drawn list, while frame, click, tick, fit and inv come from HostSupport.
 * One test fits a dispenser bow and a furnace stern backed by a registered smelting recipe and
 * checks panels, slot frames, progress, tooltips, the preview drag and other sterns' areas. The
 * others switch the workstation stern's tab by a click and check the mod's creative tab contents.
 */
package com.briderio.boatrefit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.init.ModBlocks;
import com.briderio.boatrefit.init.ModItems;
import com.briderio.boatrefit.screen.BoatRefitScreen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;

import org.junit.jupiter.api.Test;

/** J41 refit screen, J21 switch boat workstation tab, J44 creative tab. */
class RefitScreenTest extends HostSupport {

    /**
     * Key of the smelting recipe the first test adds to the level; its finally block removes it
     * again so the recipe can't affect later tests.
     */
    private static final ResourceKey<Recipe<?>> SMELT = ResourceKey.create(
            ResourceKey.createRegistryKey(id("recipe")), Identifier.fromNamespaceAndPath("t1b", "flint"));

    /**
     * Builds default-namespace identifiers, used both for the recipe registry key and for the
     * sprite and texture subjects the screen records when drawing.
     */
    private static Identifier id(String path) {
        return Identifier.withDefaultNamespace(path);
    }

    /** Sneak + right-click on the boat in a 640 by 360 GUI. */
    private static BoatRefitScreen openRefit(AbstractBoat boat) {
        // The window is set up before the interaction so that the screen opens at the GUI size the
        // pixel positions in the tests rely on.
        window();
        // Shift is held only around the interact call; without it the same interact boards the
        // boat, as the boost tests in SternFunctionsTest show.
        player.setShiftKeyDown(true);
        mc.gameMode.interact(client(), clientCopy(boat), InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        // Fails the test unless the screen now open is a BoatRefitScreen, and returns it typed for
        // reading leftPos, topPos and the menu.
        return assertInstanceOf(BoatRefitScreen.class, mc.gui.screen());
    }

    /**
     * An element counts only if kind, position, size and ARGB color all match exactly, so a frame
     * one pixel off reads as absent; the slot-frame checks rely on this to tell a shown frame from
     * a hidden one.
     */
    private static boolean has(List<Drawn> drawn, String what, int x, int y, int w, int h, int color) {
        return drawn.stream().anyMatch(d -> d.what().equals(what) && d.x() == x && d.y() == y
                && d.width() == w && d.height() == h && d.color() == color);
    }

    /**
     * Compares only the drawn subject, against the default-namespace identifier built from the
     * given path.
     */
    private static boolean drew(List<Drawn> drawn, String id) {
        return drawn.stream().anyMatch(d -> id(id).equals(d.subject()));
    }

    /**
     * Takes the yaw from the first drawn entity, read as a boat render state; orElseThrow fails
     * the test if no preview entity was drawn.
     */
    private static float previewYRot(List<Drawn> drawn) {
        return drawn.stream().filter(d -> d.what().equals("entity"))
                .map(d -> ((BoatRenderState) d.subject()).yRot).findFirst().orElseThrow();
    }

    @Test
    void j41RefitScreenDrawsPanelsSlotsProgressPreviewAndTips() {
        // Host data: a 20-tick smelt of flint, lava as fuel.
        level.recipeAccess().add(new RecipeHolder<>(SMELT,
                new SmeltingRecipe("", Ingredient.of(Items.FLINT), new ItemStackTemplate(Items.IRON_NUGGET), 0, 20)));
        // The lava bucket burns far longer than the test runs, so the flame sprite stays at its
        // full 13-pixel height in the check below.
        level.fuelValues().add(Items.LAVA_BUCKET, 20000);
        try {
            AbstractBoat boat = boat();
            fit(boat, BoatDirection.FRONT, new ItemStack(Items.DISPENSER));
            fit(boat, BoatDirection.BACK, new ItemStack(Items.FURNACE));
            // Container slot 0 is the furnace input and slot 1 its fuel; filling them directly
            // means no clicks are needed before the screen opens.
            inv(boat).getFurnaceLogic().getContainer().setItem(0, new ItemStack(Items.FLINT, 4));
            inv(boat).getFurnaceLogic().getContainer().setItem(1, new ItemStack(Items.LAVA_BUCKET));
            BoatRefitScreen screen = openRefit(boat);
            // Five ticks light the furnace and start the 20-tick smelt, leaving the arrow
            // somewhere between 1 and 11 pixels wide.
            tick(5);
            int left = screen.leftPos;
            int top = screen.topPos;
            List<Slot> slots = screen.getMenu().slots;
            // Menu slot 2 is an empty side slot; the frame below puts the mouse 4 pixels inside
            // it, which is what makes the screen draw its refit tooltip.
            Slot side = slots.get(2);
            List<Drawn> drawn = frame(left + side.x + 4, top + side.y + 4);

            assertTrue(has(drawn, "fill", left, top, 176, 246, 0xFFC6C6C6), "main panel");
            // The dispenser's side panel sits 56 pixels left of the main panel and 30 below its
            // top.
            assertTrue(has(drawn, "fill", left - 56, top + 30, 56, 58, 0xFFC6C6C6), "dispenser panel");
            for (int i = 0; i < 7; i++) {
                Slot s = slots.get(i);
                // Slot frames for the six part slots; the hull material's only once expanded.
                assertEquals(i < 6, has(drawn, "fill", left + s.x, top + s.y, 16, 16, 0xFF8B8B8B), "frame " + i);
            }
            // Furnace stern: its texture, a near-full flame, the arrow part-way (a few of 20 ticks).
            assertTrue(drew(drawn, "textures/gui/container/furnace.png"));
            assertTrue(drawn.stream().anyMatch(d -> id("container/furnace/lit_progress").equals(d.subject())
                    && d.height() == 13));
            assertTrue(drawn.stream().anyMatch(d -> id("container/furnace/burn_progress").equals(d.subject())
                    && d.width() > 0 && d.width() < 12));
            // The empty side slot's tip lists the side parts; the bow's dispenser gets the ammo tip.
            assertTrue(drawn.stream().anyMatch(d -> "Available refits".equals(d.subject())));
            for (Item part : new Item[] {ModItems.AMPHIBIOUS_TREAD, Items.GLASS, Items.ELYTRA}) {
                assertTrue(drawn.stream().anyMatch(d -> d.what().equals("fakeItem") && ((ItemStack) d.subject()).is(part)));
            }
            Slot bow = slots.get(0);
            assertTrue(frame(left + bow.x + 4, top + bow.y + 4).stream().anyMatch(d -> "Dispenser ammo".equals(d.subject())));

            // Preview: a right-drag 40 px to the right turns it by 20 degrees.
            assertEquals(0.0F, previewYRot(drawn));
            // Mouse positions are in window pixels, twice the GUI coordinates here, hence the
            // doubling; the drag starts on the preview at (85, 55).
            mc.mouseHandler.onMove((left + 85) * 2, (top + 55) * 2);
            // Button 1 is pressed (action 1) here and released (action 0) after a 40 GUI-pixel
            // move, which is half a degree of yaw per pixel.
            mc.mouseHandler.onButton(new MouseButtonInfo(1, 0), 1);
            mc.mouseHandler.onMove((left + 125) * 2, (top + 55) * 2);
            mc.mouseHandler.onButton(new MouseButtonInfo(1, 0), 0);
            assertEquals(20.0F, previewYRot(frame(0, 0)));

            // The hull-skin toggle shows the material slot's frame, and hides it again.
            Slot material = slots.get(6);
            // A left click on the hull-skin toggle at (97, 21) inside the panel shows the material
            // slot's frame; the same click again hides it.
            click(0, left + 97, top + 21);
            assertTrue(has(frame(0, 0), "fill", left + material.x, top + material.y, 16, 16, 0xFF8B8B8B));
            click(0, left + 97, top + 21);
            assertFalse(has(frame(0, 0), "fill", left + material.x, top + material.y, 16, 16, 0xFF8B8B8B));

            // Other sterns bring their own areas: the dropper's plant toggle, the bed's respawn button.
            fit(boat, BoatDirection.BACK, new ItemStack(Items.DROPPER));
            tick(1);
            assertTrue(frame(0, 0).stream().anyMatch(d -> d.subject() instanceof ItemStack s && s.is(Items.OAK_SAPLING)));
            fit(boat, BoatDirection.BACK, new ItemStack(Items.BED.red()));
            tick(1);
            assertTrue(frame(0, 0).stream().anyMatch(d -> "Respawn here: Off".equals(d.subject())));
        } finally {
            // Runs even if an assertion fails, so the flint recipe never stays in the shared
            // level.
            level.recipeAccess().remove(SMELT);
        }
    }

    @Test
    void j21TabClickSwitchesBoatWorkstationTab() {
        AbstractBoat boat = boat();
        fit(boat, BoatDirection.BACK, new ItemStack(ModBlocks.WORKSTATION));
        BoatRefitScreen screen = openRefit(boat);
        // The tab bar starts 2 pixels left of and 20 above the panel, with 20-pixel tabs, so tab n
        // spans tabX + 20n; the grindstone click lands at the centre of tab 3, tabX + 70.
        int tabX = screen.leftPos - 2;
        int tabY = screen.topPos - 20;
        // Tab 0: the crafting panel, tab 0 lit.
        List<Drawn> drawn = frame(0, 0);
        assertTrue(drew(drawn, "textures/gui/container/crafting_table.png"));
        // The translucent white 0x55FFFFFF square marks the lit tab.
        assertTrue(has(drawn, "fill", tabX, tabY, 20, 20, 0x55FFFFFF));
        // Right-click on the grindstone tab (3): stored with the boat, lit and drawn.
        click(1, tabX + 3 * 20 + 10, tabY + 10);
        // One tick lets the tab change reach the boat's stored state before it is read.
        tick(1);
        assertEquals(3, inv(boat).getWorkstationLogic().getCurrentTab());
        drawn = frame(0, 0);
        assertTrue(has(drawn, "fill", tabX + 60, tabY, 20, 20, 0x55FFFFFF));
        assertFalse(has(drawn, "fill", tabX, tabY, 20, 20, 0x55FFFFFF));
        assertTrue(drew(drawn, "textures/gui/container/grindstone.png"));
    }

    @Test
    void j44CreativeTabListsTheModsItems() {
        // The tab's contents are built on demand from the level's registries; the list must be
        // exactly the workstation item, then the amphibious tread, in that order.
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.fromNamespaceAndPath("boat_refit", "main"));
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(level.registryAccess(), false));
        assertEquals(List.of(ModItems.WORKSTATION_ITEM, ModItems.AMPHIBIOUS_TREAD),
                tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertTrue(tab.getIconItem().is(ModItems.WORKSTATION_ITEM));
        assertEquals("Boat Refit", tab.getDisplayName().getString());
    }
}
