// Stand-in for LWJGL's SDLMouse (SDL3 mouse functions): the host has LWJGL's classes but no natives, so the one call the mod makes is plain.
package org.lwjgl.sdl;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;

/**
 * Replaces the lwjgl-sdl class of the same name on the class path (stand-in classes come first),
 * with only the function the mod calls.
 */
public final class SDLMouse {
    private SDLMouse() {
    }

    /**
     * Moves the cursor to (x, y) window pixels inside the window with this handle; as with SDL,
     * the game then sees a mouse motion to there.
     */
    public static void SDL_WarpMouseInWindow(long window, float x, float y) {
        Minecraft mc = Minecraft.getInstance();
        Window w = mc.getWindow();
        if (w != null && w.handle() == window) {
            mc.mouseHandler.onMove(x, y);
        }
    }
}
