// Stand-in for Mojang's Window: the game window's native handle, pixel size and GUI scale.
package com.mojang.blaze3d.platform;

/**
 * A plain description of the game window. The stand-in opens no native window; a run that has one
 * creates this with its handle. The GUI-scaled size is the pixel size divided by the GUI scale,
 * rounded up.
 */
public class Window {
    private final long handle;
    private int screenWidth;
    private int screenHeight;
    private int guiScale;

    public Window(long handle, int screenWidth, int screenHeight, int guiScale) {
        this.handle = handle;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.guiScale = Math.max(1, guiScale);
    }

    /** The native window handle. */
    public long handle() {
        return handle;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public void setGuiScale(int guiScale) {
        this.guiScale = Math.max(1, guiScale);
    }

    public int getGuiScaledWidth() {
        return (screenWidth + guiScale - 1) / guiScale;
    }

    public int getGuiScaledHeight() {
        return (screenHeight + guiScale - 1) / guiScale;
    }
}
