/*
 * Container screen for the boat's extra slot inventory, made of a flat grey top area with drawn
 * slot frames and the vanilla player-inventory texture below. A back button asks the server to
 * reopen the main boat screen. The two areas stack as 86 + 94 = 180 = IMG_H.
 */
package com.briderio.boatrefit.screen;

import com.briderio.boatrefit.menu.BoatSlotMenu;
import com.briderio.boatrefit.network.NetworkHandler;
import com.briderio.boatrefit.network.OpenBoatMainPayload;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class BoatSlotScreen extends AbstractContainerScreen<BoatSlotMenu> {

    private static final int IMG_W = 176;
    private static final int IMG_H = 180;

    private static final int BG_COLOR = 0xFFC6C6C6;
    private static final int SLOT_BG_COLOR = 0xFF8B8B8B;
    private static final int SLOT_BORDER_COLOR = 0xFF373737;

    private Button backButton;

    public BoatSlotScreen(BoatSlotMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, IMG_W, IMG_H);
        // Places the inventory label at 180 - 82 = 98, inside the textured inventory part that
        // starts 86 below the top.
        this.inventoryLabelY = this.imageHeight - 82;
    }

    @Override
    protected void init() {
        super.init();
        // 左上角"← 返回"按钮，请求返回主界面
        this.backButton = Button.builder(
                Component.literal("← 返回"),
                b -> backToMain()
        ).bounds(this.leftPos + 8, this.topPos + 8, 50, 20).build();
        this.addRenderableWidget(this.backButton);
    }

    /**
     * Identifies the boat to the server by the entity id taken from the menu's boat.
     */
    private void backToMain() {
        // 只发包，不手动 onClose
        NetworkHandler.sendToServer(new OpenBoatMainPayload(
                this.menu.getBoat().getId()
        ));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY,
                                  float partialTick) {
        // The vanilla background call runs first, and the custom layers below are drawn over it.
        super.extractBackground(guiGraphics, mouseX, mouseY, partialTick);

        int x = this.leftPos;
        int y = this.topPos;

        // 背景
        guiGraphics.fill(x, y, x + imageWidth, y + 86, BG_COLOR);

        // 槽位
        for (Slot slot : this.menu.slots) {
            // Only slots of the boat's own slot inventory get frames, because player inventory
            // slots already sit on the blitted texture.
            if (slot.container != this.menu.getSlotInventory()) continue;
            int slotX = x + slot.x;
            int slotY = y + slot.y;
            // Draws the 18x18 border square first, then the 16x16 fill on top, which leaves a
            // 1-pixel dark edge.
            guiGraphics.fill(slotX - 1, slotY - 1, slotX + 17, slotY + 17, SLOT_BORDER_COLOR);
            guiGraphics.fill(slotX, slotY, slotX + 16, slotY + 16, SLOT_BG_COLOR);
        }

        // 玩家物品栏区域
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, INVENTORY_LOCATION,
                x, y + 86, 0.0f, 86.0f, imageWidth, 94, 256, 256);
    }
}
