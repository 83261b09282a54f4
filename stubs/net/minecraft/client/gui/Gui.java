// Stand-in for Minecraft's Gui: the client's GUI layer, holding the current screen.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

/**
 * Setting a screen removes the old one, frees the mouse, releases held keys and initialises the
 * new screen at the window's GUI-scaled size; setting none grabs the mouse again. Without a window
 * the size is that of the game's default 854 by 480 window at GUI scale 2.
 */
public class Gui {
    private static final int HEADLESS_GUI_WIDTH = 427;
    private static final int HEADLESS_GUI_HEIGHT = 240;

    private final Minecraft minecraft;
    @Nullable
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The open screen, or null while playing. */
    @Nullable
    public Screen screen() {
        return screen;
    }

    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        if (old != null && screen != old) {
            old.removed();
        }
        this.screen = screen;
        if (screen != null) {
            minecraft.mouseHandler.releaseMouse();
            KeyMapping.releaseAll();
            screen.init(minecraft, guiWidth(), guiHeight());
            screen.added();
        } else {
            minecraft.mouseHandler.grabMouse();
        }
    }

    /** The GUI-scaled width screens are laid out in. */
    public int guiWidth() {
        Window window = minecraft.getWindow();
        return window != null ? window.getGuiScaledWidth() : HEADLESS_GUI_WIDTH;
    }

    /** The GUI-scaled height screens are laid out in. */
    public int guiHeight() {
        Window window = minecraft.getWindow();
        return window != null ? window.getGuiScaledHeight() : HEADLESS_GUI_HEIGHT;
    }

    /**
     * Draws one frame of the open screen into {@code graphics} with the mouse at a GUI position;
     * does nothing while no screen is open.
     */
    public void extractScreen(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (screen != null) {
            screen.extractRenderStateWithTooltipAndSubtitles(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** Ticks the open screen. */
    public void tick() {
        if (screen != null) {
            screen.tick();
        }
    }
}
