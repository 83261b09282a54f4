/*
 * Runs an anvil tab inside the workstation menu: two input slots and one result slot, all backed
 * by the logic's anvil containers. Any change to the inputs, and any rename through setName, goes
 * through createResult, which asks AnvilHelper for the result stack, the level cost and the repair
 * material count. The cost sits in a DataSlot that the host syncs, and the result slot uses it to
 * decide who may take the result. Taking the result calls settle, which charges levels, consumes
 * the inputs and then recomputes. addSlots must run first, because until it sets hostRef the
 * recompute does nothing.
 */
package com.briderio.boatrefit.menu.ws;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.capability.NotifyingContainer;
import com.briderio.boatrefit.util.AnvilHelper;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Workstation anvil feature — delegates to {@link AnvilHelper} for result computation. */
public class AnvilFeature extends WorkstationFeature {
    /**
     * X positions of the three slots; SLOT_OFF is their shared vertical offset below panelTopY.
     */
    private static final int INPUT_X = 27, ADDITIONAL_X = 76, RESULT_X = 134, SLOT_OFF = 47;

    private Slot inputSlot, resultSlot;
    private final DataSlot cost = DataSlot.standalone();
    private String itemName;
    /**
     * Number of items to take from the second input when the result is taken; 0 means that whole
     * stack is consumed.
     */
    private int repairMaterialCost;
    private FeatureHost hostRef;

    /**
     * Kept in a field so that onMenuClosed can remove the same Runnable instance it registered; a
     * fresh method reference might not match it.
     */
    private final Runnable inputListener = this::createResult;

    public AnvilFeature() { super(WorkstationBlock.TAB_ANVIL); }

    @Override public int slotCount() { return 3; }
    @Override public boolean hasTexturedSlots() { return true; }

    @Override public void addSlots(FeatureHost h) {
        hostRef = h;
        NotifyingContainer in = h.logic().getAnvilInput();
        ResultContainer out = h.logic().getAnvilResult();

        inputSlot = slot(h, new Slot(in, 0, INPUT_X, panelTopY() + SLOT_OFF) {
            @Override public boolean isActive() { return h.isTabActive(tab); }
        });
        slot(h, new Slot(in, 1, ADDITIONAL_X, panelTopY() + SLOT_OFF) {
            @Override public boolean isActive() { return h.isTabActive(tab); }
        });
        resultSlot = slot(h, new Slot(out, 0, RESULT_X, panelTopY() + SLOT_OFF) {
            @Override public boolean isActive() { return h.isTabActive(tab); }
            @Override public boolean mayPlace(ItemStack s) { return false; }
            // Compares the player against the current synced cost, so the result can't be picked
            // up while the player can't pay.
            @Override public boolean mayPickup(Player p) { return AnvilHelper.canAfford(p, cost.get()); }
            @Override public void onTake(Player p, ItemStack s) { settle(h); }
        });

        // Registering cost with the host lets the client read the same number through getCost.
        h.placeDataSlot(cost);
        in.onChanged(inputListener);
        // Fills the result from any items already in the inputs when the slots are built.
        createResult();
    }

    @Override public void onMenuClosed(FeatureHost h) {
        h.logic().getAnvilInput().removeChanged(inputListener);
    }

    @Override public boolean isResultSlot(Slot s) { return s == resultSlot; }
    @Override public void onResultTaken(FeatureHost h) { settle(h); }

    /**
     * Returns false, and leaves the result alone, when the name fails validation (null) or matches
     * the current one; otherwise it stores the name and recomputes.
     */
    public boolean setName(String name) {
        String v = AnvilHelper.validateName(name);
        if (v == null || v.equals(itemName)) return false;
        itemName = v;
        createResult();
        return true;
    }
    public int getCost() { return cost.get(); }
    public Slot getInputSlot() { return inputSlot; }
    public boolean hasResult() { return resultSlot != null && resultSlot.hasItem(); }
    public boolean canTakeResult(Player p) { return resultSlot != null && resultSlot.mayPickup(p); }

    private void createResult() {
        if (hostRef == null) return;
        Player p = hostRef.player();
        NotifyingContainer in = hostRef.logic().getAnvilInput();
        AnvilHelper.Outcome o = AnvilHelper.compute(p, in.getItem(0), in.getItem(1), itemName);
        repairMaterialCost = o.repairMaterialCost();
        cost.set(o.cost());
        hostRef.logic().getAnvilResult().setItem(0, o.result());
    }

    private void settle(FeatureHost h) {
        Player p = h.player();
        if (p.level().isClientSide()) return;

        // Creative players keep their levels; all others lose the full cost.
        if (!p.getAbilities().instabuild) p.giveExperienceLevels(-cost.get());

        NotifyingContainer in = h.logic().getAnvilInput();
        // Read before input 0 is emptied: that fires the listener, which recomputes it to 0.
        int material = repairMaterialCost;
        in.setItem(0, ItemStack.EMPTY);
        // With material 2 and 5 items in the second input, 3 remain; with 2 or fewer, the slot is
        // emptied.
        if (material > 0) {
            ItemStack s = in.getItem(1);
            if (!s.isEmpty() && s.getCount() > material) {
                s.shrink(material);
                in.setItem(1, s);
            } else {
                in.setItem(1, ItemStack.EMPTY);
            }
        } else {
            in.setItem(1, ItemStack.EMPTY);
        }

        // Reset before the recompute, which fills cost in again from the now emptied inputs.
        cost.set(0);
        p.level().playSound(null, p.blockPosition(), SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 1.0F, 1.0F);
        createResult();
    }
}
