// Stand-in for Minecraft's ResultSlot: the output slot of a crafting grid; taking from it uses up one of each input.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private final Player player;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    /**
     * The crafted item learns who made it, the result container's recipe is used up, and one item
     * is removed from every non-empty grid slot.
     */
    @Override
    public void onTake(Player player, ItemStack stack) {
        Player crafter = player != null ? player : this.player;
        if (!stack.isEmpty()) {
            stack.getItem().onCraftedBy(stack, crafter);
        }
        if (container instanceof ResultContainer result) {
            result.awardUsedRecipes(crafter, List.copyOf(craftSlots.getItems()));
        }
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            if (!craftSlots.getItem(i).isEmpty()) {
                craftSlots.removeItem(i, 1);
            }
        }
    }
}
