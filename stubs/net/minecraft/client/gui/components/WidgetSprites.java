// Stand-in for Minecraft's WidgetSprites: the four GUI sprite ids of a widget (enabled/disabled, plain/focused).
package net.minecraft.client.gui.components;

import net.minecraft.resources.Identifier;

public record WidgetSprites(Identifier enabled, Identifier disabled, Identifier enabledFocused,
                            Identifier disabledFocused) {

    /** The sprite for a widget in the given state. */
    public Identifier get(boolean enabled, boolean focused) {
        if (enabled) {
            return focused ? enabledFocused : this.enabled;
        }
        return focused ? disabledFocused : disabled;
    }
}
