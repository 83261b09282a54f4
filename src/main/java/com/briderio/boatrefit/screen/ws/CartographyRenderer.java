/*
 * Draws the cartography panel of the workstation. The cropped background is always drawn, and when
 * the feature and the client level exist it also draws error marks and a preview of the result.
 * render reads the map id from the map slot and the item in the additional slot, then looks up the
 * saved map data in the client level. From these it derives maxedOrLocked, which
 * renderResultingMap uses to choose one of four preview layouts. renderMap draws the map contents
 * scaled under a pushed pose matrix.
 */
package com.briderio.boatrefit.screen.ws;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.menu.BoatRefitMenu;
import com.briderio.boatrefit.menu.ws.CartographyFeature;
import com.briderio.boatrefit.menu.ws.WorkstationFeature;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.jetbrains.annotations.Nullable;

/** Cartography UI: background, error marks and the resulting map preview. */
public class CartographyRenderer {

  private static final Identifier ERROR_SPRITE =
      Identifier.withDefaultNamespace("container/cartography_table/error");
  private static final Identifier SCALED_MAP_SPRITE =
      Identifier.withDefaultNamespace("container/cartography_table/scaled_map");
  private static final Identifier DUPLICATED_MAP_SPRITE =
      Identifier.withDefaultNamespace("container/cartography_table/duplicated_map");
  private static final Identifier MAP_SPRITE =
      Identifier.withDefaultNamespace("container/cartography_table/map");
  private static final Identifier LOCKED_SPRITE =
      Identifier.withDefaultNamespace("container/cartography_table/locked");
  // Vanilla cartography table background, cropped to the panel area.
  private static final Identifier BG_LOCATION =
      Identifier.withDefaultNamespace("textures/gui/container/cartography_table.png");
  private static final int PANEL_H = 84;

  public void render(GuiGraphicsExtractor g, BoatRefitMenu menu, int left, int top) {
    int panelX = left;
    int panelY = top + WorkstationFeature.panelTopY();
    int crop = 6;

    // Same crop as the other panels: a 6-pixel border of the texture is skipped on each side.
    g.blit(RenderPipelines.GUI_TEXTURED, BG_LOCATION,
        panelX + crop, panelY + crop,
        crop, crop,
        176 - crop * 2, PANEL_H - crop * 2,
        256, 256);

    CartographyFeature feature = feature(menu);
    if (feature == null) return;

    Minecraft mc = Minecraft.getInstance();
    // Without a client level, saved map data cannot be looked up, so only the background is drawn.
    if (mc.level == null) return;

    ItemStack mapStack = feature.getMapSlot().getItem();
    ItemStack additional = feature.getAdditionalSlot().getItem();
    boolean hasMapItem = additional.is(Items.MAP);
    boolean hasPaper = additional.is(Items.PAPER);
    boolean hasGlassPane = additional.is(Items.GLASS_PANE);

    // A stack with no map id, or an id with no saved data, leaves mapData null. The preview frames
    // are still drawn, just with no map contents.
    MapId mapId = mapStack.get(DataComponents.MAP_ID);
    MapItemSavedData mapData = null;
    boolean maxedOrLocked = false;

    if (mapId != null) {
      mapData = MapItem.getSavedData(mapId, mc.level);
      if (mapData != null) {
        // A locked map is marked maxedOrLocked whatever the extra item is, but the error mark is
        // shown only when paper or a glass pane would act on it.
        if (mapData.locked) {
          maxedOrLocked = true;
          if (hasPaper || hasGlassPane) {
            g.blitSprite(RenderPipelines.GUI_TEXTURED, ERROR_SPRITE, panelX + 35, panelY + 31, 28, 21);
          }
        }
        // With paper, a scale of 4 or more counts as maxed.
        if (hasPaper && mapData.scale >= 4) {
          maxedOrLocked = true;
          g.blitSprite(RenderPipelines.GUI_TEXTURED, ERROR_SPRITE, panelX + 35, panelY + 31, 28, 21);
        }
      }
    }

    renderResultingMap(g, mapId, mapData, hasMapItem, hasPaper, hasGlassPane, maxedOrLocked, panelX, panelY);
  }

  private void renderResultingMap(
      GuiGraphicsExtractor g,
      @Nullable MapId mapId,
      @Nullable MapItemSavedData mapData,
      boolean hasMap,
      boolean hasPaper,
      boolean hasGlassPane,
      boolean maxedOrLocked,
      int panelX,
      int panelY) {
    // The scaled preview needs paper and a map that is neither locked nor maxed. Maxed paper skips
    // the map and glass pane branches, because the extra item is paper, and ends in the plain map
    // layout.
    if (hasPaper && !maxedOrLocked) {
      g.blitSprite(RenderPipelines.GUI_TEXTURED, SCALED_MAP_SPRITE, panelX + 67, panelY + 13, 66, 66);
      renderMap(g, mapId, mapData, panelX + 85, panelY + 31, 0.226F);
    } else if (hasMap) {
      // Two copies are drawn, offset by 16 pixels, with the back one first so the front one
      // overlaps it.
      g.blitSprite(RenderPipelines.GUI_TEXTURED, DUPLICATED_MAP_SPRITE, panelX + 67 + 16, panelY + 13, 50, 66);
      renderMap(g, mapId, mapData, panelX + 86, panelY + 16, 0.34F);
      g.blitSprite(RenderPipelines.GUI_TEXTURED, DUPLICATED_MAP_SPRITE, panelX + 67, panelY + 13 + 16, 50, 66);
      renderMap(g, mapId, mapData, panelX + 70, panelY + 32, 0.34F);
    } else if (hasGlassPane) {
      g.blitSprite(RenderPipelines.GUI_TEXTURED, MAP_SPRITE, panelX + 67, panelY + 13, 66, 66);
      renderMap(g, mapId, mapData, panelX + 71, panelY + 17, 0.45F);
      // The lock icon is drawn over the plain map layout.
      g.blitSprite(RenderPipelines.GUI_TEXTURED, LOCKED_SPRITE, panelX + 118, panelY + 60, 10, 14);
    } else {
      g.blitSprite(RenderPipelines.GUI_TEXTURED, MAP_SPRITE, panelX + 67, panelY + 13, 66, 66);
      renderMap(g, mapId, mapData, panelX + 71, panelY + 17, 0.45F);
    }
  }

  private void renderMap(
      GuiGraphicsExtractor g,
      @Nullable MapId mapId,
      @Nullable MapItemSavedData mapData,
      int x,
      int y,
      float scale) {
    // Nothing is drawn unless both the id and the saved data are present.
    if (mapId == null || mapData == null) return;
    MapRenderState state = new MapRenderState();
    Minecraft.getInstance().getMapRenderer().extractRenderState(mapId, mapData, state);
    // The push and pop keep the translate and scale from affecting anything drawn later.
    g.pose().pushMatrix();
    g.pose().translate(x, y);
    g.pose().scale(scale, scale);
    g.map(state);
    g.pose().popMatrix();
  }

  private static CartographyFeature feature(BoatRefitMenu menu) {
    return (CartographyFeature) menu.getFeature(WorkstationBlock.TAB_CARTOGRAPHY);
  }
}
