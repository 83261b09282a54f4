/*
 * Runs a stonecutter panel with one input slot, one result slot and a recipe list chosen by button
 * index. Input changes call rebuildRecipeList, which asks StonecutterHelper for the recipes of a
 * new input item and clears both the selection and the result. A button press stores the index in
 * a DataSlot shared with the client, and setupResult assembles that recipe's output into the
 * result slot. Taking the output runs onResultTaken on the server: it records the recipe, removes
 * one input and, while input remains, rebuilds the output from the same index.
 */
package com.briderio.boatrefit.menu.ws;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.util.StonecutterHelper;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SelectableRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.Level;

/**
 * 切石机功能。1 输入槽 + 结果槽 + 配方列表按钮（按钮选配方索引）。
 * <p>
 * 配方列表由 {@link StonecutterHelper#listRecipes} 构建。
 * 取走结果时走 {@link ResultContainer#awardUsedRecipes} 记录所用配方，并扣减输入。
 */
public class StonecutterFeature extends WorkstationFeature {

    /**
     * Input and result sit on the same row, 33 below panelTopY().
     */
    private static final int INPUT_X = 20;
    private static final int INPUT_OFF = 33;
    private static final int RESULT_X = 143;
    private static final int RESULT_OFF = 33;

    private Slot inputSlot;
    private Slot resultSlot;

    /** 当前选中的配方索引；由按钮设置，经 DataSlot 同步到客户端。 */
    private final DataSlot selectedIndex = DataSlot.standalone();

    /** 当前输入对应的配方列表。 */
    private SelectableRecipe.SingleInputSet<StonecutterRecipe> recipes = SelectableRecipe.SingleInputSet.empty();
    /** 上次扫描时的输入物品快照，用于跳过无变化的重建。 */
    private ItemStack lastInput = ItemStack.EMPTY;

    /**
     * Stored in addSlots for the listener and setupResult, which get no host argument; both return
     * early while it is null.
     */
    private FeatureHost hostRef;

    private final Runnable inputListener = this::rebuildRecipeList;

    public StonecutterFeature() {
        super(WorkstationBlock.TAB_STONECUTTER);
    }

    @Override
    public int slotCount() {
        return 2; // 输入 + 结果
    }

    @Override
    public boolean hasTexturedSlots() {
        return true;
    }

    @Override
    public void addSlots(FeatureHost host) {
        this.hostRef = host;
        ResultContainer result = host.logic().getStoneResult();

        this.inputSlot = slot(host,new Slot(host.logic().getStoneInput(), 0, INPUT_X, panelTopY() + INPUT_OFF) {
            @Override
            public boolean isActive() {
                return host.isTabActive(tab);
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                // Only items that some stonecutter recipe accepts can be placed, and only while
                // the tab is visible.
                return isActive() && hasStonecutterRecipe(host, stack);
            }
        });
        this.resultSlot = slot(host,new Slot(result, 0, RESULT_X, panelTopY() + RESULT_OFF) {
            @Override
            public boolean isActive() {
                return host.isTabActive(tab);
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                // Qualified call to the enclosing feature, since the anonymous Slot has no
                // onResultTaken of its own.
                StonecutterFeature.this.onResultTaken(host);
            }
        });

        // Registered after the slots and reset to -1 before the listener's first run.
        host.placeDataSlot(selectedIndex);
        selectedIndex.set(-1);

        host.logic().getStoneInput().onChanged(inputListener);
        rebuildRecipeList();
    }

    @Override
    public void onMenuClosed(FeatureHost host) {
        host.logic().getStoneInput().removeChanged(inputListener);
    }

    @Override
    public boolean clickButton(FeatureHost host, int id) {
        // Buttons are ignored while another tab is shown; ids outside the recipe list return false
        // and leave the selection unchanged.
        if (!host.isTabActive(tab)) {
            return false;
        }
        if (id >= 0 && id < recipes.size()) {
            selectedIndex.set(id);
            setupResult();
            return true;
        }
        return false;
    }

    @Override
    public boolean isResultSlot(net.minecraft.world.inventory.Slot slot) {
        return slot == resultSlot;
    }

    @Override
    public void onResultTaken(FeatureHost host) {
        Player player = host.player();
        if (player.level().isClientSide()) {
            return;
        }
        ResultContainer result = host.logic().getStoneResult();
        // The input stack is awarded before remove(1) reduces it.
        result.awardUsedRecipes(player, List.of(inputSlot.getItem()));
        inputSlot.remove(1);
        // With items left, setupResult reuses the unchanged index: e.g. 4 stone with index 2 gives
        // four takes, the result refilled from entry 2 after each of the first three; when the
        // input empties, no new result is built.
        if (inputSlot.hasItem()) {
            setupResult();
        }
    }

    // ---- 客户端 getter ----

    public SelectableRecipe.SingleInputSet<StonecutterRecipe> getRecipes() {
        return recipes;
    }

    public int getSelectedIndex() {
        return selectedIndex.get();
    }

    public boolean hasInputItem() {
        // True only when an input is present and it yields at least one recipe.
        return inputSlot != null && inputSlot.hasItem() && !recipes.isEmpty();
    }

    // ---- 内部逻辑 ----

    /** 输入变化时重建配方列表；用快照跳过物品未变的输入更新。 */
    private void rebuildRecipeList() {
        if (hostRef == null || inputSlot == null) {
            return;
        }
        ItemStack current = inputSlot.getItem();
        // Compares only the item type, so a count change or another stack of the same item keeps
        // the list and selection; e.g. 64 stone dropping to 63 returns here. An empty input
        // matches an empty snapshot, since both report the air item.
        if (current.is(lastInput.getItem())) {
            return;
        }
        // The snapshot is a copy, so later changes to the slot stack do not alter it.
        lastInput = current.copy();
        this.recipes = StonecutterHelper.listRecipes(hostRef.player().level(), current);
        // A new item invalidates the old index, so the selection and result are cleared.
        selectedIndex.set(-1);
        resultSlot.set(ItemStack.EMPTY);
    }

    /** 按选中索引把结果放入输出槽并记录所用配方。 */
    private void setupResult() {
        if (hostRef == null) {
            return;
        }
        int index = selectedIndex.get();
        // An index outside the list, including -1, gives Optional.empty(); in range, the entry's
        // optional recipe holder is used.
        Optional<RecipeHolder<StonecutterRecipe>> used = (index >= 0 && index < recipes.size())
                ? recipes.entries().get(index).recipe().recipe()
                : Optional.empty();
        if (used.isPresent()) {
            Level level = hostRef.player().level();
            hostRef.logic().getStoneResult().setRecipeUsed(used.get());
            resultSlot.set(StonecutterHelper.assemble(level, used.get(), inputSlot.getItem()));
        } else {
            // With no recipe, the container's recorded recipe is cleared along with the output.
            hostRef.logic().getStoneResult().setRecipeUsed(null);
            resultSlot.set(ItemStack.EMPTY);
        }
    }

    private static boolean hasStonecutterRecipe(FeatureHost host, ItemStack stack) {
        // Empty stacks are refused before the level's stonecutter recipe set is queried.
        if (stack.isEmpty()) {
            return false;
        }
        return host.player().level().recipeAccess().stonecutterRecipes().acceptsInput(stack);
    }
}
