// Stand-in for Fabric API's ServerPlayNetworking: server-side payload receivers and sending to a player.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.PlayNetworkingImpl;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    /**
     * Registers the server's receiver of {@code type}, which must be registered in
     * {@link PayloadTypeRegistry#serverboundPlay()}. Returns false if the type already has one.
     * The receiver is called on the receiving (network) side; work on the world goes through
     * {@code context.server().execute(...)}.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                 PlayPayloadHandler<T> handler) {
        return PlayNetworkingImpl.registerServerReceiver(type, handler);
    }

    /**
     * Sends {@code payload} to the player's client: it is encoded with its clientbound codec and,
     * if the local client plays as this player, decoded there and handed to the client receiver.
     */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        PlayNetworkingImpl.sendToClient(player, payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** Who sent the payload and the server that received it. */
    public record Context(MinecraftServer server, ServerPlayer player) {
    }
}
