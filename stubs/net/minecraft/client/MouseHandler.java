// Stand-in for Minecraft's MouseHandler: cursor position, grab state, and mouse input passed to the open screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

/**
 * Holds the cursor position in window pixels. Input arrives through {@link #onMove},
 * {@link #onButton} and {@link #onScroll}; with a screen open it goes to the screen in GUI-scaled
 * coordinates, otherwise mouse buttons drive the key mappings bound to them. Without a window the
 * GUI scale is 1. A click reaches the screen only if Fabric's allow-mouse-click listeners for it
 * let it through.
 */
public class MouseHandler {
    private static final int ACTION_RELEASE = 0;
    private static final int ACTION_PRESS = 1;
    private static final long DOUBLE_CLICK_MS = 250L;

    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private boolean mouseGrabbed;
    private int activeButton = -1;
    private int lastClickButton = -1;
    private long lastClickTime;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public boolean isMouseGrabbed() {
        return mouseGrabbed;
    }

    /** Window x in pixels to GUI-scaled x. */
    public static double getScaledXPos(Window window, double x) {
        return x * window.getGuiScaledWidth() / window.getScreenWidth();
    }

    /** Window y in pixels to GUI-scaled y. */
    public static double getScaledYPos(Window window, double y) {
        return y * window.getGuiScaledHeight() / window.getScreenHeight();
    }

    /** Grabs the cursor for playing: it is centred in the window. */
    public void grabMouse() {
        if (!mouseGrabbed) {
            mouseGrabbed = true;
            centreCursor();
        }
    }

    /** Frees the cursor, as when a screen opens: it is centred in the window. */
    public void releaseMouse() {
        if (mouseGrabbed) {
            mouseGrabbed = false;
            centreCursor();
        }
    }

    private void centreCursor() {
        Window window = minecraft.getWindow();
        if (window != null) {
            xpos = window.getScreenWidth() / 2.0;
            ypos = window.getScreenHeight() / 2.0;
        }
    }

    private double guiX(double x) {
        Window window = minecraft.getWindow();
        return window == null ? x : getScaledXPos(window, x);
    }

    private double guiY(double y) {
        Window window = minecraft.getWindow();
        return window == null ? y : getScaledYPos(window, y);
    }

    /** The cursor moved to window pixel position x, y. */
    public void onMove(double x, double y) {
        double oldX = xpos;
        double oldY = ypos;
        xpos = x;
        ypos = y;
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            return;
        }
        double gx = guiX(x);
        double gy = guiY(y);
        screen.mouseMoved(gx, gy);
        if (activeButton != -1) {
            double dx = guiX(x) - guiX(oldX);
            double dy = guiY(y) - guiY(oldY);
            screen.mouseDragged(new MouseButtonEvent(gx, gy, new MouseButtonInfo(activeButton, 0)), dx, dy);
        }
    }

    /** A mouse button was pressed ({@code action} 1) or released ({@code action} 0). */
    public void onButton(MouseButtonInfo info, int action) {
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            KeyMapping.set(InputConstants.Type.MOUSE, info.button(), action == ACTION_PRESS);
            return;
        }
        MouseButtonEvent event = new MouseButtonEvent(guiX(xpos), guiY(ypos), info);
        if (action == ACTION_PRESS) {
            long now = System.currentTimeMillis();
            boolean doubleClick = info.button() == lastClickButton && now - lastClickTime < DOUBLE_CLICK_MS;
            lastClickButton = info.button();
            lastClickTime = now;
            activeButton = info.button();
            if (ScreenMouseEvents.allowMouseClick(screen).invoker().allowMouseClick(screen, event)) {
                screen.mouseClicked(event, doubleClick);
            }
        } else if (action == ACTION_RELEASE) {
            if (activeButton == info.button()) {
                activeButton = -1;
            }
            screen.mouseReleased(event);
        }
    }

    /** The wheel turned; positive {@code yOffset} is away from the user. */
    public void onScroll(double xOffset, double yOffset) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.mouseScrolled(guiX(xpos), guiY(ypos), xOffset, yOffset);
        }
    }
}
