// Stand-in for Minecraft's ResultContainer: the one-slot output of a crafting-like menu plus the recipe that made it.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.gamerules.GameRules;

import org.jetbrains.annotations.Nullable;

public class ResultContainer implements Container {
    private final NonNullList<ItemStack> itemStacks = NonNullList.withSize(1, ItemStack.EMPTY);
    @Nullable
    private RecipeHolder<?> recipeUsed;

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return itemStacks.get(0).isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < itemStacks.size() ? itemStacks.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // A result is taken whole.
        return ContainerHelper.takeItem(itemStacks, slot);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(itemStacks, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < itemStacks.size()) {
            itemStacks.set(slot, stack);
        }
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        itemStacks.set(0, ItemStack.EMPTY);
    }

    public void setRecipeUsed(@Nullable RecipeHolder<?> recipe) {
        this.recipeUsed = recipe;
    }

    /**
     * Records the recipe for a server player and returns true, unless crafting is limited to
     * unlocked recipes and the player's recipe book lacks this one.
     */
    public boolean setRecipeUsed(ServerPlayer player, RecipeHolder<?> recipe) {
        if (player.level().getGameRules().get(GameRules.LIMITED_CRAFTING)
                && !player.getRecipeBook().contains(recipe.id())) {
            return false;
        }
        setRecipeUsed(recipe);
        return true;
    }

    @Nullable
    public RecipeHolder<?> getRecipeUsed() {
        return recipeUsed;
    }

    /** The result was taken with these inputs: the recorded recipe is used up. */
    public void awardUsedRecipes(Player player, List<ItemStack> items) {
        this.recipeUsed = null;
    }
}
