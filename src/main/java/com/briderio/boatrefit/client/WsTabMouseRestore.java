/*
 * Saves the cursor position in arm and moves the cursor back there in restoreIfPending. Until the
 * rendered mouse position returns near the saved point, isTooltipSuppressed tells callers to hide
 * tooltips. All three methods share static state: a pending flag, a restored flag and a 500 ms
 * deadline. arm must run first, and after the deadline both flags are cleared.
 */
package com.briderio.boatrefit.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;

import org.lwjgl.sdl.SDLMouse;

/**
 * 记下当前鼠标位置，稍后用系统级 warp 把光标移回原位，并在短时间内压制 tooltip，
 * 直到渲染时读到的鼠标位置回到记下的位置附近。
 */
public final class WsTabMouseRestore {
    private WsTabMouseRestore() {}

    /** true 表示已记下位置，等待 {@link #restoreIfPending} 执行 warp。 */
    private static boolean pending = false;
    /** 已 warp，等待渲染时的鼠标位置回到原位。 */
    private static boolean restored = false;
    /** 记下的窗口光标坐标，warp 的目标位置。 */
    private static double cursorX;
    private static double cursorY;
    /** 同一位置换算成界面缩放后的坐标，用来与渲染时的鼠标位置比对。 */
    private static double logicalX;
    private static double logicalY;
    /** tooltip 压制的截止时刻（毫秒），记下位置后 500ms。 */
    private static long expireAtMs;

    /**
     * 记下当前光标位置并准备在下次 {@link #restoreIfPending} 时 warp 回去。
     */
    public static void arm() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getWindow() == null) return;
        MouseHandler mouse = mc.mouseHandler;
        cursorX = mouse.xpos();
        cursorY = mouse.ypos();
        // Stored in scaled coordinates so isTooltipSuppressed can compare it with the mouse
        // position it receives at render time.
        logicalX = MouseHandler.getScaledXPos(mc.getWindow(), cursorX);
        logicalY = MouseHandler.getScaledYPos(mc.getWindow(), cursorY);
        expireAtMs = System.currentTimeMillis() + 500L;
        restored = false;
        pending = true;
    }

    /**
     * 若有待恢复的位置，把光标 warp 回 {@link #cursorX}/{@code cursorY}；已超过截止时刻则放弃。
     */
    public static void restoreIfPending(long windowHandle) {
        if (!pending) return;
        // pending is cleared before the deadline check, so a late call drops the restore for good
        // instead of retrying.
        pending = false;
        restored = true;
        // 超过截止时刻不再 warp，也不再压制 tooltip。
        if (System.currentTimeMillis() > expireAtMs) {
            restored = false;
            return;
        }
        SDLMouse.SDL_WarpMouseInWindow(windowHandle, (float) cursorX, (float) cursorY);
    }

    /**
     * tooltip 是否应被压制：截止时刻前，等待 warp 时压制；warp 后直到渲染鼠标位置回到原位 1 像素内为止压制。
     */
    public static boolean isTooltipSuppressed(double renderMouseX, double renderMouseY) {
        // 过期后不再压制。
        if (System.currentTimeMillis() > expireAtMs) {
            pending = false;
            restored = false;
            return false;
        }
        if (pending) {
            return true;
        }
        if (restored) {
            // 鼠标已回到原位附近，结束压制。
            if (Math.abs(renderMouseX - logicalX) <= 1.0 && Math.abs(renderMouseY - logicalY) <= 1.0) {
                restored = false;
                return false;
            }
            return true;
        }
        return false;
    }
}
