package com.briderio.boatrefit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.init.ModBlocks;
import com.briderio.boatrefit.init.ModItems;
import com.briderio.boatrefit.screen.BoatRefitScreen;
import com.mojang.blaze3d.platform.Window;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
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
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J41 refit screen, J21 switch boat workstation tab, J44 creative tab. */
class RefitScreenTest extends HostSupport {

    /** A 1280 by 720 window at GUI scale 2: screens are laid out at 640 by 360. */
    private static final int SCALE = 2;

    @AfterEach
    void dropWindow() {
        mc.setWindow(null);
    }

    private static BoatRefitScreen openRefit(AbstractBoat boat) {
        mc.setWindow(new Window(1L, 1280, 720, SCALE));
        player.setShiftKeyDown(true);
        client().setShiftKeyDown(true);
        mc.gameMode.interact(client(), clientCopy(boat), InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        client().setShiftKeyDown(false);
        return assertInstanceOf(BoatRefitScreen.class, mc.gui.screen());
    }

    /** Presses and releases a mouse button at a GUI position, through the mouse handler. */
    private static void click(int button, double x, double y) {
        mc.mouseHandler.onMove(x * SCALE, y * SCALE);
        mc.mouseHandler.onButton(new MouseButtonInfo(button, 0), 1);
        mc.mouseHandler.onButton(new MouseButtonInfo(button, 0), 0);
    }

    private static List<Drawn> frame(int mouseX, int mouseY) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(640, 360);
        mc.gui.extractScreen(g, mouseX, mouseY, 0.0F);
        return g.drawn();
    }

    private static boolean has(List<Drawn> drawn, String what, float x, float y, float w, float h, Object subject) {
        return drawn.stream().anyMatch(d -> d.what().equals(what) && d.x() == x && d.y() == y
                && (w < 0 || d.width() == w) && (h < 0 || d.height() == h)
                && (subject == null || subject.equals(d.subject()) || d.subject() instanceof ItemStack s
                        && subject instanceof Item i && s.is(i)));
    }

    private static boolean hasFill(List<Drawn> drawn, float x, float y, float w, float h, int color) {
        return drawn.stream().anyMatch(d -> d.what().equals("fill") && d.x() == x && d.y() == y
                && d.width() == w && d.height() == h && d.color() == color);
    }

    private static float previewYRot(List<Drawn> drawn) {
        return drawn.stream().filter(d -> d.what().equals("entity")).map(d -> ((BoatRenderState) d.subject()).yRot)
                .findFirst().orElseThrow();
    }

    private static Identifier mc(String path) {
        return Identifier.withDefaultNamespace(path);
    }

    @Test
    void j41RefitScreenDrawsPanelsSlotsProgressPreviewAndTips() {
        // Host data: a 20-tick smelt of flint and lava as fuel.
        ResourceKey<net.minecraft.world.item.crafting.Recipe<?>> key =
                ResourceKey.create(ResourceKey.createRegistryKey(mc("recipe")), Identifier.fromNamespaceAndPath("test", "flint_smelt"));
        level.recipeAccess().add(new RecipeHolder<>(key,
                new SmeltingRecipe("", Ingredient.of(Items.FLINT), new ItemStackTemplate(Items.IRON_NUGGET), 0, 20)));
        level.fuelValues().add(Items.LAVA_BUCKET, 20000);
        try {
            AbstractBoat boat = boat();
            fit(boat, BoatDirection.FRONT, new ItemStack(Items.DISPENSER));
            fit(boat, BoatDirection.BACK, new ItemStack(Items.FURNACE));
            inv(boat).getFurnaceLogic().getContainer().setItem(0, new ItemStack(Items.FLINT, 4));
            inv(boat).getFurnaceLogic().getContainer().setItem(1, new ItemStack(Items.LAVA_BUCKET));
            BoatRefitScreen screen = openRefit(boat);
            tick(5);
            int left = screen.leftPos;
            int top = screen.topPos;
            List<Slot> slots = screen.getMenu().slots;
            Slot side = slots.get(2);
            List<Drawn> drawn = frame(left + side.x + 4, top + side.y + 4);

            assertTrue(hasFill(drawn, left, top, 176, 246, 0xFFC6C6C6), "main panel");
            assertTrue(hasFill(drawn, left - 56, top + 30, 56, 58, 0xFFC6C6C6), "dispenser panel");
            for (int i = 0; i < 6; i++) {
                Slot s = slots.get(i);
                assertTrue(hasFill(drawn, left + s.x, top + s.y, 16, 16, 0xFF8B8B8B), "frame of slot " + i);
            }
            Slot material = slots.get(6);
            assertFalse(hasFill(drawn, left + material.x, top + material.y, 16, 16, 0xFF8B8B8B));
            // Furnace stern: its texture, a near-full flame and the arrow part-way (a few of 20 ticks).
            assertTrue(drawn.stream().anyMatch(d -> mc("textures/gui/container/furnace.png").equals(d.subject())));
            assertTrue(drawn.stream().anyMatch(d -> mc("container/furnace/lit_progress").equals(d.subject())
                    && d.height() == 13));
            assertTrue(drawn.stream().anyMatch(d -> mc("container/furnace/burn_progress").equals(d.subject())
                    && d.width() > 0 && d.width() < 12));
            // The empty side slot's tip lists the side parts.
            assertTrue(drawn.stream().anyMatch(d -> "Available refits".equals(d.subject())));
            for (Item part : new Item[] {ModItems.AMPHIBIOUS_TREAD, Items.GLASS, Items.ELYTRA}) {
                assertTrue(drawn.stream().anyMatch(d -> d.what().equals("fakeItem") && ((ItemStack) d.subject()).is(part)));
            }
            // The bow's dispenser gets the ammo tip instead.
            Slot bow = slots.get(0);
            assertTrue(frame(left + bow.x + 4, top + bow.y + 4).stream()
                    .anyMatch(d -> "Dispenser ammo".equals(d.subject())));

            // Preview: right-drag 40 px to the right turns it by 20 degrees.
            assertEquals(0.0F, previewYRot(drawn));
            double px = left + 85;
            double py = top + 55;
            mc.mouseHandler.onMove(px * SCALE, py * SCALE);
            mc.mouseHandler.onButton(new MouseButtonInfo(1, 0), 1);
            mc.mouseHandler.onMove((px + 40) * SCALE, py * SCALE);
            mc.mouseHandler.onButton(new MouseButtonInfo(1, 0), 0);
            assertEquals(20.0F, previewYRot(frame(0, 0)));

            // The hull-skin toggle shows the material slot's frame, and hides it again.
            click(0, left + 76 + 19 + 2, top + 13 + 6 + 2);
            assertTrue(hasFill(frame(0, 0), left + material.x, top + material.y, 16, 16, 0xFF8B8B8B));
            click(0, left + 76 + 19 + 2, top + 13 + 6 + 2);
            assertFalse(hasFill(frame(0, 0), left + material.x, top + material.y, 16, 16, 0xFF8B8B8B));
        } finally {
            level.recipeAccess().remove(key);
        }
    }

    @Test
    void j21TabClickSwitchesBoatWorkstationTab() {
        AbstractBoat boat = boat();
        fit(boat, BoatDirection.BACK, new ItemStack(ModBlocks.WORKSTATION));
        BoatRefitScreen screen = openRefit(boat);
        int left = screen.leftPos;
        int tabY = screen.topPos - 20;
        // Workstation stern, tab 0: the crafting panel and the tab bar with tab 0 lit.
        List<Drawn> drawn = frame(0, 0);
        assertTrue(drawn.stream().anyMatch(d -> mc("textures/gui/container/crafting_table.png").equals(d.subject())));
        assertTrue(hasFill(drawn, left - 2, tabY, 20, 20, 0x55FFFFFF));
        // Right-click on the grindstone tab (3).
        click(1, left - 2 + 3 * 20 + 10, tabY + 10);
        tick(1);
        assertEquals(3, inv(boat).getWorkstationLogic().getCurrentTab());
        assertEquals(3, screen.getMenu().getCurrentWorkstationTab());
        drawn = frame(0, 0);
        assertTrue(hasFill(drawn, left - 2 + 60, tabY, 20, 20, 0x55FFFFFF));
        assertFalse(hasFill(drawn, left - 2, tabY, 20, 20, 0x55FFFFFF));
        assertTrue(drawn.stream().anyMatch(d -> mc("textures/gui/container/grindstone.png").equals(d.subject())));
    }

    @Test
    void j44CreativeTabListsTheModsItems() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.fromNamespaceAndPath("boat_refit", "main"));
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(level.registryAccess(), false));
        List<Item> listed = tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
        assertEquals(List.of(ModItems.WORKSTATION_ITEM, ModItems.AMPHIBIOUS_TREAD), listed);
        assertTrue(tab.getIconItem().is(ModItems.WORKSTATION_ITEM));
        assertEquals("Boat Refit", tab.getDisplayName().getString());
    }
}
