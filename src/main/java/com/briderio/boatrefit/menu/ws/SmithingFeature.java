/*
 * Drives a smithing panel with template, base and addition input slots and one result slot on the
 * host's smithing containers. addSlots registers createResult as the input listener and runs it
 * once, so each input change asks SmithingHelper for a match and writes its result into the result
 * container. The matched recipe is kept in selectedRecipe, and the result can only be picked up
 * while that recipe still matches the live inputs. Taking it runs settle on the server, which
 * records the recipe, spends one of each non-empty input and plays the table sound.
 */
package com.briderio.boatrefit.menu.ws;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.capability.NotifyingContainer;
import com.briderio.boatrefit.util.SmithingHelper;

import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;

/**
 * 锻造台功能。模板 + 基底 + 附加 三个输入槽 + 结果槽；输入变化时通过
 * {@link SmithingHelper} 重查配方并填结果槽。
 */
public class SmithingFeature extends WorkstationFeature {

    /**
     * X positions of the three inputs and the result; all four share the Y offset SLOT_OFF below
     * panelTopY().
     */
    private static final int TEMPLATE_X = 8;
    private static final int BASE_X = 26;
    private static final int ADDITIONAL_X = 44;
    private static final int RESULT_X = 98;
    private static final int SLOT_OFF = 48;

    private Slot resultSlot;
    /**
     * Index i is both container slot i and the ingredient role passed to
     * SmithingHelper.isIngredient: 0 template, 1 base, 2 addition.
     */
    private final Slot[] inputSlots = new Slot[3];

    /** 当前命中的配方，用于判定结果能否取走。 */
    private RecipeHolder<SmithingRecipe> selectedRecipe;

    private FeatureHost hostRef;

    private final Runnable inputListener = this::createResult;

    public SmithingFeature() {
        super(WorkstationBlock.TAB_SMITHING);
    }

    @Override
    public int slotCount() {
        return 4; // 模板 + 基底 + 附加 + 结果
    }

    @Override
    public boolean hasTexturedSlots() {
        return true;
    }

    @Override
    public void addSlots(FeatureHost host) {
        this.hostRef = host;
        NotifyingContainer input = host.logic().getSmithInput();
        ResultContainer result = host.logic().getSmithResult();

        int[] inputX = {TEMPLATE_X, BASE_X, ADDITIONAL_X};
        for (int i = 0; i < 3; i++) {
            // Copied into an effectively final local because the anonymous Slot cannot capture the
            // loop variable i.
            int inputIdx = i; // capture
            inputSlots[i] = slot(host,new Slot(input, i, inputX[i], panelTopY() + SLOT_OFF) {
                @Override
                public boolean isActive() {
                    return host.isTabActive(tab);
                }

                @Override
                public boolean mayPlace(ItemStack stack) {
                    return isActive() && SmithingHelper.isIngredient(host.player().level(), inputIdx, stack);
                }
            });
        }

        this.resultSlot = slot(host,new Slot(result, 0, RESULT_X, panelTopY() + SLOT_OFF) {
            @Override
            public boolean isActive() {
                return host.isTabActive(tab);
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                // With no recipe there is nothing to take; otherwise matches is re-run against the
                // current inputs, so a result left over from earlier inputs cannot be picked up.
                if (selectedRecipe == null) {
                    return false;
                }
                return selectedRecipe.value().matches(currentInput(), player.level());
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                settle(host);
            }
        });

        // Later input changes rerun createResult; the direct call fills the result for items
        // already in the container.
        input.onChanged(inputListener);
        createResult();
    }

    @Override
    public void onMenuClosed(FeatureHost host) {
        host.logic().getSmithInput().removeChanged(inputListener);
    }

    @Override
    public boolean isResultSlot(Slot slot) {
        return slot == resultSlot;
    }

    @Override
    public void onResultTaken(FeatureHost host) {
        settle(host);
    }

    /**
     * inputIndex must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
     */
    public Slot getInputSlot(int inputIndex) {
        return inputSlots[inputIndex];
    }

    /** 结果槽是否有物品。 */
    public boolean hasResult() {
        // The null check covers calls made before addSlots has created the slot.
        return resultSlot != null && resultSlot.hasItem();
    }

    public ItemStack getResultItem() {
        return resultSlot == null ? ItemStack.EMPTY : resultSlot.getItem();
    }

    // ---- 内部逻辑 ----

    /** 重算结果：通过 SmithingHelper 查配方。 */
    private void createResult() {
        // Does nothing until addSlots has stored the host.
        if (hostRef == null) {
            return;
        }
        Level level = hostRef.player().level();
        NotifyingContainer input = hostRef.logic().getSmithInput();
        SmithingHelper.Outcome outcome = SmithingHelper.assemble(level,
                input.getItem(0), input.getItem(1), input.getItem(2));
        selectedRecipe = outcome.recipe();
        ResultContainer result = hostRef.logic().getSmithResult();
        if (outcome.recipe() != null) {
            result.setRecipeUsed(outcome.recipe());
        }
        // The result is written whether or not a recipe matched, using whatever stack the outcome
        // carries.
        result.setItem(0, outcome.result());
    }

    /** 用当前输入构造配方输入。 */
    private SmithingRecipeInput currentInput() {
        NotifyingContainer input = hostRef.logic().getSmithInput();
        return new SmithingRecipeInput(input.getItem(0), input.getItem(1), input.getItem(2));
    }

    /** 结果被取走后：记录所用配方，消耗三个输入槽各 1 个并播放音效。 */
    private void settle(FeatureHost host) {
        Player player = host.player();
        if (player.level().isClientSide()) {
            return;
        }
        NotifyingContainer input = host.logic().getSmithInput();
        ResultContainer result = host.logic().getSmithResult();
        // Recipes are awarded before the inputs shrink, so the list holds the stacks as they were
        // when the result was taken.
        result.awardUsedRecipes(player, List.of(input.getItem(0), input.getItem(1), input.getItem(2)));
        // Each non-empty input loses exactly one item and the shrunk stack is written back with
        // setItem; empty slots are skipped.
        for (int i = 0; i < 3; i++) {
            ItemStack item = input.getItem(i);
            if (!item.isEmpty()) {
                item.shrink(1);
                input.setItem(i, item);
            }
        }
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 1f, 1f);
    }
}
