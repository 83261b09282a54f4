/*
 * Handles shift-click transfers for the boat refit menu. quickMove picks a route from the source
 * index and the item type: stacks in boat or function slots go to the player inventory, while
 * player items go to the side slots, the stern, matching or empty active function slots, or the
 * boat slots, in that order. Every helper shrinks the live stack in place, so quickMove measures
 * what moved from the count difference. It then clears or marks the source slot and fires the
 * result take hook for only the moved amount.
 */
package com.briderio.boatrefit.menu;

import com.briderio.boatrefit.init.ModItems;
import com.briderio.boatrefit.menu.ws.WorkstationFeature;

import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class BoatMenuQuickMove {
    private static final int[] SIDE_SLOT_INDICES = { 2, 3, 4, 5 };
    private static final int STERN_SLOT_INDEX = 1;
    private static final boolean SIDE_QUICK_EQUIP_ENABLED = true;

    private BoatMenuQuickMove() {
    }

    /**
     * 处理 shift 点击快速移动：
     *   - 玩家背包 → 对应 boat/槽位组（按物品类型自动分流）
     *   - boat/槽位 → 玩家背包
     * 同时维护特殊流转：功能块进尾舱、侧舷物品（履带、玻璃、鞘翅）进侧舷并替换其他类型的已有物品。
     */
    static ItemStack quickMove(BoatRefitMenu menu, Player player, int index) {
        final Slot slot = menu.slotList().get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        final ItemStack stack = slot.getItem();
        // The snapshot keeps the item and components before the helpers shrink the live stack, and
        // it becomes the returned and taken stacks.
        final ItemStack original = stack.copy();
        final int originalCount = stack.getCount();
        // Boat slots occupy the first seven menu indices.
        final int boatSlots = 7;
        // With 3 function slots, playerStart is 10, so indices 0 to 9 belong to the menu and 10
        // onward to the player.
        final int playerStart = boatSlots + menu.functionSlotCount();

        // Capture which feature (if any) produced the result so take-hook can fire.
        final WorkstationFeature resultFeature = menu.featureOwningResult(slot);

        if (index < playerStart) {
            // Menu-side stacks only go into the player range, from playerStart to the end of the
            // list, and a refused transfer returns EMPTY.
            if (!menu.transferStack(stack, playerStart, menu.slotList().size(), true)) return ItemStack.EMPTY;
        } else if (BoatSlotRules.isSideTreadItem(stack)) {
            // Side items never fall through to the other routes, so if none are placed, movedCount
            // is 0 below and EMPTY is returned.
            moveToSideSlots(menu, stack);
        } else if (!moveFunctionBlockToStern(menu, stack)
            && !moveToActiveSlots(menu, stack, boatSlots, playerStart)
            && !menu.transferStack(stack, 0, boatSlots, false)) {
            // This is reached only when the stern, the active function slots (7 to playerStart-1)
            // and the boat slots 0 to 6 all refused.
            return ItemStack.EMPTY;
        }

        // If 16 items start and 6 remain, movedCount is 10. A zero result means no route took
        // anything.
        final int movedCount = originalCount - stack.getCount();
        if (movedCount <= 0) return ItemStack.EMPTY;
        // An emptied source is replaced with EMPTY; a partial move only needs setChanged because
        // the slot's stack was shrunk in place.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Fire per-feature take hooks (or default for vanilla result slots).
        if (resultFeature != null) {
            final ItemStack taken = original.copy();
            taken.setCount(movedCount);
            resultFeature.onResultTaken(menu, taken);
        } else if (slot instanceof ResultSlot) {
            final ItemStack taken = original.copy();
            taken.setCount(movedCount);
            slot.onTake(player, taken);
        }
        original.setCount(movedCount);
        return original;
    }

    private static boolean moveFunctionBlockToStern(BoatRefitMenu menu, ItemStack stack) {
        if (!BoatSlotRules.isFunctionBlock(stack)) return false;
        final Slot stern = menu.slotList().get(STERN_SLOT_INDEX);
        if (stern == null || !stern.mayPlace(stack)) return false;
        return menu.transferStack(stack, STERN_SLOT_INDEX, STERN_SLOT_INDEX + 1, false);
    }

    /**
     * Places one item into each side slot from 2 to 5. For example, 3 glass with slots holding
     * tread, empty, glass and empty returns the tread, then fills slots 2, 3 and 5 and leaves slot
     * 4.
     */
    private static boolean moveToSideSlots(BoatRefitMenu menu, ItemStack stack) {
        final boolean targetTread = stack.is(ModItems.AMPHIBIOUS_TREAD);
        final boolean targetGlass = BoatSlotRules.isGlass(stack);
        final boolean targetElytra = stack.is(Items.ELYTRA);
        if (!targetTread && !targetGlass && !targetElytra) return false;
        final Player player = menu.player;
        final boolean clientSide = player.level().isClientSide();
        for (final int idx : SIDE_SLOT_INDICES) {
            final Slot s = menu.slotList().get(idx);
            final ItemStack existing = s.getItem();
            if (!existing.isEmpty()) {
                final boolean sameType =
                    (targetTread && existing.is(ModItems.AMPHIBIOUS_TREAD))
                    || (targetGlass && BoatSlotRules.isGlass(existing))
                    || (targetElytra && existing.is(Items.ELYTRA));
                // A slot already holding the same kind is kept and receives nothing.
                if (sameType) continue;
                final ItemStack remain = existing.copy();
                // Inventory.add shrinks remain by what fits, so only the overflow is left to drop.
                player.getInventory().add(remain);
                // Dropping runs only on the server; the client just clears the slot.
                if (!remain.isEmpty() && !clientSide) {
                    player.drop(remain, false, Prediction.SERVER_ONLY);
                }
                s.set(ItemStack.EMPTY);
            }
            if (!stack.isEmpty() && s.mayPlace(stack)) {
                // split(1) takes one item per slot, so a larger stack spreads across the slots.
                s.set(stack.split(1));
                s.setChanged();
            }
        }
        // True only when the whole stack was placed.
        return stack.isEmpty();
    }

    /**
     * Uses two passes: first it tops up matching stacks, then it fills empty slots. With a max of
     * 64, a slot holding 60 and a stack of 10, 4 merge and the other 6 go to the first empty
     * active slot.
     */
    private static boolean moveToActiveSlots(BoatRefitMenu menu, ItemStack stack, int start, int end) {
        for (int i = start; i < end; i++) {
            final Slot s = menu.slotList().get(i);
            // Inactive slots are skipped, as are those that refuse the item and, in this pass,
            // empty ones.
            if (!s.isActive() || !s.mayPlace(stack) || !s.hasItem()) continue;
            if (!ItemStack.isSameItemSameComponents(s.getItem(), stack)) continue;
            final int max = s.getMaxStackSize(stack);
            final int space = max - s.getItem().getCount();
            final int transfer = Math.min(stack.getCount(), space);
            if (transfer <= 0) continue;
            s.getItem().grow(transfer);
            stack.shrink(transfer);
            s.setChanged();
            if (stack.isEmpty()) return true;
        }
        for (int i = start; i < end; i++) {
            final Slot s = menu.slotList().get(i);
            if (!s.isActive() || !s.mayPlace(stack) || s.hasItem()) continue;
            final int max = s.getMaxStackSize(stack);
            final int transfer = Math.min(stack.getCount(), max);
            s.set(stack.split(transfer));
            if (stack.isEmpty()) return true;
        }
        return stack.isEmpty();
    }
}
