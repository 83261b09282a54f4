/*
 * Runs a fletching tab: a 3 by 3 input grid and one output slot, backed by the logic's fletching
 * containers. Each change to the grid runs refresh, which on the server puts whatever
 * FletchingHelper.match finds for the grid into the result. Taking the result runs settle, which
 * uses up one item from every filled grid slot and then marks the grid changed. The listener is
 * added in addSlots and removed in onMenuClosed.
 */
package com.briderio.boatrefit.menu.ws;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.capability.NotifyingContainer;
import com.briderio.boatrefit.util.FletchingHelper;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class FletchingFeature extends WorkstationFeature {
    private static final int GRID_X = 30, GRID_OFF = 17, RESULT_X = 124, RESULT_OFF = 35;

    private Slot resultSlot;
    private FeatureHost hostRef;

    /**
     * Kept in a field so the same instance can be removed on close.
     */
    private final Runnable inputListener = this::refresh;

    public FletchingFeature() { super(WorkstationBlock.TAB_FLETCHING); }

    /**
     * Nine grid slots plus one result slot.
     */
    @Override public int slotCount() { return 10; }
    @Override public boolean hasTexturedSlots() { return true; }

    @Override public void addSlots(FeatureHost h) {
        hostRef = h;
        NotifyingContainer in = h.logic().getFletchInput();
        ResultContainer out = h.logic().getFletchResult();

        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // Row-major index; for example r=1, c=2 gives 5, drawn at x 30+36=66 and one
                // 18-pixel row below GRID_OFF.
                int idx = c + r * 3;
                slot(h, new Slot(in, idx, GRID_X + c * 18, panelTopY() + GRID_OFF + r * 18) {
                    @Override public boolean isActive() { return h.isTabActive(tab); }
                });
            }
        }
        resultSlot = slot(h, new Slot(out, 0, RESULT_X, panelTopY() + RESULT_OFF) {
            @Override public boolean isActive() { return h.isTabActive(tab); }
            @Override public boolean mayPlace(ItemStack s) { return false; }
            @Override public void onTake(Player p, ItemStack s) { settle(h); }
        });

        in.onChanged(inputListener);
        refresh();
    }

    @Override public void onMenuClosed(FeatureHost h) {
        h.logic().getFletchInput().removeChanged(inputListener);
    }

    @Override public boolean isResultSlot(Slot s) { return s == resultSlot; }
    @Override public void onResultTaken(FeatureHost h) { settle(h); }

    private void refresh() {
        if (hostRef == null) return;
        // The result is computed only on the server; the client gets it through normal slot
        // syncing.
        if (hostRef.player().level().isClientSide()) return;
        NotifyingContainer in = hostRef.logic().getFletchInput();
        hostRef.logic().getFletchResult().setItem(0,
            FletchingHelper.match(in, hostRef.player().level()));
    }

    private static void settle(FeatureHost h) {
        Player p = h.player();
        if (p.level().isClientSide()) return;
        NotifyingContainer in = h.logic().getFletchInput();
        // Every filled cell loses one item whatever the recipe shape is; a cell holding 1 becomes
        // empty.
        for (int i = 0; i < in.getContainerSize(); i++) {
            ItemStack s = in.getItem(i);
            if (!s.isEmpty()) s.shrink(1);
        }
        in.setChanged();
    }
}
