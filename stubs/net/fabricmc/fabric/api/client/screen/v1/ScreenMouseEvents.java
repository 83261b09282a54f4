// Stand-in for Fabric API's ScreenMouseEvents: per-screen mouse events.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Objects;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

public final class ScreenMouseEvents {
    private ScreenMouseEvents() {}

    /**
     * Fired for this screen before it handles a mouse click. If any listener returns false the
     * click is consumed and the screen does not see it.
     */
    public static Event<AllowMouseClick> allowMouseClick(Screen screen) {
        return ScreenEventStore.of(Objects.requireNonNull(screen, "screen")).allowMouseClick;
    }

    @FunctionalInterface
    public interface AllowMouseClick {
        boolean allowMouseClick(Screen screen, MouseButtonEvent event);
    }
}
