// Stand-in for Fabric API's ClientPlayNetworking: client-side payload receivers and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.impl.networking.PlayNetworkingImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    /**
     * Registers the client's receiver of {@code type}, which must be registered in
     * {@code PayloadTypeRegistry.clientboundPlay()}. Returns false if the type already has one.
     * Work on the client goes through {@code context.client().execute(...)}.
     */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                 PlayPayloadHandler<T> handler) {
        return PlayNetworkingImpl.registerClientReceiver(type, handler);
    }

    /**
     * Sends {@code payload} to the server: it is encoded with its serverbound codec, decoded on the
     * server side and handed to the server receiver with the connection's player.
     *
     * @throws IllegalStateException when the client is not connected to a server
     */
    public static void send(CustomPacketPayload payload) {
        PlayNetworkingImpl.sendToServer(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** The client that received the payload. */
    public record Context(Minecraft client) {
    }
}
