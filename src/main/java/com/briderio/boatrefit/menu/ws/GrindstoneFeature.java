/*
 * Runs a grindstone tab: two input slots limited to stacks GrindstoneHelper.canPlace accepts, and
 * one output slot. The change listener is registered only when the server opens the menu, and
 * every recompute goes through the logic's refreshGrindResult, so the result is built by the
 * shared logic and not here. Taking the result runs settle on the server, which pays out
 * experience for both inputs, clears them and rebuilds the result. onMenuClosed removes the
 * listener again.
 */
package com.briderio.boatrefit.menu.ws;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.capability.BoatWorkstationLogic;
import com.briderio.boatrefit.capability.NotifyingContainer;
import com.briderio.boatrefit.util.GrindstoneHelper;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class GrindstoneFeature extends WorkstationFeature {
    /**
     * Both inputs share the x IN_X, at offsets IN0_OFF and IN1_OFF below the panel top; the result
     * sits at RESULT_X, RESULT_OFF.
     */
    private static final int IN_X = 49, IN0_OFF = 19, IN1_OFF = 40, RESULT_X = 129, RESULT_OFF = 34;

    private Slot resultSlot;
    private FeatureHost hostRef;

    /**
     * Kept in a field so the same instance can be removed on close; it reads hostRef each time and
     * does nothing on the client or before addSlots has run.
     */
    private final Runnable inputListener = () -> {
        Player p = hostRef == null ? null : hostRef.player();
        if (p != null && !p.level().isClientSide()) refresh(hostRef);
    };

    public GrindstoneFeature() { super(WorkstationBlock.TAB_GRINDSTONE); }

    @Override public int slotCount() { return 3; }
    @Override public boolean hasTexturedSlots() { return true; }

    @Override public void addSlots(FeatureHost h) {
        hostRef = h;
        BoatWorkstationLogic logic = h.logic();
        NotifyingContainer in = logic.getGrindInput();
        ResultContainer out = logic.getGrindResult();

        slot(h, new Slot(in, 0, IN_X, panelTopY() + IN0_OFF) {
            @Override public boolean isActive() { return h.isTabActive(tab); }
            @Override public boolean mayPlace(ItemStack s) { return isActive() && GrindstoneHelper.canPlace(s); }
        });
        slot(h, new Slot(in, 1, IN_X, panelTopY() + IN1_OFF) {
            @Override public boolean isActive() { return h.isTabActive(tab); }
            @Override public boolean mayPlace(ItemStack s) { return isActive() && GrindstoneHelper.canPlace(s); }
        });
        resultSlot = slot(h, new Slot(out, 0, RESULT_X, panelTopY() + RESULT_OFF) {
            @Override public boolean isActive() { return h.isTabActive(tab); }
            @Override public boolean mayPlace(ItemStack s) { return false; }
            @Override public void onTake(Player p, ItemStack s) { settle(h); }
        });
    }

    @Override public void onMenuOpenServer(FeatureHost h) {
        h.logic().getGrindInput().onChanged(inputListener);
        // Builds the result at once for any items already left in the inputs.
        refresh(h);
    }

    @Override public void onMenuClosed(FeatureHost h) {
        h.logic().getGrindInput().removeChanged(inputListener);
    }

    @Override public boolean isResultSlot(Slot s) { return s == resultSlot; }
    @Override public void onResultTaken(FeatureHost h) { settle(h); }

    private static void refresh(FeatureHost h) {
        h.logic().refreshGrindResult();
    }

    private static void settle(FeatureHost h) {
        Player p = h.player();
        if (p.level().isClientSide()) return;
        BoatWorkstationLogic logic = h.logic();
        NotifyingContainer in = logic.getGrindInput();
        // Experience comes from both inputs and has to be read before clearGrindInput empties
        // them, or it would always be 0.
        int xp = GrindstoneHelper.getExperienceAmount(p.level(), in.getItem(0), in.getItem(1));
        // A total of 0 or less gives nothing.
        if (xp > 0) p.giveExperiencePoints(xp);
        logic.clearGrindInput();
        // Rebuilds the result from the cleared inputs so the output slot doesn't keep showing the
        // old result.
        logic.refreshGrindResult();
    }
}
