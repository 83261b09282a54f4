/*
 * Draws the loom tab of the workstation menu and handles its mouse input. It shows placeholder
 * icons for empty input slots, a scroll knob, an error marker, a preview of the result banner and
 * a 4×4 grid of selectable patterns. Each render first runs updateState, which sets hasMaxPatterns
 * and displayPatterns from the three input slots and keeps startRow in range. The grid, clicks,
 * drags and wheel all read that state. A press on the scroll track arms dragging, mouseDragged
 * moves the grid while it is armed, and mouseReleased disarms it.
 */
package com.briderio.boatrefit.screen.ws;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.menu.BoatRefitMenu;
import com.briderio.boatrefit.menu.ws.LoomFeature;
import com.briderio.boatrefit.menu.ws.WorkstationFeature;
import com.mojang.blaze3d.platform.Lighting;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.object.banner.BannerFlagModel;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

import org.lwjgl.glfw.GLFW;

/** 织布机面板渲染与交互：banner 预览、旗帜/染料/图案槽位、滚动条、图案网格。 */
public class LoomRenderer {

    private static final Identifier BANNER_SLOT_SPRITE = Identifier.withDefaultNamespace("container/slot/banner");
    private static final Identifier DYE_SLOT_SPRITE = Identifier.withDefaultNamespace("container/slot/dye");
    private static final Identifier PATTERN_SLOT_SPRITE = Identifier.withDefaultNamespace(
            "container/slot/banner_pattern"
    );
    private static final Identifier SCROLLER_SPRITE = Identifier.withDefaultNamespace("container/loom/scroller");
    private static final Identifier SCROLLER_DISABLED_SPRITE = Identifier.withDefaultNamespace(
            "container/loom/scroller_disabled"
    );
    private static final Identifier PATTERN_SELECTED_SPRITE = Identifier.withDefaultNamespace(
            "container/loom/pattern_selected"
    );
    private static final Identifier PATTERN_HIGHLIGHTED_SPRITE = Identifier.withDefaultNamespace(
            "container/loom/pattern_highlighted"
    );
    private static final Identifier PATTERN_SPRITE = Identifier.withDefaultNamespace("container/loom/pattern");
    private static final Identifier ERROR_SPRITE = Identifier.withDefaultNamespace("container/loom/error");
    private static final Identifier BG_LOCATION = Identifier.withDefaultNamespace(
            "textures/gui/container/loom.png"
    );

    /** 裁剪到面板实际高度的背景。 */
    private static final int PANEL_H = 84;
    /**
     * The grid is COLS × ROWS cells of CELL pixels, offset from the panel corner by GRID_X and
     * GRID_Y. renderGrid and mouseClicked share this geometry.
     */
    private static final int COLS = 4;
    private static final int ROWS = 4;
    private static final int CELL = 14;
    private static final int GRID_X = 60;
    private static final int GRID_Y = 13;
    /**
     * Track height minus the 15-pixel knob leaves the 41 pixels of travel used by render and
     * mouseDragged.
     */
    private static final int SCROLL_FULL_H = 56;

    /**
     * Fraction from 0 (top) to 1 (bottom). Both scroll handlers clamp it and derive startRow from
     * it.
     */
    private float scrollOffs;
    /**
     * Set by a press on the scroll track. It is cleared by mouseReleased or whenever the grid is
     * hidden, and mouseDragged acts only while it is set.
     */
    private boolean scrolling;
    private int startRow;
    /**
     * Recomputed only when an input stack changes, so it stays false until the inputs first differ
     * from the empty snapshots.
     */
    private boolean displayPatterns;
    private boolean hasMaxPatterns;
    /**
     * Copies of the inputs from the previous updateState call, used to detect changes.
     */
    private ItemStack bannerSnapshot = ItemStack.EMPTY;
    private ItemStack dyeSnapshot = ItemStack.EMPTY;
    private ItemStack patternSnapshot = ItemStack.EMPTY;
    private BannerFlagModel flag;

    /** 渲染织布机面板。 */
    public void render(GuiGraphicsExtractor g, BoatRefitMenu menu,
            int left, int top, int mouseX, int mouseY) {
        LoomFeature feature = feature(menu);
        if (feature == null) {
            return;
        }
        int panelX = left;
        int panelY = top + WorkstationFeature.panelTopY();

        // Must run first, because the scroller sprite, error marker, preview and grid all read the
        // flags it sets.
        updateState(feature);

        // Copies a 164×72 region starting at (6, 6), which is the panel height minus a 6-pixel
        // margin at the top and bottom.
        g.blit(RenderPipelines.GUI_TEXTURED, BG_LOCATION,
                panelX + 6, panelY + 6, 6, 6, 164, PANEL_H - 12, 256, 256);

        drawEmptySlot(g, feature.getBannerSlot().getItem(), panelX + 13, panelY + 26, BANNER_SLOT_SPRITE);
        drawEmptySlot(g, feature.getDyeSlot().getItem(), panelX + 33, panelY + 26, DYE_SLOT_SPRITE);
        drawEmptySlot(g, feature.getPatternItemSlot().getItem(), panelX + 23, panelY + 45, PATTERN_SLOT_SPRITE);

        // The knob offset runs from 0 to 41 pixels. For example, scrollOffs 0.5 puts the knob 20
        // pixels down.
        int sliderY = (int) (41.0F * scrollOffs);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, displayPatterns ? SCROLLER_SPRITE : SCROLLER_DISABLED_SPRITE,
                panelX + 119, panelY + 13 + sliderY, 12, 15);

        if (hasMaxPatterns) {
            g.blitSprite(RenderPipelines.GUI_TEXTURED, ERROR_SPRITE,
                    panelX + 143 - 5, panelY + 57 - 5, 26, 26);
        }

        renderBannerPreview(g, feature, panelX, panelY);

        if (displayPatterns) {
            renderGrid(g, feature, panelX, panelY, mouseX, mouseY);
        }
    }

    // ─── Banner 预览 ──────────────────────────────────────

    private void renderBannerPreview(GuiGraphicsExtractor g, LoomFeature feature,
            int panelX, int panelY) {
        // Nothing is previewed once the banner is full or there is no result slot. After that
        // check, only banner items are drawn.
        if (hasMaxPatterns || feature.getResultSlot() == null) {
            return;
        }
        ItemStack result = feature.getResultSlot().getItem();
        if (!(result.getItem() instanceof BannerItem banner)) return;
        if (flag == null) {
            flag = new BannerFlagModel(
                    Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.STANDING_BANNER_FLAG));
        }
        // A banner without a pattern component is drawn with an empty layer list, in its plain
        // base color.
        BannerPatternLayers layers = result.getOrDefault(
                DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY);
        g.bannerPattern(flag, banner.getColor(), layers,
                panelX + 141, panelY + 8, panelX + 161, panelY + 48);
        // Lighting is set to the 3D item entry after the banner is drawn, so anything drawn after
        // this call uses that setup.
        Minecraft.getInstance().gameRenderer.lighting().setupFor(Lighting.Entry.ITEMS_3D);
    }

    // ─── 辅助绘制 ─────────────────────────────────────────

    private void drawEmptySlot(GuiGraphicsExtractor g, ItemStack stack, int x, int y, Identifier sprite) {
        if (stack.isEmpty()) {
            g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x, y, 16, 16);
        }
    }

    // ─── 图案网格 ─────────────────────────────────────────

    private void renderGrid(GuiGraphicsExtractor g, LoomFeature feature,
            int panelX, int panelY, int mouseX, int mouseY) {
        List<Holder<BannerPattern>> patterns = feature.getSelectablePatterns();
        int originX = panelX + GRID_X;
        int originY = panelY + GRID_Y;

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                // Cells are visited in row-major order, so the index only rises, and the first
                // index past the list ends the method. With 10 patterns and startRow 0, row 2,
                // column 2 gives 10 and stops drawing.
                int patternIndex = (row + startRow) * COLS + col;
                if (patternIndex >= patterns.size()) {
                    return;
                }
                int x = originX + col * CELL;
                int y = originY + row * CELL;
                boolean hovered = mouseX >= x && mouseY >= y
                        && mouseX < x + CELL && mouseY < y + CELL;
                Identifier frame;
                // The selected frame takes precedence over the hover highlight.
                if (patternIndex == feature.getSelectedIndex()) {
                    frame = PATTERN_SELECTED_SPRITE;
                } else if (hovered) {
                    frame = PATTERN_HIGHLIGHTED_SPRITE;
                } else {
                    frame = PATTERN_SPRITE;
                }
                g.blitSprite(RenderPipelines.GUI_TEXTURED, frame, x, y, CELL, CELL);
                renderPatternIcon(g, patterns.get(patternIndex), x, y);
            }
        }
    }

    /**
     * Draws a 5×10 slice of the pattern's atlas sprite over a gray fill, at (4, 2) inside the
     * cell. Push and pop keep that translation out of later drawing.
     */
    private static void renderPatternIcon(GuiGraphicsExtractor g,
            Holder<BannerPattern> pattern, int x, int y) {
        TextureAtlasSprite sprite = g.getSprite(Sheets.getBannerSprite(pattern));
        g.pose().pushMatrix();
        g.pose().translate(x + 4, y + 2);
        float u0 = sprite.getU0();
        // U covers 21/64 of the sprite width from its left edge. V starts 1/64 down and spans
        // 40/64 of its height.
        float u1 = u0 + (sprite.getU1() - sprite.getU0()) * 21.0F / 64.0F;
        float vSpan = sprite.getV1() - sprite.getV0();
        float v0 = sprite.getV0() + vSpan / 64.0F;
        float v1 = v0 + vSpan * 40.0F / 64.0F;
        g.fill(0, 0, 5, 10, DyeColor.GRAY.getTextureDiffuseColor());
        g.blit(sprite.atlasLocation(), 0, 0, 5, 10, u0, u1, v0, v1);
        g.pose().popMatrix();
    }

    // ─── 状态更新 ─────────────────────────────────────────

    private void updateState(LoomFeature feature) {
        ItemStack banner = feature.getBannerSlot().getItem();
        ItemStack dye = feature.getDyeSlot().getItem();
        ItemStack patternItem = feature.getPatternItemSlot().getItem();
        BannerPatternLayers layers = banner.getOrDefault(
                DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY);
        // Six or more layers counts as full: the preview is skipped, the error marker shows and
        // the grid is hidden.
        hasMaxPatterns = layers.layers().size() >= 6;

        // Showing the grid requires a banner and a dye, room for another layer and at least one
        // selectable pattern.
        if (!ItemStack.matches(banner, bannerSnapshot)
                || !ItemStack.matches(dye, dyeSnapshot)
                || !ItemStack.matches(patternItem, patternSnapshot)) {
            displayPatterns = !banner.isEmpty() && !dye.isEmpty()
                    && !hasMaxPatterns && !feature.getSelectablePatterns().isEmpty();
        }
        // Resets scrolling when the list has shrunk below startRow. With an empty list totalRows
        // is 0, so this runs every frame and holds startRow at 0.
        if (startRow >= totalRows(feature)) {
            startRow = 0;
            scrollOffs = 0.0F;
        }
        if (!displayPatterns) {
            scrolling = false;
        }
        bannerSnapshot = banner.copy();
        dyeSnapshot = dye.copy();
        patternSnapshot = patternItem.copy();
    }

    // ─── 交互 ─────────────────────────────────────────────

    /** 鼠标按下：图案网格 / 滚动条命中。返回 true 表示已消费。 */
    public boolean mouseClicked(double mouseX, double mouseY, int button,
            BoatRefitMenu menu, int left, int top) {
        // Only right-button presses are handled here; any other button is reported as not
        // consumed.
        if (button != GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            return false;
        }
        LoomFeature feature = feature(menu);
        if (feature == null || !displayPatterns) {
            return false;
        }
        int panelY = top + WorkstationFeature.panelTopY();
        int originX = left + GRID_X;
        int originY = panelY + GRID_Y;

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                double dx = mouseX - (originX + col * CELL);
                double dy = mouseY - (originY + row * CELL);
                int patternIndex = (row + startRow) * COLS + col;
                if (dx >= 0.0 && dy >= 0.0 && dx < CELL && dy < CELL
                        && patternIndex < feature.getSelectablePatterns().size()) {
                    Minecraft mc = Minecraft.getInstance();
                    // The local menu must accept the index first. Only then is the sound played
                    // and the same index sent to the server as a button click. A rejected index
                    // falls through to the remaining cells and then to the track.
                    if (menu.clickMenuButton(mc.player, patternIndex)) {
                        mc.getSoundManager()
                                .play(SimpleSoundInstance.forUI(
                                        SoundEvents.UI_LOOM_SELECT_PATTERN, 1.0F));
                        mc.gameMode.handleInventoryButtonClick(menu.containerId, patternIndex);
                        return true;
                    }
                }
            }
        }

        // A hit on the 12-pixel-wide track only arms dragging; the position changes on the next
        // drag.
        int trackX = left + 119;
        int trackY = panelY + 9;
        if (mouseX >= trackX && mouseX < trackX + 12
                && mouseY >= trackY && mouseY < trackY + SCROLL_FULL_H) {
            scrolling = true;
            return true;
        }
        return false;
    }

    /** 鼠标拖动：滚动条拖拽。返回 true 表示已处理。 */
    public boolean mouseDragged(double mouseX, double mouseY, BoatRefitMenu menu,
            int left, int top) {
        LoomFeature feature = feature(menu);
        if (!scrolling || feature == null || !displayPatterns) {
            return false;
        }
        // Rows that do not fit in the 4 visible rows. With 4 or fewer rows there is nothing to
        // drag.
        int hidden = totalRows(feature) - ROWS;
        if (hidden <= 0) {
            return false;
        }
        int topY = top + WorkstationFeature.panelTopY() + GRID_Y;
        int bottomY = topY + SCROLL_FULL_H;
        // Centres the 15-pixel knob on the cursor over 41 pixels of travel, clamps the result,
        // then rounds to the nearest row. With 3 hidden rows and the cursor 28 pixels below topY:
        // (28 - 7.5) / 41 = 0.5, and (int) (0.5 * 3 + 0.5) = 2.
        scrollOffs = (float) (mouseY - topY - 7.5) / (bottomY - topY - 15.0F);
        scrollOffs = Mth.clamp(scrollOffs, 0.0F, 1.0F);
        startRow = Math.max((int) ((scrollOffs * hidden) + 0.5), 0);
        return true;
    }

    /** 鼠标松开：停止滚动。 */
    public void mouseReleased() {
        scrolling = false;
    }

    /** 鼠标滚轮。 */
    public boolean mouseScrolled(double scrollY, BoatRefitMenu menu) {
        LoomFeature feature = feature(menu);
        if (feature == null || !displayPatterns) {
            return false;
        }
        int hidden = totalRows(feature) - ROWS;
        if (hidden > 0) {
            // One wheel step (scrollY 1) moves 1/hidden, which is one row, and a positive scrollY
            // scrolls toward the top.
            scrollOffs = Mth.clamp(scrollOffs - (float) scrollY / hidden, 0.0F, 1.0F);
            startRow = Math.max((int) ((scrollOffs * hidden) + 0.5), 0);
        }
        // The event is consumed whenever the grid is shown, even if there is nothing to scroll.
        return true;
    }

    private int totalRows(LoomFeature feature) {
        // Rounds up: 17 patterns give 5 rows, and 0 patterns give 0.
        return Mth.positiveCeilDiv(feature.getSelectablePatterns().size(), COLS);
    }

    private static LoomFeature feature(BoatRefitMenu menu) {
        // A null feature passes through the cast, and every caller checks for it.
        return (LoomFeature) menu.getFeature(WorkstationBlock.TAB_LOOM);
    }
}
