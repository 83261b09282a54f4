// Stand-in helper (no game counterpart): the plain shift-click routing shared by the stand-in's block menus.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

final class MenuQuickMove {

    private MenuQuickMove() {
    }

    /**
     * Menu slots 0..menuSlots-1 come first, then 27 main inventory slots and 9 hotbar slots. A menu
     * slot empties into the inventory (hotbar first); an inventory slot goes into the input slots
     * [inputStart, inputEnd), else between main inventory and hotbar. Returns a copy of what was in
     * the slot, or empty when nothing moved.
     */
    static ItemStack quickMove(AbstractContainerMenu menu, Player player, int index,
            int menuSlots, int inputStart, int inputEnd) {
        if (index < 0 || index >= menu.slots.size()) return ItemStack.EMPTY;
        Slot slot = menu.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int mainStart = menuSlots;
        int hotbarStart = menuSlots + 27;
        int inventoryEnd = menuSlots + 36;
        if (index < menuSlots) {
            if (!menu.moveItemStackTo(stack, mainStart, inventoryEnd, true)) return ItemStack.EMPTY;
        } else if (!menu.moveItemStackTo(stack, inputStart, inputEnd, false)) {
            boolean moved = index < hotbarStart
                    ? menu.moveItemStackTo(stack, hotbarStart, inventoryEnd, false)
                    : menu.moveItemStackTo(stack, mainStart, hotbarStart, false);
            if (!moved) return ItemStack.EMPTY;
        }
        int movedCount = original.getCount() - stack.getCount();
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        if (movedCount <= 0) return ItemStack.EMPTY;
        slot.onTake(player, original.copyWithCount(movedCount));
        return original;
    }

    /** True when the player stands within 8 blocks of the block centre. */
    static boolean inReach(Player player, net.minecraft.core.BlockPos pos) {
        return player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }
}
