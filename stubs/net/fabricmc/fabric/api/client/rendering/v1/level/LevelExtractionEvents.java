// Stand-in for Fabric API's LevelExtractionEvents: fired as the level renderer extracts a frame's render state.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

public final class LevelExtractionEvents {
    private LevelExtractionEvents() {}

    /** Fired after the level's render state (entities included) has been extracted, before drawing. */
    public static final Event<EndExtraction> END_EXTRACTION = EventFactory.createArrayBacked(EndExtraction.class,
            listeners -> context -> {
                for (EndExtraction l : listeners) {
                    l.endExtraction(context);
                }
            });

    @FunctionalInterface
    public interface EndExtraction {
        void endExtraction(LevelExtractionContext context);
    }
}
