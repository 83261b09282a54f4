// Stand-in for Minecraft's KeyEvent: a key press with its key code, scan code and modifiers.
package net.minecraft.client.input;

/**
 * {@code key} is the GLFW key code, {@code keycode} the platform scan code and {@code modifiers}
 * the GLFW modifier bit set (1 shift, 2 control, 4 alt).
 */
public record KeyEvent(int key, int keycode, int modifiers) {
    private static final int KEY_ESCAPE = 256;

    public boolean isEscape() {
        return key == KEY_ESCAPE;
    }

    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }

    public boolean hasControlDown() {
        return (modifiers & 2) != 0;
    }
}
