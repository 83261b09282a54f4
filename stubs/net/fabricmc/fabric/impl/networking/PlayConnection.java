// Stand-in for the game's client play connection: links the local client to its player on the in-JVM server.
package net.fabricmc.fabric.impl.networking;

import net.minecraft.server.level.ServerPlayer;

/**
 * One JVM holds both sides, as single-player does. The host connects the local client to the
 * server player it plays as ({@link PlayNetworkingImpl#connect}); payloads then travel between the
 * two through their codecs.
 */
public final class PlayConnection {
    private final ServerPlayer player;

    PlayConnection(ServerPlayer player) {
        this.player = player;
    }

    /** The server-side player of the local client. */
    public ServerPlayer player() {
        return player;
    }
}
