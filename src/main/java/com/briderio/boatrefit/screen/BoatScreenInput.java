/*
 * Routes the refit screen's client mouse and keyboard events to its sub-panels in a fixed priority
 * order, returning true as soon as one of them consumes the event and false so the caller can fall
 * back to default handling. Shared state lives on the screen: the static hullSkinExpanded flag,
 * and the drag fields that mouseClicked sets and mouseDragged reads. Which panels are asked
 * depends on the menu's mode (workstation, dropper, bed) and the current workstation tab.
 */
package com.briderio.boatrefit.screen;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.config.ScreenLayoutConfig;
import com.briderio.boatrefit.network.NetworkHandler;
import com.briderio.boatrefit.network.SwitchBoatTabPayload;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Client mouse and keyboard input handling for the boat refit screen.
 */
final class BoatScreenInput {

    private BoatScreenInput() {
    }

    /**
     * The order of checks is the click priority: skin toggle, skin slot, recipe books, workstation
     * tab switch, stonecutter, loom, anvil, dropper, bed, then preview rotation; an earlier
     * handler that returns true hides the click from all later ones.
     */
    static boolean mouseClicked(BoatRefitScreen s, MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        if (s.isSkinToggleHovered(mouseX, mouseY)) {
            BoatRefitScreen.hullSkinExpanded = !BoatRefitScreen.hullSkinExpanded;
            return true;
        }
        // While the skin panel is collapsed, a click on its slot is consumed with no action.
        if (!BoatRefitScreen.hullSkinExpanded && s.isSkinSlotHovered(mouseX, mouseY)) {
            return true;
        }
        // If a recipe book tab is active, the recipe book gets the click first
        if (s.isOnCraftingTab()) {
            if (s.recipeBookComponent.mouseClicked(event, doubleClick)) {
                s.setFocused(s.recipeBookComponent);
                return true;
            }
            if (s.widthTooNarrow && s.recipeBookComponent.isVisible()) {
                return true; // Swallow clicks while the book covers the narrow screen
            }
        } else if (s.isOnFletchingTab()) {
            if (s.fletchingBook.mouseClicked(event, doubleClick)) {
                s.setFocused(s.fletchingBook);
                return true;
            }
            if (s.widthTooNarrow && s.fletchingBook.isVisible()) {
                return true;
            }
        }
        // Right-click on a workstation tab switches to it
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && s.menu().isWorkstationMode()) {
            Byte clickedTab = WorkstationTabOverlay.getClickedTab(s.guiLeft(), s.guiTop(), s.imageW(), mouseX, mouseY);
            // A click outside any tab gives null, and a click on the tab already shown falls
            // through to the later handlers; the boat must be present because its entity id goes
            // into the payload.
            if (clickedTab != null && clickedTab != s.menu().getCurrentWorkstationTab() && s.menu().getBoat() != null) {
                NetworkHandler.sendToServer(new SwitchBoatTabPayload(s.menu().getBoat().getId(), clickedTab));
                return true;
            }
        }

        // Stonecutter right-click
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && s.menu().isWorkstationMode() && s.menu().getCurrentWorkstationTab() == WorkstationBlock.TAB_STONECUTTER) {
            if (s.stonecutterRenderer.mouseClicked(mouseX, mouseY, button, s.menu(), s.guiLeft(), s.guiTop())) {
                return true;
            }
        }

        // Loom right-click
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && s.menu().isWorkstationMode() && s.menu().getCurrentWorkstationTab() == WorkstationBlock.TAB_LOOM) {
            if (s.loomRenderer.mouseClicked(mouseX, mouseY, button, s.menu(), s.guiLeft(), s.guiTop())) {
                return true;
            }
        }

        // Anvil text box click focus
        if (s.menu().isWorkstationMode() && s.menu().getCurrentWorkstationTab() == WorkstationBlock.TAB_ANVIL) {
            if (s.anvilRenderer.mouseClicked(event, doubleClick)) {
                return true;
            }
        }

        // Dropper panel: consumes clicks it handles, otherwise it is deactivated
        if (s.menu().isDropperMode()) {
            if (s.dropperRenderer.mouseClicked(s, mouseX, mouseY, button)) {
                return true;
            }
            // Any click the dropper panel does not consume deactivates it, and processing
            // continues, so the same click can still reach the bed button or the preview.
            s.dropperRenderer.deactivate(s);
        }

        // Bed right-click — toggle button
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && s.menu().isBedMode()) {
            if (s.bedRenderer.mouseClicked(s, mouseX, mouseY, button)) return true;
        }

        // Right-click on preview -> start drag rotation
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            // The preview anchor comes from the layout config each click, so a reloaded layout
            // moves the hit box with it.
            ScreenLayoutConfig.BoatPreview prev = ScreenLayoutConfig.get().preview;
            int cx = s.guiLeft() + (int) prev.posX;
            int cy = s.guiTop() + (int) prev.posY;
            double dx = mouseX - cx;
            double dy = mouseY - cy;
            // The hit box is asymmetric around the anchor, 45 wide (dx -10 to 35) and 62 tall (dy
            // -27 to 35); with the anchor at (100, 50), a click at (120, 40) gives dx 20, dy -10
            // and starts a drag.
            if (dx >= -10 && dx <= 35 && dy >= -27 && dy <= 35) {
                // The start position and rotation are stored so mouseDragged can compute the
                // rotation from the total offset instead of adding up per-event deltas.
                s.dragging = true;
                s.dragStartX = mouseX;
                s.dragStartRot = s.boatYRot;
                return true;
            }
        }
        return false;
    }

    static boolean mouseDragged(BoatRefitScreen s, double mouseX, double mouseY, int button) {
        if (s.dragging && button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            // Rotation moves half a unit per pixel of horizontal travel from the drag start, and
            // vertical movement is ignored; starting at 30 and dragging 40 pixels right gives 50,
            // and dragging 40 pixels left gives 10.
            s.boatYRot = s.dragStartRot + (float) (mouseX - s.dragStartX) * 0.5f;
            return true;
        }
        // Stonecutter drag
        if (s.menu().isWorkstationMode() && s.menu().getCurrentWorkstationTab() == WorkstationBlock.TAB_STONECUTTER) {
            if (s.stonecutterRenderer.mouseDragged(mouseX, mouseY, s.menu(), s.guiLeft(), s.guiTop())) {
                return true;
            }
        }
        // Loom drag
        if (s.menu().isWorkstationMode() && s.menu().getCurrentWorkstationTab() == WorkstationBlock.TAB_LOOM) {
            if (s.loomRenderer.mouseDragged(mouseX, mouseY, s.menu(), s.guiLeft(), s.guiTop())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scrolls go only to the panel of the active workstation tab; the stonecutter and loom receive
     * just the vertical amount.
     */
    static boolean mouseScrolled(BoatRefitScreen s, double mouseX, double mouseY, double scrollX,
            double scrollY) {
        if (s.menu().isWorkstationMode() && s.menu().getCurrentWorkstationTab() == WorkstationBlock.TAB_FLETCHING
                && s.fletchingBook.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        if (s.menu().isWorkstationMode() && s.menu().getCurrentWorkstationTab() == WorkstationBlock.TAB_STONECUTTER
                && s.stonecutterRenderer.mouseScrolled(scrollY, s.menu())) {
            return true;
        }
        if (s.menu().isWorkstationMode() && s.menu().getCurrentWorkstationTab() == WorkstationBlock.TAB_LOOM
                && s.loomRenderer.mouseScrolled(scrollY, s.menu())) {
            return true;
        }
        return false;
    }

    /**
     * Keys go to the recipe book on the crafting tab, then the dropper time field, then the anvil
     * text box, and false is returned when none consumes the key.
     */
    static boolean keyPressed(BoatRefitScreen s, KeyEvent event) {
        int keyCode = event.key();
        int scanCode = event.keycode();
        int modifiers = event.modifiers();
        // Recipe book keyboard handling
        if (s.isOnCraftingTab() && s.recipeBookComponent.keyPressed(event)) {
            return true;
        }
        // Dropper time field keyboard handling
        if (s.menu().isDropperMode()
                && s.dropperRenderer.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Anvil text box keyboard input
        return s.menu().isWorkstationMode() && s.menu().getCurrentWorkstationTab() == WorkstationBlock.TAB_ANVIL
                && s.anvilRenderer.keyPressed(event);
    }

    static boolean charTyped(BoatRefitScreen s, CharacterEvent event) {
        char codePoint = (char) event.codepoint();
        // The dropper field always receives zero modifiers here, since the character event is not
        // asked for them.
        int modifiers = 0;
        // Typed characters follow the same order as keyPressed: recipe book, dropper field, anvil
        // text box.
        if (s.isOnCraftingTab() && s.recipeBookComponent.charTyped(event)) {
            return true;
        }
        // Dropper time field character input
        if (s.menu().isDropperMode() && s.dropperRenderer.charTyped(codePoint, modifiers)) {
            return true;
        }
        // Anvil text box character input
        return s.menu().isWorkstationMode() && s.menu().getCurrentWorkstationTab() == WorkstationBlock.TAB_ANVIL
                && s.anvilRenderer.charTyped(event);
    }

    /**
     * Whether the point is inside the recipe book of the active crafting or fletching tab.
     */
    static boolean isInsideRecipeBook(BoatRefitScreen s, double mouseX, double mouseY) {
        if (s.isOnCraftingTab()) {
            // Inside is the inverse of hasClickedOutside, measured against the screen's current
            // position and size.
            return !s.recipeBookComponent.hasClickedOutside(mouseX, mouseY, s.guiLeft(), s.guiTop(), s.imageW(), s.imageH());
        }
        if (s.isOnFletchingTab()) {
            return !s.fletchingBook.hasClickedOutside(mouseX, mouseY, s.guiLeft(), s.guiTop(), s.imageW(), s.imageH());
        }
        // Tabs without a recipe book never count as inside one.
        return false;
    }
}
