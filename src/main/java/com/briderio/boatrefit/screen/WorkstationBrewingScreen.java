/*
 * Draws a brewing-stand style screen for the workstation menu. It places the title and inventory
 * labels, paints the brewing stand texture as the background, and overlays a brew arrow and a fuel
 * gauge from the menu's brewTime and fuel values on every background pass. Both overlays are cut
 * from the same 256x256 texture at u 176.
 */
package com.briderio.boatrefit.screen;

import com.briderio.boatrefit.menu.WorkstationBrewingMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public class WorkstationBrewingScreen extends AbstractContainerScreen<WorkstationBrewingMenu> {
    /**
     * The path has no namespace, so it resolves to the built-in minecraft brewing stand texture.
     */
    private static final Identifier BREWING_LOCATION = Identifier.parse("textures/gui/container/brewing_stand.png");

    public WorkstationBrewingScreen(WorkstationBrewingMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.titleLabelX = 71;
        this.titleLabelY = 6;
        this.inventoryLabelX = 35;
        this.inventoryLabelY = 73;
    }

    @Override
    protected void init() {
        super.init();
        // init runs after the constructor, so this title Y of 10 replaces the 6 set there; the
        // inventory label keeps 73.
        this.titleLabelY = 10;
        this.inventoryLabelY = 73;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(guiGraphics, mouseX, mouseY, partialTick);
        int guiLeft = this.leftPos;
        int guiTop = this.topPos;

        // 绘制背景
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, BREWING_LOCATION, guiLeft, guiTop, 0.0F, 0.0F, this.imageWidth, this.imageHeight, 256, 256);

        // 绘制进度条（使用 menu 中的 brewTime 数据）
        int brewTime = this.menu.getBrewTime();
        if (brewTime > 0) {
            // The 9 px wide arrow points down and grows as brewTime counts down from 400, spanning
            // 0 to 28 px; for example, brewTime 100 gives 28 * (1 - 0.25) = 21 px.
            int progress = (int) (28.0F * (1.0F - brewTime / 400.0F));
            if (progress > 28) progress = 28;
            guiGraphics.blit(RenderPipelines.GUI_TEXTURED, BREWING_LOCATION, guiLeft + 97, guiTop + 16, 176.0F, 0.0F, 9, progress, 256, 256);
        }

        // 绘制燃料指示（使用 menu 中的 fuel 数据）
        int fuel = this.menu.getFuel();
        if (fuel > 0) {
            // A fuel of 20 fills the gauge; for example, fuel 10 gives a 2 px bubble and a 9 px
            // bar, and values above 20 clamp to 4 and 18.
            int bubbleHeight = (int) (fuel / 20.0F * 4.0F);
            if (bubbleHeight > 4) bubbleHeight = 4;
            // The bubble's bottom edge stays at guiTop + 18 and its source rows end at v 29, so it
            // grows upward as fuel rises.
            guiGraphics.blit(RenderPipelines.GUI_TEXTURED, BREWING_LOCATION, guiLeft + 56, guiTop + 18 - bubbleHeight, 176.0F, 29 - bubbleHeight, 18, bubbleHeight, 256, 256);
            int fuelBar = (int) (fuel / 20.0F * 18.0F);
            if (fuelBar > 18) fuelBar = 18;
            // The bar sits just below the bubble, 4 px tall, and widens left to right from v 33.
            guiGraphics.blit(RenderPipelines.GUI_TEXTURED, BREWING_LOCATION, guiLeft + 56, guiTop + 18, 176.0F, 33.0F, fuelBar, 4, 256, 256);
        }
    }
}
