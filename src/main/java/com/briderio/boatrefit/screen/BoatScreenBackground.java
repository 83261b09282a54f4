/*
 * Paints the whole background of the boat refit screen each frame from the BoatRefitScreen state
 * and its menu. render draws the base panel, an optional dispenser side panel and the furnace,
 * dropper or bed overlay for the boat's function type. It then draws default frames for the
 * visible slots that no texture or feature renderer covers, the hull skin toggle and the
 * workstation tab overlay. The boat preview comes last so it lands on top. Workstation tabs either
 * dispatch to the screen's own renderers or are blitted here, and crafting, grindstone and brewing
 * share a 176x84 panel at WorkstationFeature.panelTopY(). Layout offsets come from the config
 * classes and are read on every frame.
 */
package com.briderio.boatrefit.screen;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.capability.BoatFunctionType;
import com.briderio.boatrefit.capability.BoatFurnaceLogic;
import com.briderio.boatrefit.capability.BoatWorkstationLogic;
import com.briderio.boatrefit.config.BrewingSlotConfig;
import com.briderio.boatrefit.config.FurnaceOverlayConfig;
import com.briderio.boatrefit.config.ScreenLayoutConfig;
import com.briderio.boatrefit.menu.BoatRefitMenu;
import com.briderio.boatrefit.menu.ws.WorkstationFeature;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.inventory.Slot;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Draws the entire screen background: base panel, workstation textures, slot backgrounds, the boat preview, and per-feature plug-in renderers. */
final class BoatScreenBackground {

    /**
     * Half the side of the square preview viewport, so the boat is drawn in a 92x92 box centred on
     * the preview point.
     */
    private static final int PREVIEW_VIEWPORT_HALF = 46;

    private static final Identifier FURNACE_LOCATION =
            Identifier.withDefaultNamespace("textures/gui/container/furnace.png");
    private static final Identifier FURNACE_LIT_SPRITE =
            Identifier.withDefaultNamespace("container/furnace/lit_progress");
    private static final Identifier FURNACE_BURN_SPRITE =
            Identifier.withDefaultNamespace("container/furnace/burn_progress");

    private static final Identifier CRAFTING_TABLE_LOCATION =
            Identifier.withDefaultNamespace("textures/gui/container/crafting_table.png");
    /**
     * Height of the workstation panel that the crafting, grindstone and brewing textures fill;
     * with CROP = 6 each blit covers 176-12 by 84-12, i.e. 164x72 pixels.
     */
    private static final int CRAFT_PANEL_H = 84;

    // Brewing stand sprites
    private static final Identifier BREWING_LOCATION =
            Identifier.withDefaultNamespace("textures/gui/container/brewing_stand.png");
    private static final Identifier FUEL_LENGTH_SPRITE =
            Identifier.withDefaultNamespace("container/brewing_stand/fuel_length");
    private static final Identifier BREW_PROGRESS_SPRITE =
            Identifier.withDefaultNamespace("container/brewing_stand/brew_progress");
    private static final Identifier BUBBLES_SPRITE =
            Identifier.withDefaultNamespace("container/brewing_stand/bubbles");
    /**
     * Bubble heights cycled while brewing, indexed by (brewTicks / 2) % 7; an entry of 0 means the
     * bubble sprite is skipped for that frame.
     */
    private static final int[] BUBBLELENGTHS = {29, 24, 20, 16, 11, 6, 0};

    // Grindstone sprites
    private static final Identifier GRINDSTONE_LOCATION =
            Identifier.withDefaultNamespace("textures/gui/container/grindstone.png");
    private static final Identifier GRINDSTONE_ERROR_SPRITE =
            Identifier.withDefaultNamespace("container/grindstone/error");

    /**
     * Panel bevel colours: drawPanel fills with PANEL_FILL, then lights the top and left edges and
     * darkens the bottom and right, which gives a raised look.
     */
    private static final int PANEL_FILL = 0xFFC6C6C6;
    private static final int PANEL_LIGHT = 0xFFFFFFFF;
    private static final int PANEL_DARK = 0xFF555555;
    /**
     * Slot frame colours are used the opposite way to the panel, dark top-left and light
     * bottom-right, so slots look sunken into the panel.
     */
    private static final int SLOT_FILL = 0xFF8B8B8B;
    private static final int SLOT_DARK = 0xFF373737;
    private static final int SLOT_LIGHT = 0xFFFFFFFF;

    private BoatScreenBackground() {}

    /**
     * Every position drawn here is guiLeft/guiTop plus an offset, so all layers move together with
     * the screen; later fills cover earlier ones, which is why the panel is drawn first.
     */
    static void render(BoatRefitScreen screen, GuiGraphicsExtractor g, float partialTick, int mouseX, int mouseY) {
        int left = screen.guiLeft();
        int top = screen.guiTop();
        BoatRefitMenu menu = screen.menu();
        BoatFunctionType type = menu.getFunctionType();

        drawPanel(g, left, top, screen.imageW(), screen.imageH());

        if (menu.isDispenserActive()) {
            // The dispenser side panel sits flush against the main panel's left edge: it spans x
            // from left-56 to left and is 58 tall, starting 30 below the top.
            drawPanel(g, left - 56, top + 30, 56, 58);
        }

        if (type == BoatFunctionType.FURNACE) {
            renderFurnaceOverlays(screen, g, left, top);
        }

        // Dropper plug-in background
        if (type == BoatFunctionType.DROPPER) {
            screen.dropperRenderer.renderBackground(g, screen, left, top);
        }

        // Bed plug-in background
        if (type == BoatFunctionType.BED) {
            screen.bedRenderer.renderBackground(g, screen, mouseX, mouseY);
        }

        boolean isBrewingTab = (type == BoatFunctionType.WORKSTATION && menu.getCurrentWorkstationTab() == WorkstationBlock.TAB_BREWING);
        boolean isCraftingTab = (type == BoatFunctionType.WORKSTATION && menu.getCurrentWorkstationTab() == WorkstationBlock.TAB_CRAFTING);
        // Skip drawing slot frames for ranges covered by a texture.
        int brewSlotStart = 56;
        int craftSlotStart = BoatRefitMenu.CRAFT_GRID_GLOBAL_START;

        // The loop index doubles as the menu-wide slot number, which is why the brewing range
        // (56..60) and the crafting range (start..start+9) are checked by index.
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            if (!slot.isActive()) continue;
            // Slots parked above or below the panel (y < 0 or y >= imageH) get no frame, so a
            // hidden slot leaves no stray square.
            if (slot.y < 0 || slot.y >= screen.imageH()) continue;
            // Brewing and crafting own their custom textures — no default frame.
            if (isBrewingTab && i >= brewSlotStart && i < brewSlotStart + 5) continue;
            if (isCraftingTab && i >= craftSlotStart && i < craftSlotStart + 10) continue;
            // Sub-feature-handled slots — renderer owns their background.
            if (menu.isTexturedFeatureSlot(slot)) continue;
            // The hull material slot only gets a frame while the skin section is expanded,
            // matching the state of the toggle drawn below.
            if (i == BoatRefitScreen.MATERIAL_SLOT_INDEX && !BoatRefitScreen.hullSkinExpanded) continue;
            // The frame starts one pixel up and left of the slot, so its 18x18 border surrounds
            // the 16x16 item area.
            drawSlot(g, left + slot.x - 1, top + slot.y - 1);
        }

        // Hull skin toggle
        drawSkinToggle(g, left + screen.skinToggleX(), top + screen.skinToggleY());

        if (type == BoatFunctionType.WORKSTATION) {
            renderWorkstationOverlays(screen, g, left, top, mouseX, mouseY);
            // deactivate runs on every frame the anvil tab is not showing, including for boats
            // that are not workstations, so any way of leaving the tab reaches it.
            if (menu.getCurrentWorkstationTab() != WorkstationBlock.TAB_ANVIL) {
                screen.anvilRenderer.deactivate(screen);
            }
        } else {
            screen.anvilRenderer.deactivate(screen);
        }

        // — rendered LAST so it sits on top of slots/panels/workstation UI —
        // Preview is only drawn here when its Y position is at least 20.
        ScreenLayoutConfig.BoatPreview prev = ScreenLayoutConfig.get().preview;
        if (prev.posY >= 20) {
            renderBoatEntity(screen, g, left + (int) prev.posX, top + (int) prev.posY);
        }
    }

    // ── Workstation overlay dispatch ─────────────────────────────────────────

    private static void renderWorkstationOverlays(BoatRefitScreen screen,
                                                  GuiGraphicsExtractor g, int left, int top,
                                                  int mouseX, int mouseY) {
        BoatRefitMenu menu = screen.menu();
        byte tab = menu.getCurrentWorkstationTab();

        if (tab == WorkstationBlock.TAB_CRAFTING) {
            // Crafting — draw 10-slot background texture over the panel area
            int panelX = left;
            int panelY = top + WorkstationFeature.panelTopY();
            // CROP trims 6 pixels from every side of both source and destination, so the texture's
            // own border is dropped and the panel bevel stays visible; the source region starts at
            // (6,6) and is 164x72.
            int CROP = 6;
            g.blit(RenderPipelines.GUI_TEXTURED, CRAFTING_TABLE_LOCATION,
                    panelX + CROP, panelY + CROP, CROP, CROP,
                    176 - 2 * CROP, CRAFT_PANEL_H - 2 * CROP,
                    256, 256);
        } else if (tab == WorkstationBlock.TAB_BREWING) {
            // Brewing — draw brewing_stand texture with progress + fuel sprites
            renderBrewingOverlay(screen, g, left, top);
        } else if (tab == WorkstationBlock.TAB_GRINDSTONE) {
            // Grindstone — draw grindstone texture + conditional X overlay
            int panelX = left;
            int panelY = top + WorkstationFeature.panelTopY();
            int CROP = 6;
            g.blit(RenderPipelines.GUI_TEXTURED, GRINDSTONE_LOCATION,
                    panelX + CROP, panelY + CROP, CROP, CROP,
                    176 - 2 * CROP, CRAFT_PANEL_H - 2 * CROP,
                    256, 256);
            BoatWorkstationLogic logic = menu.getWorkstationLogic();
            if (logic != null) {
                // The error cross appears when either grind input slot holds an item while the
                // result slot is still empty; with no logic only the plain texture is shown.
                boolean hasInput = !logic.getGrindInput().getItem(0).isEmpty()
                        || !logic.getGrindInput().getItem(1).isEmpty();
                if (hasInput && logic.getGrindResult().getItem(0).isEmpty()) {
                    g.blitSprite(RenderPipelines.GUI_TEXTURED, GRINDSTONE_ERROR_SPRITE,
                            panelX + 92, panelY + 31, 28, 21);
                }
            }
        } else if (tab == WorkstationBlock.TAB_STONECUTTER) {
            screen.stonecutterRenderer.render(g, menu, left, top, mouseX, mouseY);
        } else if (tab == WorkstationBlock.TAB_ANVIL) {
            screen.anvilRenderer.renderBackground(g, screen, menu, left, top, mouseX, mouseY);
        } else if (tab == WorkstationBlock.TAB_SMITHING) {
            screen.smithingRenderer.render(g, menu, left, top);
        } else if (tab == WorkstationBlock.TAB_CARTOGRAPHY) {
            screen.cartographyRenderer.render(g, menu, left, top);
        } else if (tab == WorkstationBlock.TAB_FLETCHING) {
            // Fletching — tab bg + bonus
            screen.fletchingRenderer.render(g, left, top);
            // The bonus label sits at x=148 inside the panel, 40 below the panel top, in the same
            // colour that the standalone fletching screen uses.
            g.text(screen.font(),
                    Component.literal("+50%").withStyle(ChatFormatting.GREEN),
                    left + 148, top + WorkstationFeature.panelTopY() + 40,
                    0xFF66FF00, false);
        } else if (tab == WorkstationBlock.TAB_LOOM) {
            screen.loomRenderer.render(g, menu, left, top, mouseX, mouseY);
        }
    }

    // ── Brewing overlay — draws brewing_stand texture + dynamic sprites ───────

    private static void renderBrewingOverlay(BoatRefitScreen screen,
                                              GuiGraphicsExtractor g, int left, int top) {
        int panelX = left;
        int panelY = top + WorkstationFeature.panelTopY();
        int panelW = 176;
        int panelH = CRAFT_PANEL_H;
        int CROP = 6;

        // Background texture from brewing_stand.png
        g.blit(RenderPipelines.GUI_TEXTURED, BREWING_LOCATION,
                panelX + CROP, panelY + CROP, CROP, CROP,
                panelW - 2 * CROP, panelH - 2 * CROP, 256, 256);

        // Sprite positions come from BrewingSlotConfig, loaded on each call; the background above
        // is drawn even without workstation logic, and only the live sprites need it.
        BrewingSlotConfig cfg = BrewingSlotConfig.load();
        BoatWorkstationLogic logic = screen.menu().getWorkstationLogic();
        if (logic == null) return;

        // Fuel bar sprite (18 wide x 4 tall, filled left to right)
        int fuel = logic.getFuel();
        // Ceiling of 18*fuel/20, clamped to the bar width: fuel 1 gives 1 px, fuel 10 gives
        // (180+19)/20 = 9 px, and fuel 20 or more gives 18 px.
        int fuelWidth = Mth.clamp((18 * fuel + 20 - 1) / 20, 0, 18);
        if (fuelWidth > 0) {
            g.blitSprite(RenderPipelines.GUI_TEXTURED, FUEL_LENGTH_SPRITE, 18, 4,
                    0, 0, panelX + cfg.fuelBarX, panelY + cfg.fuelBarY, fuelWidth, 4);
        }

        // Brew progress + bubbles sprites
        int brewTicks = logic.getBrewTime();
        if (brewTicks > 0) {
            // The arrow grows as brewTicks falls from 400: 400 gives 0 (skipped), 200 gives 28*0.5
            // = 14 px, and 1 gives 27 px.
            int arrowHeight = (int)(28.0F * (1.0F - brewTicks / 400.0F));
            if (arrowHeight > 0) {
                g.blitSprite(RenderPipelines.GUI_TEXTURED, BREW_PROGRESS_SPRITE, 9, 28,
                        0, 0, panelX + cfg.progressX, panelY + cfg.progressY, 9, arrowHeight);
            }
            // Bubbles step through the 7 heights every 2 ticks: brewTicks 2 gives index 1 and 24
            // px, while brewTicks 13 gives index 6 and 0 px, so nothing is drawn.
            int bubbleHeight = BUBBLELENGTHS[(brewTicks / 2) % 7];
            if (bubbleHeight > 0) {
                // The bubble sprite is cut from its bottom: both source v and destination y are
                // shifted by 29 - height, so the column rises from a fixed base.
                g.blitSprite(RenderPipelines.GUI_TEXTURED, BUBBLES_SPRITE, 12, 29,
                        0, 29 - bubbleHeight, panelX + cfg.fuelBubbleX,
                        panelY + cfg.fuelBubbleY + 29 - bubbleHeight, 12, bubbleHeight);
            }
        }

    }

    // ── Background panel & slot frame helpers ──────────────────────────────

    private static void drawPanel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, PANEL_FILL);
        g.fill(x, y, x + w, y + 1, PANEL_LIGHT);
        g.fill(x, y, x + 1, y + h, PANEL_LIGHT);
        g.fill(x, y + h - 1, x + w, y + h, PANEL_DARK);
        g.fill(x + w - 1, y, x + w, y + h, PANEL_DARK);
    }

    /**
     * Draws a 5x5 toggle as a dark square with a lighter top line and a three-row arrow. When
     * expanded the arrow narrows upward and is brighter; when collapsed it narrows downward and is
     * dimmer.
     */
    private static void drawSkinToggle(GuiGraphicsExtractor g, int bx, int by) {
        g.fill(bx, by, bx + 5, by + 5, 0xFF2B2B2B);
        g.fill(bx, by, bx + 5, by + 1, 0xFF5A5A5A);
        int arrow = BoatRefitScreen.hullSkinExpanded ? 0xFFFFFFFF : 0xFFB0B0B0;
        if (BoatRefitScreen.hullSkinExpanded) {
            g.fill(bx + 2, by + 1, bx + 3, by + 2, arrow);
            g.fill(bx + 1, by + 2, bx + 4, by + 3, arrow);
            g.fill(bx, by + 3, bx + 5, by + 4, arrow);
        } else {
            g.fill(bx, by + 1, bx + 5, by + 2, arrow);
            g.fill(bx + 1, by + 2, bx + 4, by + 3, arrow);
            g.fill(bx + 2, by + 3, bx + 3, by + 4, arrow);
        }
    }

    private static void drawSlot(GuiGraphicsExtractor g, int x, int y) {
        g.fill(x + 1, y + 1, x + 17, y + 17, SLOT_FILL);
        g.fill(x, y, x + 18, y + 1, SLOT_DARK);
        g.fill(x, y, x + 1, y + 18, SLOT_DARK);
        g.fill(x, y + 17, x + 18, y + 18, SLOT_LIGHT);
        g.fill(x + 17, y, x + 18, y + 18, SLOT_LIGHT);
    }

    // ── Furnace decorative overlays (drawn AFTER the panel) ───────────────

    private static void renderFurnaceOverlays(BoatRefitScreen screen,
            GuiGraphicsExtractor g, int leftPos, int topPos) {
        // Flame and arrow X come straight from FurnaceOverlayConfig, while Y adds the config
        // offset to the shared functional-area top.
        var cfg = FurnaceOverlayConfig.get();
        // Furnace overlays at the same functional-area coords workstation tabs use.
        int funcTopY = ScreenLayoutConfig.get().getFuncTopY();

        int flameX = leftPos + cfg.flameX;
        int flameY = topPos + funcTopY + cfg.flameOffY;
        int arrowX = leftPos + cfg.arrowX;
        int arrowY = topPos + funcTopY + cfg.arrowOffY;

        // The empty flame (14x14) and arrow (24x16) frames are copied from fixed regions of the
        // furnace texture before the logic check, so they appear even without furnace logic.
        g.blit(RenderPipelines.GUI_TEXTURED, FURNACE_LOCATION,
                flameX, flameY, 56, 36, 14, 14, 256, 256);
        g.blit(RenderPipelines.GUI_TEXTURED, FURNACE_LOCATION,
                arrowX, arrowY, 79, 34, 24, 16, 256, 256);

        BoatFurnaceLogic furnace = screen.menu().getFurnaceLogic();
        if (furnace == null) return;

        int lit = furnace.getLitProgress();
        if (lit > 0) {
            // The flame fills from the bottom: lit 13 draws all 14 rows from flameY, while lit 1
            // draws only the lowest 2 rows, starting 12 pixels down.
            g.blitSprite(RenderPipelines.GUI_TEXTURED, FURNACE_LIT_SPRITE,
                    14, 14, 0, 13 - lit, flameX, flameY + 13 - lit, 14, lit + 1);
        }
        int burn = furnace.getBurnProgress();
        // burn is used directly as the arrow width in pixels against a 24-wide sprite; a value of
        // 0 draws nothing.
        g.blitSprite(RenderPipelines.GUI_TEXTURED, FURNACE_BURN_SPRITE,
                24, 16, 0, 0, arrowX, arrowY, burn, 16);
    }

    // ── Preview boat — rendered via entity's real EntityRenderer ──────────────

    private static void renderBoatEntity(BoatRefitScreen screen, GuiGraphicsExtractor g,
                                          int x, int y) {
        // With no boat on the menu there is no preview; the layout config is read again here
        // instead of being passed in.
        AbstractBoat boat = screen.menu().getBoat();
        if (boat == null) return;
        // Read preview transform from the live layout config.
        ScreenLayoutConfig.BoatPreview prev = ScreenLayoutConfig.get().preview;

        EntityRenderDispatcher dispatcher = screen.mc().getEntityRenderDispatcher();
        EntityRenderer<? super AbstractBoat, ?> renderer = dispatcher.getRenderer(boat);

        // Flag the preview while the render state is built so renderer hooks can
        // tell it apart from normal world rendering.
        BoatRefitScreen.renderingPreview = true;
        EntityRenderState state;
        // The try/finally clears the preview flag even if createRenderState throws, so normal
        // world rendering never keeps seeing it set.
        try {
            // A fixed partial tick of 1.0 builds the state from the boat's current values rather
            // than interpolating between ticks.
            state = renderer.createRenderState(boat, 1.0F);
        } finally {
            BoatRefitScreen.renderingPreview = false;
        }
        // Shadows and the outline are stripped and the position is zeroed, so the boat renders at
        // the viewport origin with no world offset.
        state.shadowPieces.clear();
        state.outlineColor = 0;
        state.x = 0;
        state.y = 0;
        state.z = 0;

        if (state instanceof BoatRenderState boatState) {
            // The screen's boatYRot replaces the entity's own yaw, so the preview faces the way
            // the screen sets, independent of the real boat.
            boatState.yRot = screen.boatYRot;
        }

        final int half = PREVIEW_VIEWPORT_HALF;
        // Base rotation rotZ(PI) flips boat upright; config adds X/Y/Z offsets.
        Quaternionf rotation =
                new Quaternionf()
                        .rotateZ((float) Math.PI)
                        .rotateX(prev.rotX * (float) (Math.PI / 180))
                        .rotateY(prev.rotY * (float) (Math.PI / 180))
                        .rotateZ(prev.rotZ * (float) (Math.PI / 180));
        // scaleX serves as the single uniform scale, and the config degrees become radians (rotX
        // 90 gives PI/2). The draw box runs from x-46 to x+46 and from y-46 to y+46.
        g.entity(state, prev.scaleX,
                new Vector3f(prev.translateX, prev.translateY, prev.translateZ),
                rotation, null, x - half, y - half, x + half, y + half);
    }
}
