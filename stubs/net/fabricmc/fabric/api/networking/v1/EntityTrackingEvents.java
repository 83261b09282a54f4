// Stand-in for Fabric API's EntityTrackingEvents: a player starts tracking (seeing) an entity.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.impl.networking.EntityTracker;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class EntityTrackingEvents {
    private EntityTrackingEvents() {}

    /**
     * Fired when {@code player} starts tracking {@code trackedEntity}. From then on the player is in
     * {@link PlayerLookup#tracking(Entity)} of the entity (also when the host fires this event).
     */
    public static final Event<StartTracking> START_TRACKING = EventFactory.createArrayBacked(StartTracking.class,
            listeners -> (trackedEntity, player) -> {
                EntityTracker.record(trackedEntity, player);
                for (StartTracking l : listeners) {
                    l.onStartTracking(trackedEntity, player);
                }
            });

    @FunctionalInterface
    public interface StartTracking {
        void onStartTracking(Entity trackedEntity, ServerPlayer player);
    }
}
