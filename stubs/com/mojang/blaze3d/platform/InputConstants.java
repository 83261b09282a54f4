// Stand-in for Mojang's InputConstants: the kinds of input a key mapping can be bound to.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    /** Where a key code comes from: a keyboard key, a scan code or a mouse button. */
    public enum Type {
        KEYBOARD,
        SCANCODE,
        MOUSE
    }
}
