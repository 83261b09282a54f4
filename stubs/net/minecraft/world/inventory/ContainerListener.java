// Stand-in for Minecraft's menu ContainerListener: told of each slot stack and data value that changes in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerListener {

    void slotChanged(AbstractContainerMenu menu, int slotIndex, ItemStack stack);

    void dataChanged(AbstractContainerMenu menu, int index, int value);
}
