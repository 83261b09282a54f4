// Stand-in for Fabric API's ScreenEvents: screen initialisation and per-screen extraction events.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Objects;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    private ScreenEvents() {}

    /**
     * Fired when a screen is about to be initialised (opened or resized), before its own
     * {@code init}. The screen's per-screen events are reset first, then the listeners run, so
     * they may register per-screen listeners for this screen.
     */
    public static final Event<BeforeInit> BEFORE_INIT = EventFactory.createArrayBacked(BeforeInit.class,
            listeners -> (client, screen, scaledWidth, scaledHeight) -> {
                ScreenEventStore.reset(screen);
                for (BeforeInit l : listeners) {
                    l.beforeInit(client, screen, scaledWidth, scaledHeight);
                }
            });

    /** Fired for this screen after it has extracted (drawn) its contents each frame. */
    public static Event<AfterExtract> afterExtract(Screen screen) {
        return ScreenEventStore.of(Objects.requireNonNull(screen, "screen")).afterExtract;
    }

    @FunctionalInterface
    public interface BeforeInit {
        void beforeInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterExtract {
        void afterExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);
    }
}
