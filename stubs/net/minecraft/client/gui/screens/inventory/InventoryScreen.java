// Stand-in for Minecraft's InventoryScreen: the player's own inventory screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Shows the player's 36 inventory slots in the standard layout (main rows from y 84, hotbar at
 * y 142). Its menu only holds those slots; moving items between them is done by plain clicks.
 */
public class InventoryScreen extends AbstractContainerScreen<AbstractContainerMenu> {

    public InventoryScreen(Player player) {
        super(new PlayerInventoryMenu(player), player.getInventory(), Component.translatable("container.crafting"));
        this.titleLabelX = 97;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(RenderPipelines.GUI_TEXTURED, INVENTORY_LOCATION, leftPos, topPos, 0.0F, 0.0F,
                imageWidth, imageHeight, 256, 256);
    }

    /** The player's inventory slots, as container 0. */
    private static final class PlayerInventoryMenu extends AbstractContainerMenu {
        private PlayerInventoryMenu(Player player) {
            super(null, 0);
            addStandardInventorySlots(player.getInventory(), 8, 84);
        }

        @Override
        public ItemStack quickMoveStack(Player player, int index) {
            return ItemStack.EMPTY;
        }

        @Override
        public boolean stillValid(Player player) {
            return true;
        }
    }
}
