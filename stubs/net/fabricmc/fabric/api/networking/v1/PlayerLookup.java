// Stand-in for Fabric API's PlayerLookup: the server players tracking an entity.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;

import net.fabricmc.fabric.impl.networking.EntityTracker;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PlayerLookup {
    private PlayerLookup() {}

    /**
     * The players of the entity's server level that track it: within tracking range and not the
     * entity itself. Tracking is brought up to date first (firing START_TRACKING for players newly
     * in range). Empty for client-side or removed entities.
     */
    public static Collection<ServerPlayer> tracking(Entity entity) {
        return EntityTracker.tracking(entity);
    }
}
