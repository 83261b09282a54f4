// Stand-in for Minecraft's CraftingMenu: the crafting table's 3x3 grid, result and player inventory; the result comes from the level's crafting recipes.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;

public class CraftingMenu extends AbstractCraftingMenu {
    private static final int CRAFT_SLOT_START = 1;
    private static final int CRAFT_SLOT_END = 10;

    private final ContainerLevelAccess access;
    private final Player player;
    private boolean placingRecipe;

    public CraftingMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public CraftingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.CRAFTING, containerId, 3, 3);
        this.access = access;
        this.player = inventory.player;
        addResultSlot(player, 124, 35);
        addCraftingGridSlots(30, 17);
        addStandardInventorySlots(inventory, 8, 84);
    }

    /** On the server, the result slot shows what the grid crafts (or nothing). */
    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (placingRecipe) return;
        access.execute((level, pos) -> {
            if (level instanceof ServerLevel serverLevel) {
                updateResult(serverLevel);
            }
        });
    }

    private void updateResult(ServerLevel level) {
        CraftingInput input = craftSlots.asCraftInput();
        Optional<RecipeHolder<CraftingRecipe>> recipe = level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level);
        ItemStack result = ItemStack.EMPTY;
        if (recipe.isPresent()) {
            RecipeHolder<CraftingRecipe> holder = recipe.get();
            boolean allowed;
            if (player instanceof ServerPlayer serverPlayer) {
                allowed = resultSlots.setRecipeUsed(serverPlayer, holder);
            } else {
                resultSlots.setRecipeUsed(holder);
                allowed = true;
            }
            if (allowed) {
                // Minecraft also leaves the result empty when the assembled item is not enabled by
                // the level's feature flags; this stub keeps any assembled item.
                result = holder.value().assemble(input);
            }
        } else {
            resultSlots.setRecipeUsed(null);
        }
        // The result is only stored here, while Minecraft also sends the new result slot straight
        // to the crafting player.
        resultSlots.setItem(0, result);
    }

    @Override
    protected void beginPlacingRecipe() {
        placingRecipe = true;
    }

    @Override
    protected void finishPlacingRecipe(ServerLevel level, RecipeHolder<CraftingRecipe> recipe) {
        placingRecipe = false;
        updateResult(level);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, craftSlots));
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Blocks.CRAFTING_TABLE);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return MenuQuickMove.quickMove(this, player, index, CRAFT_SLOT_END, CRAFT_SLOT_START, CRAFT_SLOT_END);
    }
}
