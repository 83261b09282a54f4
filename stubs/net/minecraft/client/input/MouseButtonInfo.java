// Stand-in for Minecraft's MouseButtonInfo: which mouse button was used, with the modifier keys held.
package net.minecraft.client.input;

/**
 * {@code button} is a GLFW mouse button number (0 left, 1 right, 2 middle); {@code modifiers} is
 * the GLFW modifier bit set (1 shift, 2 control, 4 alt).
 */
public record MouseButtonInfo(int button, int modifiers) {

    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }
}
