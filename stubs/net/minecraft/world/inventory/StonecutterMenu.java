// Stand-in for Minecraft's StonecutterMenu: one input, the recipes it offers, the selected recipe and its result.
package net.minecraft.world.inventory;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SelectableRecipe;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class StonecutterMenu extends AbstractContainerMenu {
    private static final int INPUT_SLOT = 0;
    private static final int RESULT_SLOT = 1;

    private final ContainerLevelAccess access;
    private final Level level;
    private final DataSlot selectedRecipeIndex = DataSlot.standalone();
    private SelectableRecipe.SingleInputSet<StonecutterRecipe> recipesForInput = SelectableRecipe.SingleInputSet.empty();
    private ItemStack input = ItemStack.EMPTY;
    private final SimpleContainer container = new SimpleContainer(1);
    private final ResultContainer resultContainer = new ResultContainer();
    private final Slot inputSlot;
    private final Slot resultSlot;

    public StonecutterMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public StonecutterMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.STONECUTTER, containerId);
        this.access = access;
        this.level = inventory.player.level();
        container.addListener(this::slotsChanged);
        inputSlot = addSlot(new Slot(container, INPUT_SLOT, 20, 33));
        resultSlot = addSlot(new Slot(resultContainer, 0, 143, 33) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            // Taking the result here skips two things Minecraft's StonecutterMenu also does:
            // calling onCraftedBy on the taken stack and playing the stonecutter's take sound.
            @Override
            public void onTake(Player player, ItemStack stack) {
                resultContainer.awardUsedRecipes(player, List.of(inputSlot.getItem()));
                inputSlot.remove(1);
                setupResult();
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
        selectedRecipeIndex.set(-1);
        addDataSlot(selectedRecipeIndex);
    }

    /** Button {@code id} selects the id-th recipe offered for the input. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id < 0 || id >= recipesForInput.size()) return false;
        selectedRecipeIndex.set(id);
        setupResult();
        return true;
    }

    @Override
    public void slotsChanged(Container changed) {
        super.slotsChanged(changed);
        if (changed != container) return;
        ItemStack current = inputSlot.getItem();
        if (!current.is(input.getItem())) {
            input = current.copy();
            recipesForInput = current.isEmpty()
                    ? SelectableRecipe.SingleInputSet.empty()
                    : level.recipeAccess().stonecutterRecipes().selectByInput(current);
            selectedRecipeIndex.set(-1);
            resultSlot.set(ItemStack.EMPTY);
        }
    }

    private void setupResult() {
        int index = selectedRecipeIndex.get();
        Optional<RecipeHolder<StonecutterRecipe>> recipe = inputSlot.hasItem() && index >= 0 && index < recipesForInput.size()
                ? recipesForInput.entries().get(index).recipe().recipe()
                : Optional.empty();
        if (recipe.isPresent()) {
            resultContainer.setRecipeUsed(recipe.get());
            resultSlot.set(recipe.get().value().assemble(new SingleRecipeInput(inputSlot.getItem())));
        } else {
            resultContainer.setRecipeUsed(null);
            resultSlot.set(ItemStack.EMPTY);
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Blocks.STONECUTTER);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        resultContainer.removeItemNoUpdate(0);
        access.execute((level, pos) -> clearContainer(player, container));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return MenuQuickMove.quickMove(this, player, index, RESULT_SLOT + 1, INPUT_SLOT, RESULT_SLOT);
    }
}
