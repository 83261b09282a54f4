// Stand-in for the game's launch: an integrated server and a client joined to it, in one JVM.
package net.minecraft.client.main;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.UUID;

import net.fabricmc.fabric.impl.networking.PlayNetworkingImpl;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.ClientRecipeBook;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.PositionPath;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * {@link #start()} does the host's part: the loader's entrypoints (the Java agent has already
 * applied the mixins), a server with one level and a player, and a client with its level and
 * local player connected to that player. {@link #tick(int)} ticks both sides, the client's copies
 * of the server's changed blocks and of its entities kept in step as the game's packets would.
 */
public final class Main {

    public static MinecraftServer server;
    public static ServerLevel level;
    public static ServerPlayer serverPlayer;

    private Main() {
    }

    public static synchronized void start() {
        if (server != null) return;
        FabricLoaderImpl.startEntrypoints();
        RecipeManager recipes = new RecipeManager();
        server = new MinecraftServer(RegistryAccess.host(), recipes);
        level = server.createLevel(Level.OVERWORLD);
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Player");
        serverPlayer = new ServerPlayer(server, level, profile);
        level.addFreshEntity(serverPlayer);

        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel(Level.OVERWORLD, RegistryAccess.host(), recipes);
        mc.gameMode = new MultiPlayerGameMode(mc);
        mc.player = new LocalPlayer(mc.level, profile, new ClientPacketListener(mc), new ClientRecipeBook());
        mc.player.setId(serverPlayer.getId());
        mc.level.addFreshEntity(mc.player);
        PlayNetworkingImpl.connect(serverPlayer);
        syncClient();
    }

    /** Ticks the server, then the client, {@code ticks} times. */
    public static void tick(int ticks) {
        Minecraft mc = Minecraft.getInstance();
        for (int i = 0; i < ticks; i++) {
            server.tick();
            syncClient();
            mc.tick();
        }
    }

    /**
     * Each block the server changed for clients, with its server state now; then the client's
     * copy of each server entity: created with the same id, moved to the server's
     * position unless the local player drives it, riding what its original rides; copies of
     * entities the server dropped are dropped.
     */
    public static void syncClient() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel clientLevel = mc.level;
        for (BlockPos pos : level.takeChangedBlocks()) {
            clientLevel.setBlock(pos, level.getBlockState(pos), Block.UPDATE_ALL);
        }
        for (Entity entity : level.getAllEntities()) {
            Entity copy = clientLevel.getEntity(entity.getId());
            if (copy == null) {
                copy = entity.getType().create(clientLevel, EntitySpawnReason.LOAD);
                if (copy == null) continue;
                copy.setId(entity.getId());
                copy.setUUID(entity.getUUID());
                copy.snapTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
                clientLevel.addFreshEntity(copy);
            } else if (copy != mc.player && copy.getControllingPassenger() != mc.player) {
                copy.moveOrInterpolateTo(PositionPath.of(entity.position()), entity.getYRot(), entity.getXRot(), true);
                copy.setDeltaMovement(entity.getDeltaMovement());
            }
            Entity vehicle = entity.getVehicle() == null ? null : clientLevel.getEntity(entity.getVehicle().getId());
            if (vehicle != copy.getVehicle()) {
                if (vehicle == null) copy.stopRiding();
                else copy.startRiding(vehicle, true, false);
            }
        }
        for (Entity copy : new ArrayList<>(clientLevel.getAllEntities())) {
            if (level.getEntity(copy.getId()) == null) copy.discard();
        }
        clientLevel.removeRemovedEntities();
    }

    /** Puts a refittable boat into the server level at the given position. */
    public static AbstractBoat spawnBoat(double x, double y, double z) {
        AbstractBoat boat = EntityTypes.OAK_BOAT.create(level, EntitySpawnReason.COMMAND);
        boat.setPos(x, y, z);
        level.addFreshEntity(boat);
        syncClient();
        return boat;
    }

    /** The README's start: the host with the mod, a boat in the level, a second of ticks. */
    public static void main(String[] args) {
        start();
        AbstractBoat boat = spawnBoat(0.5, 64.0, 0.5);
        tick(20);
        System.out.println("Boat " + BuiltInRegistries.ENTITY_TYPE.getKey(boat.getType()) + " #" + boat.getId()
                + " on both sides: " + (Minecraft.getInstance().level.getEntity(boat.getId()) != null));
        for (JsonObject mod : FabricLoaderImpl.mods()) {
            String modId = mod.get("id").getAsString();
            System.out.println("Registered by " + modId + ":");
            for (Registry<?> registry : BuiltInRegistries.REGISTRY.stream().toList()) {
                for (var id : registry.keySet()) {
                    if (id.getNamespace().equals(modId)) {
                        System.out.println("  " + registry.key().identifier() + " " + id);
                    }
                }
            }
        }
        server.stopServer();
    }
}
