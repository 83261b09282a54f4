// Stand-in for Minecraft's SmithingMenu: template, base and addition slots and a result from the level's smithing recipes.
package net.minecraft.world.inventory;

import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class SmithingMenu extends AbstractContainerMenu {
    private static final int TEMPLATE_SLOT = 0;
    private static final int BASE_SLOT = 1;
    private static final int ADDITIONAL_SLOT = 2;
    private static final int RESULT_SLOT = 3;

    private final ContainerLevelAccess access;
    private final Level level;
    private final SimpleContainer inputSlots = new SimpleContainer(3);
    private final ResultContainer resultSlots = new ResultContainer();

    public SmithingMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public SmithingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.SMITHING, containerId);
        this.access = access;
        this.level = inventory.player.level();
        inputSlots.addListener(this::slotsChanged);
        // Any item may go into these three slots in this stub, while Minecraft's SmithingMenu only
        // accepts, in each slot, items its smithing recipes can use there.
        addSlot(new Slot(inputSlots, TEMPLATE_SLOT, 8, 48));
        addSlot(new Slot(inputSlots, BASE_SLOT, 26, 48));
        addSlot(new Slot(inputSlots, ADDITIONAL_SLOT, 44, 48));
        addSlot(new Slot(resultSlots, 0, 98, 48) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            // Taking the result here only awards the recipe and removes one of each input;
            // Minecraft's SmithingMenu also calls onCraftedBy on the taken stack and plays the
            // smithing table's sound.
            @Override
            public void onTake(Player player, ItemStack stack) {
                resultSlots.awardUsedRecipes(player, List.of(inputSlots.getItem(TEMPLATE_SLOT),
                        inputSlots.getItem(BASE_SLOT), inputSlots.getItem(ADDITIONAL_SLOT)));
                inputSlots.removeItem(TEMPLATE_SLOT, 1);
                inputSlots.removeItem(BASE_SLOT, 1);
                inputSlots.removeItem(ADDITIONAL_SLOT, 1);
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
    }

    /** Whether the block the menu was opened at is a smithing table. */
    protected boolean isValidBlock(BlockState state) {
        return state.is(Blocks.SMITHING_TABLE);
    }

    @Override
    public boolean stillValid(Player player) {
        return access.evaluate((level, pos) -> isValidBlock(level.getBlockState(pos))
                && MenuQuickMove.inReach(player, pos), true);
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container == inputSlots) {
            createResult();
        }
    }

    /** On the server, the result is what the first matching smithing recipe assembles. */
    public void createResult() {
        if (!(level instanceof ServerLevel serverLevel)) return;
        SmithingRecipeInput input = new SmithingRecipeInput(inputSlots.getItem(TEMPLATE_SLOT),
                inputSlots.getItem(BASE_SLOT), inputSlots.getItem(ADDITIONAL_SLOT));
        Optional<RecipeHolder<SmithingRecipe>> recipe =
                serverLevel.recipeAccess().getRecipeFor(RecipeType.SMITHING, input, serverLevel);
        if (recipe.isPresent()) {
            resultSlots.setRecipeUsed(recipe.get());
            resultSlots.setItem(0, recipe.get().value().assemble(input));
        } else {
            resultSlots.setRecipeUsed(null);
            resultSlots.setItem(0, ItemStack.EMPTY);
        }
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, inputSlots));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return MenuQuickMove.quickMove(this, player, index, RESULT_SLOT + 1, TEMPLATE_SLOT, RESULT_SLOT);
    }
}
