/*
 * Tests how clicks and shift-clicks in the boat refit menu place items into the boat's part slots,
 * its cargo and the player's inventory. Each test fills the hotbar and asks the server to open the
 * menu for a fresh boat. It then sends container inputs through the client game mode and reads the
 * boat's part inventories, the carried stack and item counts. As the clicks and checks use them,
 * slot 0 is the bow, 1 the stern, 2 and 3 the left front and left back sides, and 6 the hull
 * material.
 */
package com.briderio.boatrefit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatFunctionType;
import com.briderio.boatrefit.menu.BoatRefitMenu;
import com.briderio.boatrefit.network.OpenBoatMainPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** J06 fit parts: clicks and shift-clicks in the refit GUI. */
class FitPartsTest extends HostSupport {

    /**
     * Set by open for the current test; every test calls open before using it.
     */
    private AbstractBoat boat;
    private BoatRefitMenu menu;

    /** Hotbar slots 0.. hold the given stacks; the refit GUI of a new boat is opened. */
    private void open(ItemStack... hotbar) {
        boat = boat();
        for (int i = 0; i < hotbar.length; i++) player.getInventory().setItem(i, hotbar[i]);
        // The payload asks the server to open the refit menu, and the following tick delivers it
        // and opens the menu on the client.
        ClientPlayNetworking.send(new OpenBoatMainPayload(boat.getId()));
        tick(1);
        // Cast because the open menu is expected to be the refit menu; any other menu fails with a
        // ClassCastException.
        menu = (BoatRefitMenu) client().containerMenu;
    }

    private int hotbar(int i) {
        // The hotbar is the last nine menu slots, so hotbar(0) finds the first hotbar slot
        // whatever the number of boat slots.
        return menu.slots.size() - 9 + i;
    }

    private void click(int slot, ContainerInput input) {
        // Button 0 with PICKUP is a left click; with QUICK_MOVE it is a shift-click.
        mc.gameMode.handleContainerInput(menu.containerId, slot, 0, input, client());
    }

    private ItemStack part(BoatDirection dir) {
        // Each part direction has its own inventory, whose slot 0 holds the fitted item.
        return inv(boat).getInventory(dir).getItem(0);
    }

    private static int count(Container container, Item item) {
        // Sums counts over all slots, since stacks of one item may be split.
        int n = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).is(item)) n += container.getItem(i).getCount();
        }
        return n;
    }

    private int count(Item item) {
        return count(player.getInventory(), item);
    }

    @Test
    void j06ClicksFitPartsBySlotRules() {
        // Hotbar slots 0, 1 and 2 hold the lead, three glass and the apple.
        open(new ItemStack(Items.LEAD), new ItemStack(Items.GLASS, 3), new ItemStack(Items.APPLE));
        // Picks up the lead, which stays on the cursor through the rejected clicks.
        click(hotbar(0), ContainerInput.PICKUP);
        click(1, ContainerInput.PICKUP);              // a lead is no stern block
        click(6, ContainerInput.PICKUP);              // nor a hull material
        click(0, ContainerInput.PICKUP);              // but a bow part
        assertTrue(part(BoatDirection.FRONT).is(Items.LEAD));
        assertTrue(part(BoatDirection.BACK).isEmpty());
        assertTrue(part(BoatDirection.MATERIAL).isEmpty());

        click(hotbar(1), ContainerInput.PICKUP);
        click(0, ContainerInput.PICKUP);              // glass is no bow part: no swap
        click(3, ContainerInput.PICKUP);              // one glass per side slot
        assertTrue(part(BoatDirection.FRONT).is(Items.LEAD));
        assertEquals(1, part(BoatDirection.LEFT_BACK).getCount());
        // Of the three glass one went in, and two stay carried.
        assertEquals(2, menu.getCarried().getCount());
        click(6, ContainerInput.PICKUP);              // any block is hull material
        assertTrue(part(BoatDirection.MATERIAL).is(Items.GLASS));

        click(hotbar(1), ContainerInput.PICKUP);      // put the last glass back
        click(hotbar(2), ContainerInput.PICKUP);
        click(2, ContainerInput.PICKUP);              // an apple is no side part
        assertTrue(part(BoatDirection.LEFT_FRONT).isEmpty());
    }

    @Test
    void j06ShiftClicksRouteParts() {
        open(new ItemStack(Items.LEAD), new ItemStack(Items.CHEST), new ItemStack(Items.GLASS, 4),
                new ItemStack(Items.ELYTRA), new ItemStack(Items.APPLE, 5));
        // Shift-clicking the lead, the chest and four glass sends each to the part slot that takes
        // it.
        click(hotbar(0), ContainerInput.QUICK_MOVE);
        click(hotbar(1), ContainerInput.QUICK_MOVE);
        click(hotbar(2), ContainerInput.QUICK_MOVE);
        assertTrue(part(BoatDirection.FRONT).is(Items.LEAD));
        assertTrue(part(BoatDirection.BACK).is(Items.CHEST));
        for (BoatDirection side : new BoatDirection[] {BoatDirection.LEFT_FRONT, BoatDirection.LEFT_BACK,
                BoatDirection.RIGHT_FRONT, BoatDirection.RIGHT_BACK}) {
            // Each of the four side slots holds one glass, and none goes to the hull material.
            assertEquals(1, part(side).getCount());
            assertTrue(part(side).is(Items.GLASS));
        }
        assertTrue(part(BoatDirection.MATERIAL).isEmpty());

        // Another side type takes a side and gives the glass back to the player.
        click(hotbar(3), ContainerInput.QUICK_MOVE);
        assertTrue(part(BoatDirection.LEFT_FRONT).is(Items.ELYTRA));
        assertEquals(4, count(Items.GLASS));

        // With a chest in the stern other items go to the cargo; boat slots go back to the player.
        click(hotbar(4), ContainerInput.QUICK_MOVE);
        // All five apples land in the cargo.
        assertEquals(5, count(inv(boat).getCargoInventory(), Items.APPLE));
        // Shift-clicking the bow slot returns the lead to the player.
        click(0, ContainerInput.QUICK_MOVE);
        assertTrue(part(BoatDirection.FRONT).isEmpty());
        assertEquals(1, count(Items.LEAD));
    }

    @Test
    void j06SternChangeGivesBackOldContents() {
        open(new ItemStack(Items.CHEST), new ItemStack(Items.FURNACE));
        click(hotbar(0), ContainerInput.QUICK_MOVE);
        // Apples in cargo slot 20 show what becomes of the cargo when the chest is swapped out.
        inv(boat).getCargoInventory().setItem(20, new ItemStack(Items.APPLE, 7));
        click(hotbar(1), ContainerInput.PICKUP);
        click(1, ContainerInput.PICKUP);              // furnace in, chest out
        // The stern's new item sets the boat's function type.
        assertEquals(BoatFunctionType.FURNACE, inv(boat).getFunctionType());
        assertTrue(menu.getCarried().is(Items.CHEST));
        assertTrue(inv(boat).getCargoInventory().isEmpty());
        // Apples returned to the player and apples dropped within two blocks of the boat are
        // counted together, so the check passes for either outcome.
        int dropped = level.getEntitiesOfClass(ItemEntity.class, boat.getBoundingBox().inflate(2), e -> true)
                .stream().mapToInt(e -> e.getItem().is(Items.APPLE) ? e.getItem().getCount() : 0).sum();
        assertEquals(7, count(Items.APPLE) + dropped);
    }
}
