/*
 * Moves every item from a boat menu's cargo, furnace and dispenser ammo containers back to the
 * menu's player, drops whatever does not fit, and leaves each slot empty. Both entry points loop
 * over a container and pass each slot to giveBack.
 */
package com.briderio.boatrefit.menu;

import net.minecraft.util.Prediction;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * 把容器内容物归还玩家（背包满则掉地上）：cargo + furnaceLogic + dispenserAmmo。
 */
final class BoatMenuContents {

    private BoatMenuContents() {}

    static void returnCargoAndFurnace(BoatRefitMenu menu) {
        Player player = menu.player;
        for (int i = 0; i < menu.cargo.getContainerSize(); i++) {
            giveBack(menu, menu.cargo, i, player);
        }
        SimpleContainer furnaceContainer = menu.furnaceLogic.getContainer();
        for (int i = 0; i < furnaceContainer.getContainerSize(); i++) {
            giveBack(menu, furnaceContainer, i, player);
        }
    }

    static void returnDispenserAmmo(BoatRefitMenu menu) {
        Player player = menu.player;
        for (int s = 0; s < menu.dispenserAmmo.getContainerSize(); s++) {
            giveBack(menu, menu.dispenserAmmo, s, player);
        }
    }

    private static void giveBack(BoatRefitMenu menu, SimpleContainer container, int slot, Player player) {
        ItemStack stack = container.getItem(slot);
        if (stack.isEmpty()) {
            return;
        }
        // The copy goes to the inventory, which shrinks it by the amount it takes; with 64 items
        // in the slot and room for 40, 24 remain and are dropped.
        ItemStack remaining = stack.copy();
        player.getInventory().add(remaining);
        if (!remaining.isEmpty()) {
            player.drop(remaining, false, Prediction.SERVER_ONLY);
        }
        // The slot is cleared only after the items are given or dropped, so the stack is never
        // held in both places.
        container.setItem(slot, ItemStack.EMPTY);
    }
}
