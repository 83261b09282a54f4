// Stand-in for Fabric API's ServerEntityEvents: fired when an entity leaves a server level.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.impl.networking.EntityTracker;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
    private ServerEntityEvents() {}

    /**
     * Fired when an entity is unloaded from or removed out of a server level (its removal reason
     * is already set when removed). After the listeners, no player tracks the entity any more.
     */
    public static final Event<Unload> ENTITY_UNLOAD = EventFactory.createArrayBacked(Unload.class,
            listeners -> (entity, level) -> {
                for (Unload l : listeners) {
                    l.onUnload(entity, level);
                }
                EntityTracker.forget(entity);
            });

    @FunctionalInterface
    public interface Unload {
        void onUnload(Entity entity, ServerLevel level);
    }
}
