// Stand-in for Minecraft's MinecraftServer: holds the levels, players, game rules, clocks and host data; ticks them.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * The integrated server of the one JVM. {@link #tick()} runs queued tasks, advances the clocks,
 * ticks each level and then fires END_SERVER_TICK. {@link #execute(Runnable)} queues a task for
 * the next tick.
 */
public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final ServerClockManager clockManager = new ServerClockManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final FuelValues fuelValues = FuelValues.vanillaBurnTimes();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;
    private boolean stopped;

    public MinecraftServer(RegistryAccess registryAccess, RecipeManager recipeManager) {
        this.registryAccess = registryAccess;
        this.recipeManager = recipeManager;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /** Makes (or returns) the server level of the dimension. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key));
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return new ArrayList<>(levels.values());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public ServerClockManager clockManager() {
        return clockManager;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public FuelValues fuelValues() {
        return fuelValues;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Queues the task to run on the server at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks now, including tasks they queue. */
    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public void tick() {
        runAllTasks();
        tickCount++;
        clockManager.tick();
        for (ServerLevel level : getAllLevels()) {
            level.tick();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Stops the server: SERVER_STOPPING fires, then queued tasks run. */
    public void stopServer() {
        if (stopped) {
            return;
        }
        stopped = true;
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        runAllTasks();
    }

    public boolean isStopped() {
        return stopped;
    }
}
