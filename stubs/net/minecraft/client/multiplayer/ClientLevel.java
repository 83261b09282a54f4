// Stand-in for Minecraft's ClientLevel: the client's copy of a dimension, with client entity events.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.level.Level;

/**
 * A client-side level. Entities added to it fire Fabric's client entity load event, entities
 * dropped from it the unload event. Each {@link #tick()} advances the game time by one and ticks
 * block entities and entities.
 */
public class ClientLevel extends Level {
    private final RecipeAccess recipeAccess;

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess, RecipeAccess recipeAccess) {
        super(dimension, registryAccess, true);
        this.recipeAccess = recipeAccess;
    }

    /** The recipe data the server shares with the client. */
    @Override
    public RecipeAccess recipeAccess() {
        return recipeAccess;
    }

    /** The entities to draw: every entity present, in the order added. */
    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }

    /** One client tick of the level. */
    public void tick() {
        gameTime++;
        tickBlockEntitiesAndEntities();
    }

    /** Recorded as on any level, and handed to the client's particle engine. */
    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
        super.addParticle(particle, x, y, z, xd, yd, zd);
        Minecraft.getInstance().particleEngine.createParticle(this, particle, x, y, z, xd, yd, zd);
    }

    @Override
    protected void onEntityAdded(Entity entity) {
        ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
    }

    @Override
    protected void onEntityRemoved(Entity entity) {
        ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
    }
}
