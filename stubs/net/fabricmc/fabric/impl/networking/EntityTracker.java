// Stand-in for the server's entity tracking: which players see (track) which entities.
package net.fabricmc.fabric.impl.networking;

import com.google.common.collect.MapMaker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * A player tracks an entity while both are in the same server level, the entity is not removed,
 * the player is not the entity, and they are within {@link #TRACKING_RANGE} blocks. The host may
 * call {@link #update(Entity)} for each entity every tick; {@link #tracking(Entity)} updates the
 * entity first. Newly tracking players get START_TRACKING.
 */
public final class EntityTracker {
    /** Tracking range in blocks (ten chunks). */
    public static final double TRACKING_RANGE = 160.0;

    private static final ConcurrentMap<Entity, Set<ServerPlayer>> TRACKED = new MapMaker().weakKeys().makeMap();

    private EntityTracker() {}

    /** Brings the entity's trackers up to date and returns them. */
    public static List<ServerPlayer> tracking(Entity entity) {
        update(entity);
        Set<ServerPlayer> set = TRACKED.get(entity);
        return set == null ? List.of() : new ArrayList<>(set);
    }

    /** Drops players that no longer qualify and fires START_TRACKING for players that newly do. */
    public static void update(Entity entity) {
        if (entity.isRemoved() || !(entity.level() instanceof ServerLevel level)) {
            forget(entity);
            return;
        }
        List<ServerPlayer> inRange = new ArrayList<>();
        for (ServerPlayer p : level.players()) {
            if (p != entity && !p.isRemoved() && p.distanceToSqr(entity) <= TRACKING_RANGE * TRACKING_RANGE) {
                inRange.add(p);
            }
        }
        Set<ServerPlayer> set = TRACKED.get(entity);
        if (set != null) {
            set.removeIf(p -> !inRange.contains(p));
        }
        for (ServerPlayer p : inRange) {
            Set<ServerPlayer> current = TRACKED.get(entity);
            if (current == null || !current.contains(p)) {
                EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, p);
            }
        }
    }

    /** Records that {@code player} tracks {@code entity} (done by START_TRACKING's invoker). */
    public static void record(Entity entity, ServerPlayer player) {
        TRACKED.computeIfAbsent(entity, e -> Collections.newSetFromMap(new MapMaker().weakKeys().makeMap()))
                .add(player);
    }

    /** No player tracks the entity any more (it was unloaded or removed). */
    public static void forget(Entity entity) {
        TRACKED.remove(entity);
    }
}
