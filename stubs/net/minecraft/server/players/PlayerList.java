// Stand-in for Minecraft's PlayerList: the players on the server, i.e. those present in its levels.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /**
     * This stub builds a fresh list from every level's players on each call, unlike Minecraft,
     * which returns its stored list.
     */
    public List<ServerPlayer> getPlayers() {
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) {
            list.addAll(level.players());
        }
        return list;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : getPlayers()) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public int getPlayerCount() {
        return getPlayers().size();
    }
}
