/*
 * Runs a cartography table tab: one slot that takes a filled map, one that takes paper, an empty
 * map or a glass pane, and one output slot. The change listener is registered only when the server
 * opens the menu, and refresh itself only runs on the server, so the client simply sees the synced
 * result. refresh asks CartographyHelper for the result and writes it only when it differs from
 * what is already there. Taking the result goes through settle, which uses up one item from each
 * input, plays the take sound at most once per game tick and then refreshes.
 */
package com.briderio.boatrefit.menu.ws;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.capability.BoatWorkstationLogic;
import com.briderio.boatrefit.capability.NotifyingContainer;
import com.briderio.boatrefit.util.CartographyHelper;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Workstation cartography table — map + additional paper/map/glass = map copy/extend/lock. */
public class CartographyFeature extends WorkstationFeature {
    /**
     * Both inputs share the x INPUT_X and are stacked at MAP_OFF and ADDITIONAL_OFF below the
     * panel top; the result slot sits at RESULT_X, RESULT_OFF.
     */
    private static final int INPUT_X = 15, MAP_OFF = 15, ADDITIONAL_OFF = 52, RESULT_X = 145, RESULT_OFF = 39;

    private Slot mapSlot, additionalSlot, resultSlot;
    private FeatureHost hostRef;
    /**
     * Game time of the last take sound, so several results taken in one tick play it only once.
     */
    private long lastSoundTime;

    /**
     * Kept in a field so the exact instance can be removed on close; it does nothing on the client
     * or before addSlots has set hostRef.
     */
    private final Runnable inputListener = () -> {
        Player p = hostRef == null ? null : hostRef.player();
        if (p != null && !p.level().isClientSide()) refresh();
    };

    public CartographyFeature() { super(WorkstationBlock.TAB_CARTOGRAPHY); }

    @Override public int slotCount() { return 3; }
    @Override public boolean hasTexturedSlots() { return true; }

    @Override public void addSlots(FeatureHost h) {
        hostRef = h;
        NotifyingContainer in = h.logic().getCartoInput();
        ResultContainer out = h.logic().getCartoResult();

        mapSlot = slot(h, new Slot(in, 0, INPUT_X, panelTopY() + MAP_OFF) {
            @Override public boolean isActive() { return h.isTabActive(tab); }
            // Only filled maps go in the first slot, and only while this tab is shown.
            @Override public boolean mayPlace(ItemStack s) { return isActive() && s.is(Items.FILLED_MAP); }
        });
        additionalSlot = slot(h, new Slot(in, 1, INPUT_X, panelTopY() + ADDITIONAL_OFF) {
            @Override public boolean isActive() { return h.isTabActive(tab); }
            @Override public boolean mayPlace(ItemStack s) {
                return isActive() && (s.is(Items.PAPER) || s.is(Items.MAP) || s.is(Items.GLASS_PANE));
            }
        });
        resultSlot = slot(h, new Slot(out, 0, RESULT_X, panelTopY() + RESULT_OFF) {
            @Override public boolean isActive() { return h.isTabActive(tab); }
            @Override public boolean mayPlace(ItemStack s) { return false; }
            @Override public void onTake(Player p, ItemStack s) { settle(h, s); }
        });
    }

    @Override public void onMenuOpenServer(FeatureHost h) {
        h.logic().getCartoInput().onChanged(inputListener);
        refresh();
    }

    @Override public void onMenuClosed(FeatureHost h) {
        h.logic().getCartoInput().removeChanged(inputListener);
    }

    @Override public boolean isResultSlot(Slot s) { return s == resultSlot; }
    public Slot getMapSlot() { return mapSlot; }
    public Slot getAdditionalSlot() { return additionalSlot; }
    @Override public void onResultTaken(FeatureHost h, ItemStack taken) { settle(h, taken); }

    private void refresh() {
        if (hostRef == null) return;
        BoatWorkstationLogic logic = hostRef.logic();
        NotifyingContainer in = logic.getCartoInput();
        ResultContainer out = logic.getCartoResult();
        ItemStack input = in.getItem(0);
        ItemStack additional = in.getItem(1);
        ItemStack current = out.getItem(0);

        // Clears a stale result once either input is empty.
        if (!current.isEmpty() && (input.isEmpty() || additional.isEmpty())) {
            out.removeItemNoUpdate(0);
        } else if (input.isEmpty() || additional.isEmpty()) {
            return;
        } else {
            ItemStack result = CartographyHelper.compute(hostRef.player().level(), input, additional);
            if (result.isEmpty()) {
                out.removeItemNoUpdate(0);
            } else if (!ItemStack.matches(result, current)) {
                out.setItem(0, result);
            }
        }
        hostRef.broadcastChanges();
    }

    private void settle(FeatureHost h, ItemStack taken) {
        // A null or empty stack means nothing was actually taken, so nothing is consumed.
        if (taken == null || taken.isEmpty()) return;
        // Each take uses up exactly one item from each input; a map stack of 3 leaves 2.
        mapSlot.remove(1);
        additionalSlot.remove(1);
        taken.getItem().onCraftedBy(taken, h.player());

        Player p = h.player();
        if (!p.level().isClientSide()) {
            long gameTime = p.level().getGameTime();
            // A second take in the same game tick finds gameTime equal to lastSoundTime and stays
            // silent.
            if (lastSoundTime != gameTime) {
                p.level().playSound(null, p.blockPosition(), SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT,
                    SoundSource.BLOCKS, 1.0F, 1.0F);
                lastSoundTime = gameTime;
            }
            refresh();
        }
    }
}
