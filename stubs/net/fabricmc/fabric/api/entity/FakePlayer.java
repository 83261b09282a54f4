// Stand-in for Fabric API's FakePlayer: a server player with no client, used to act in the world (one per level and profile).
package net.fabricmc.fabric.api.entity;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import com.google.common.collect.MapMaker;
import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Never added to the level; {@link #get} hands out the same one for a level and profile. */
public class FakePlayer extends ServerPlayer {
    private static final GameProfile DEFAULT_PROFILE =
            new GameProfile(UUID.fromString("41C82C87-7AfB-4024-BA57-13D2C99CAE77"), "[Minecraft]");
    private static final Map<ServerLevel, Map<GameProfile, FakePlayer>> FAKE_PLAYERS =
            new MapMaker().weakKeys().makeMap();

    protected FakePlayer(ServerLevel level, GameProfile profile) {
        super(level.getServer(), level, profile);
    }

    public static FakePlayer get(ServerLevel level) {
        return get(level, DEFAULT_PROFILE);
    }

    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        Objects.requireNonNull(level, "level");
        Objects.requireNonNull(profile, "profile");
        synchronized (FAKE_PLAYERS) {
            return FAKE_PLAYERS.computeIfAbsent(level, l -> new java.util.HashMap<>())
                    .computeIfAbsent(profile, p -> new FakePlayer(level, p));
        }
    }

    @Override
    public boolean isLocalInstanceAuthoritative() {
        return true;
    }
}
