// Stand-in for Minecraft's EntityType: a kind of entity, with its factory and size, registered under its id.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;

import org.jetbrains.annotations.Nullable;

/** Vanilla types live in {@link EntityTypes}; each is registered in {@code BuiltInRegistries.ENTITY_TYPE}. */
public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final float eyeHeight;

    public EntityType(EntityFactory<T> factory, float width, float height, float eyeHeight) {
        this.factory = factory;
        this.dimensions = EntityDimensions.scalable(width, height);
        this.eyeHeight = eyeHeight;
    }

    /** A new entity of this type at the origin of {@code level}. */
    @Nullable
    public T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public float getWidth() {
        return dimensions.width();
    }

    public float getHeight() {
        return dimensions.height();
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    public String getDescriptionId() {
        Identifier id = getKey(this);
        return id == null ? "entity.unregistered" : id.toLanguageKey("entity");
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Nullable
    public static Identifier getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    public static Optional<EntityType<?>> byString(String id) {
        EntityTypes.bootstrap();
        Identifier key = Identifier.tryParse(id);
        if (key == null) {
            return Optional.empty();
        }
        return BuiltInRegistries.ENTITY_TYPE.get(key).map(holder -> holder.value());
    }

    /** Creates the entity saved in {@code input} (its "id" names the type) and loads it. */
    public static Optional<Entity> create(ValueInput input, Level level, EntitySpawnReason reason) {
        return byString(input.getStringOr("id", "")).map(type -> {
            Entity entity = type.create(level, reason);
            if (entity != null) {
                entity.load(input);
            }
            return entity;
        });
    }

    /**
     * Creates and loads the entity saved in {@code tag}, then passes it through {@code onLoaded}
     * (which may replace it or return null); its saved passengers are loaded the same way and
     * mount it. Null when the type is unknown.
     */
    @Nullable
    public static Entity loadEntityRecursive(CompoundTag tag, Level level, EntitySpawnRequest request,
                                             Function<Entity, Entity> onLoaded) {
        ValueInput input = TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag);
        return loadEntityRecursive(input, level, request, onLoaded);
    }

    @Nullable
    public static Entity loadEntityRecursive(ValueInput input, Level level, EntitySpawnRequest request,
                                             Function<Entity, Entity> onLoaded) {
        Entity vehicle = create(input, level, request.reason()).map(onLoaded).orElse(null);
        if (vehicle == null) {
            return null;
        }
        input.childrenListOrEmpty("Passengers").stream().forEach(child -> {
            Entity passenger = loadEntityRecursive(child, level, request, onLoaded);
            if (passenger != null) {
                passenger.startRiding(vehicle, true, false);
            }
        });
        return vehicle;
    }

    @Override
    public String toString() {
        Identifier id = getKey(this);
        return "EntityType[" + (id == null ? "unregistered" : id) + "]";
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable
        T create(EntityType<T> type, Level level);
    }
}
