package com.briderio.boatrefit.screen;

import com.briderio.boatrefit.config.ScreenLayoutConfig;
import com.briderio.boatrefit.menu.BoatRefitMenu;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.lwjgl.glfw.GLFW;

/**
 * Toggle-button renderer for bed mode. Displays the
 * "Respawn: ON/OFF" button; right-clicking it sends a menu button click
 * to toggle bed respawn.
 *
 * <p>The label is drawn centered; overlong text is wrapped and scaled down
 * to fit inside the button.
 */
public class BedRenderer {

    private static final int BTN_W = 130;
    private static final int BTN_H = 20;

    // Height of the middle region the button is vertically centered in
    private static final int MID_REGION_H = 88;

    // Button colors
    private static final int BORDER = 0xFF000000;
    private static final int FILL = 0xFFC6C6C6;
    private static final int FILL_HOVER = 0xFFDCDCDC;
    private static final int LIGHT = 0xFFFFFFFF;
    private static final int DARK = 0xFF555555;
    private static final int TEXT_COLOR = 0xFF404040;

    /**
     * Horizontally centered: with imageW 176 the button starts 23 px in.
     */
    private static int buttonX(BoatRefitScreen screen) {
        return screen.guiLeft() + (screen.imageW() - BTN_W) / 2;
    }

    /**
     * (88 - 20) / 2 = 34 px below the function area top.
     */
    private static int buttonY(BoatRefitScreen screen) {
        // Center the button vertically within the middle region
        return screen.guiTop()
                + ScreenLayoutConfig.get().getFuncTopY()
                + (MID_REGION_H - BTN_H) / 2;
    }

    /** Renders the toggle button and its label. */
    public void renderBackground(GuiGraphicsExtractor g, BoatRefitScreen screen, int mouseX, int mouseY) {
        int x = buttonX(screen);
        int y = buttonY(screen);
        // Half-open bounds, the same as mouseClicked, so the hover highlight matches the click
        // area exactly.
        boolean hover = mouseX >= x && mouseX < x + BTN_W && mouseY >= y && mouseY < y + BTN_H;

        // Paint order matters: each later fill draws over the earlier ones to form the bevel.
        g.fill(x, y, x + BTN_W, y + BTN_H, BORDER);                   // border
        g.fill(x + 1, y + 1, x + BTN_W - 1, y + BTN_H - 1, hover ? FILL_HOVER : FILL);
        g.fill(x + 1, y + 1, x + BTN_W - 1, y + 2, LIGHT);            // top highlight
        g.fill(x + 1, y + 1, x + 2, y + BTN_H - 1, LIGHT);            // left highlight
        g.fill(x + 1, y + BTN_H - 2, x + BTN_W - 1, y + BTN_H - 1, DARK); // bottom shadow
        g.fill(x + BTN_W - 2, y + 1, x + BTN_W - 1, y + BTN_H - 1, DARK); // right shadow

        Component text = Component.translatable(
                screen.menu().isBedRespawnOn()
                        ? "boat_refit.bed.respawn_on"
                        : "boat_refit.bed.respawn_off");
        drawLabel(g, screen.font(), text, x, y);
    }

    private static void drawLabel(GuiGraphicsExtractor g, Font font, Component text, int x, int y) {
        // Leaves 4 px padding per side, for 122 px of text.
        int maxW = BTN_W - 8;
        int width = font.width(text);
        if (width <= maxW) {
            // With lineHeight 9 the text sits at (20 - 9) / 2 = 5 px down.
            g.text(font, text, x + (BTN_W - width) / 2, y + (BTN_H - font.lineHeight) / 2, TEXT_COLOR, false);
            return;
        }
        // Overlong text: centered multi-line; if too tall, scale down to fit the button
        List<FormattedCharSequence> lines = font.split(text, maxW);
        int lineH = font.lineHeight;
        // Scale only ever shrinks, fitting lines into 16 px. Two 9 px lines give 16 / 18, about
        // 0.89.
        float scale = Math.min((BTN_H - 4f) / (lines.size() * lineH), 1f);
        g.pose().pushMatrix();
        // Lines are laid out around the button center so scaling keeps them centered.
        g.pose().translate(x + BTN_W / 2f, y + BTN_H / 2f);
        g.pose().scale(scale, scale);
        float top = -lines.size() * lineH / 2f;
        for (int i = 0; i < lines.size(); i++) {
            FormattedCharSequence line = lines.get(i);
            g.text(font, line, -font.width(line) / 2, (int) (top + i * lineH), TEXT_COLOR, false);
        }
        g.pose().popMatrix();
    }

    /** Click handling: right-click sends menu button 1200 via gameMode, returns true. */
    public boolean mouseClicked(BoatRefitScreen screen, double mouseX, double mouseY, int button) {
        // Other buttons return false so later handlers can still take the click.
        if (button != GLFW.GLFW_MOUSE_BUTTON_RIGHT) return false;
        int x = buttonX(screen);
        int y = buttonY(screen);
        if (mouseX < x || mouseX >= x + BTN_W || mouseY < y || mouseY >= y + BTN_H) return false;

        Minecraft mc = Minecraft.getInstance();
        if (mc.gameMode != null) {
            mc.gameMode.handleInventoryButtonClick(screen.menu().containerId, BoatRefitMenu.BED_BTN_TOGGLE_RESPAWN);
        }
        // The click is consumed even when no gameMode exists.
        return true;
    }

}
