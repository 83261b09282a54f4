// Stand-in for Minecraft's MouseButtonEvent: a mouse click at a GUI position.
package net.minecraft.client.input;

/** A click at GUI-scaled coordinates {@code x}, {@code y}. */
public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {

    public int button() {
        return buttonInfo.button();
    }

    public int modifiers() {
        return buttonInfo.modifiers();
    }

    public boolean hasShiftDown() {
        return buttonInfo.hasShiftDown();
    }
}
