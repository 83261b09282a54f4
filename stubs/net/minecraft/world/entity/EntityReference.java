// Stand-in for Minecraft's EntityReference: a reference to an entity by UUID, resolved in a level when needed.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class EntityReference<T extends Entity> {
    private final UUID uuid;

    public EntityReference(UUID uuid) {
        this.uuid = uuid;
    }

    public static <T extends Entity> EntityReference<T> of(T entity) {
        return new EntityReference<>(entity.getUUID());
    }

    public UUID getUUID() {
        return uuid;
    }

    public boolean matches(Entity entity) {
        return uuid.equals(entity.getUUID());
    }

    /** The referenced entity in {@code level}, if it is there and of class {@code type}. */
    @Nullable
    public T getEntity(Level level, Class<T> type) {
        for (Entity entity : level.getAllEntities()) {
            if (uuid.equals(entity.getUUID()) && type.isInstance(entity)) {
                return type.cast(entity);
            }
        }
        return null;
    }
}
