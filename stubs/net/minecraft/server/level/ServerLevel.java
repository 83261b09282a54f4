// Stand-in for Minecraft's ServerLevel: the server side of a dimension, ticked by its server; fires entity events.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.impl.networking.EntityTracker;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * One dimension on the server. {@link #tick()} advances game time, ticks block entities and
 * entities, drops removed entities (ENTITY_UNLOAD) and updates which players track each entity.
 * Blocks set with {@link Block#UPDATE_CLIENTS} are kept as changed until clients are sent them.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Set<BlockPos> changedBlocks = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RecipeManager recipeAccess() {
        return server.getRecipeManager();
    }

    @Override
    public FuelValues fuelValues() {
        return server.fuelValues();
    }

    @Override
    public ClockManager clockManager() {
        return server.clockManager();
    }

    public GameRules getGameRules() {
        return server.getGameRules();
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e instanceof ServerPlayer p) {
                list.add(p);
            }
        }
        return list;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : getAllEntities()) {
            if (e.getUUID().equals(uuid)) {
                return e;
            }
        }
        return null;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!super.setBlock(pos, state, flags)) return false;
        if ((flags & Block.UPDATE_CLIENTS) != 0) changedBlocks.add(pos.immutable());
        return true;
    }

    /** Positions changed since the last call, as the game's block update packets carry them. */
    public Set<BlockPos> takeChangedBlocks() {
        Set<BlockPos> changed = new LinkedHashSet<>(changedBlocks);
        changedBlocks.clear();
        return changed;
    }

    /** Records the particles as sent to clients; returns the number of players they reach. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        particles.add(new ParticleCall(particle, x, y, z, xDist, yDist, zDist, speed, count));
        return players().size();
    }

    /** One game tick of this level. */
    public void tick() {
        gameTime++;
        tickBlockEntitiesAndEntities();
        for (Entity e : getAllEntities()) {
            EntityTracker.update(e);
        }
    }

    @Override
    protected void onEntityAdded(Entity entity) {
        EntityTracker.update(entity);
    }

    @Override
    protected void onEntityRemoved(Entity entity) {
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
    }
}
