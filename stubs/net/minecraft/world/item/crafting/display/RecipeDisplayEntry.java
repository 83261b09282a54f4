// Stand-in for Minecraft's RecipeDisplayEntry: one recipe as the client's recipe book knows it.
package net.minecraft.world.item.crafting.display;

import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.util.context.ContextMap;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeBookCategory;

/** A display with its id, group, category and (if known) the ingredients needed to craft it. */
public record RecipeDisplayEntry(RecipeDisplayId id, RecipeDisplay display, OptionalInt group,
                                 RecipeBookCategory category, Optional<List<Ingredient>> craftingRequirements) {

    public List<ItemStack> resultItems(ContextMap context) {
        return display.result().resolveForStacks(context);
    }

    /** Whether {@code contents} cover one craft; entries without requirements cannot be crafted. */
    public boolean canCraft(StackedItemContents contents) {
        return craftingRequirements.isPresent() && contents.canCraft(craftingRequirements.get(), null);
    }
}
