// Stand-in for Fabric API's per-screen event holder: the events registered on one screen instance.
package net.fabricmc.fabric.api.client.screen.v1;

import com.google.common.collect.MapMaker;

import java.util.concurrent.ConcurrentMap;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.gui.screens.Screen;

/**
 * One set of events per screen (by identity). The set is replaced each time the screen is about to
 * be initialised, so listeners added in BEFORE_INIT do not pile up over re-inits.
 */
final class ScreenEventStore {
    private static final ConcurrentMap<Screen, ScreenEventStore> STORES = new MapMaker().weakKeys().makeMap();

    final Event<ScreenEvents.AfterExtract> afterExtract = EventFactory.createArrayBacked(
            ScreenEvents.AfterExtract.class,
            listeners -> (screen, graphics, mouseX, mouseY, partialTick) -> {
                for (ScreenEvents.AfterExtract l : listeners) {
                    l.afterExtract(screen, graphics, mouseX, mouseY, partialTick);
                }
            });

    final Event<ScreenMouseEvents.AllowMouseClick> allowMouseClick = EventFactory.createArrayBacked(
            ScreenMouseEvents.AllowMouseClick.class,
            listeners -> (screen, event) -> {
                for (ScreenMouseEvents.AllowMouseClick l : listeners) {
                    if (!l.allowMouseClick(screen, event)) {
                        return false;
                    }
                }
                return true;
            });

    private ScreenEventStore() {}

    static ScreenEventStore of(Screen screen) {
        return STORES.computeIfAbsent(screen, s -> new ScreenEventStore());
    }

    static void reset(Screen screen) {
        STORES.put(screen, new ScreenEventStore());
    }
}
