// Stand-in for Minecraft's CraftingContainer: a width x height grid container read as a crafting input.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

public interface CraftingContainer extends Container {

    int getWidth();

    int getHeight();

    /** The grid's stacks, row by row. */
    List<ItemStack> getItems();

    default void fillStackedContents(StackedItemContents contents) {
        for (ItemStack stack : getItems()) {
            contents.accountSimpleStack(stack);
        }
    }

    default CraftingInput asCraftInput() {
        return CraftingInput.of(getWidth(), getHeight(), List.copyOf(getItems()));
    }
}
