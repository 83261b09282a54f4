// Stand-in for Minecraft's Container: a fixed number of item stack slots that can be read, written and cleared.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {

    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    /** Splits up to {@code amount} items off the slot and returns them. */
    ItemStack removeItem(int slot, int amount);

    /** Empties the slot without marking the container changed and returns what it held. */
    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    void setChanged();

    boolean stillValid(Player player);

    void clearContent();

    /** Largest count one slot of this container holds. */
    default int getMaxStackSize() {
        return 64;
    }

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }
}
