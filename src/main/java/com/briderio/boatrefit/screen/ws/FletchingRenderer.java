/*
 * Draws the fletching panel as a crafting table background, cropped by 6 pixels on each side and
 * placed at the shared workstation panel top.
 */
package com.briderio.boatrefit.screen.ws;

import com.briderio.boatrefit.menu.ws.WorkstationFeature;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/** Fletching UI: a plain background panel. */
public class FletchingRenderer {

  // Vanilla crafting table background, cropped to the panel area.
  private static final Identifier BG_LOCATION =
      Identifier.withDefaultNamespace("textures/gui/container/crafting_table.png");
  private static final int PANEL_H = 84;

  public void render(GuiGraphicsExtractor g, int left, int top) {
    int panelX = left;
    int panelY = top + WorkstationFeature.panelTopY();
    int crop = 6;

    // The source region starts at (6,6) and is 164x72, taken from the 256x256 texture.
    g.blit(RenderPipelines.GUI_TEXTURED, BG_LOCATION,
        panelX + crop, panelY + crop,
        crop, crop,
        176 - crop * 2, PANEL_H - crop * 2,
        256, 256);
  }
}
