// Stand-in for Fabric API's play networking: receivers, the local connection and payload delivery in one JVM.
package net.fabricmc.fabric.impl.networking;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Sending encodes the payload with its registered codec into a {@link RegistryFriendlyByteBuf}
 * (over a netty buffer, with the sending side's registries); the receiving side decodes it with
 * its own registries and calls its receiver at once. Payloads for server players that no local
 * client plays as are encoded and then dropped.
 */
public final class PlayNetworkingImpl {
    private static final Map<CustomPacketPayload.Type<?>, ServerPlayNetworking.PlayPayloadHandler<?>> SERVER_RECEIVERS =
            new ConcurrentHashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, ClientPlayNetworking.PlayPayloadHandler<?>> CLIENT_RECEIVERS =
            new ConcurrentHashMap<>();

    /**
     * Only one local client connection is kept, so only one server player can receive payloads; in
     * the game each player has its own connection.
     */
    @Nullable private static volatile PlayConnection connection;

    private PlayNetworkingImpl() {}

    // ---- connection (called by the host) ----

    /** Joins the local client to the server as {@code player}; replaces any earlier connection. */
    public static synchronized PlayConnection connect(ServerPlayer player) {
        PlayConnection c = new PlayConnection(Objects.requireNonNull(player, "player"));
        connection = c;
        return c;
    }

    /** Leaves the server: fires ClientPlayConnectionEvents.DISCONNECT, then forgets the connection. */
    public static synchronized void disconnect() {
        PlayConnection c = connection;
        if (c == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(c, Minecraft.getInstance());
        connection = null;
    }

    @Nullable
    public static PlayConnection connection() {
        return connection;
    }

    // ---- receivers ----

    public static <T extends CustomPacketPayload> boolean registerServerReceiver(CustomPacketPayload.Type<T> type,
                                                                                 ServerPlayNetworking.PlayPayloadHandler<T> handler) {
        requireRegistered(PayloadTypeRegistry.serverboundPlay(), type);
        return SERVER_RECEIVERS.putIfAbsent(type, Objects.requireNonNull(handler, "handler")) == null;
    }

    public static <T extends CustomPacketPayload> boolean registerClientReceiver(CustomPacketPayload.Type<T> type,
                                                                                 ClientPlayNetworking.PlayPayloadHandler<T> handler) {
        requireRegistered(PayloadTypeRegistry.clientboundPlay(), type);
        return CLIENT_RECEIVERS.putIfAbsent(type, Objects.requireNonNull(handler, "handler")) == null;
    }

    private static void requireRegistered(PayloadTypeRegistry<?> registry, CustomPacketPayload.Type<?> type) {
        Objects.requireNonNull(type, "type");
        if (registry.codec(type) == null) {
            throw new IllegalArgumentException("Cannot register a receiver for " + type
                    + ": the payload type is not registered in " + registry);
        }
    }

    // ---- sending ----

    /** Client to server. */
    @SuppressWarnings("unchecked")
    public static void sendToServer(CustomPacketPayload payload) {
        PlayConnection c = connection;
        if (c == null) {
            throw new IllegalStateException("Cannot send " + payload + ": the client is not connected to a server");
        }
        ServerPlayer player = c.player();
        Level serverLevel = player.level();
        Minecraft mc = Minecraft.getInstance();
        // Without a client level, the server level's registries decode too, so both ends of the
        // round trip share one registry access.
        Level clientLevel = mc != null && mc.level != null ? mc.level : serverLevel;
        CustomPacketPayload received = transfer(PayloadTypeRegistry.serverboundPlay(), payload, clientLevel, serverLevel);
        ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload> handler =
                (ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) SERVER_RECEIVERS.get(received.type());
        if (handler != null) {
            // The receiver runs at once on the sending thread, with no network in between, while
            // Fabric API hands the payload to the server's main thread later.
            handler.receive(received, new ServerPlayNetworking.Context(serverLevel.getServer(), player));
        }
    }

    /** Server to the client of {@code player}. */
    @SuppressWarnings("unchecked")
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        Objects.requireNonNull(player, "player");
        PlayConnection c = connection;
        Level serverLevel = player.level();
        if (c == null || c.player() != player) {
            // No client behind this player: the payload is still written, as the game would.
            encodeOnly(PayloadTypeRegistry.clientboundPlay(), payload, serverLevel);
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) {
            // With no client instance the payload is only encoded: a codec error still surfaces,
            // but nothing is delivered.
            encodeOnly(PayloadTypeRegistry.clientboundPlay(), payload, serverLevel);
            return;
        }
        Level clientLevel = mc.level != null ? mc.level : serverLevel;
        CustomPacketPayload received = transfer(PayloadTypeRegistry.clientboundPlay(), payload, serverLevel, clientLevel);
        ClientPlayNetworking.PlayPayloadHandler<CustomPacketPayload> handler =
                (ClientPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) CLIENT_RECEIVERS.get(received.type());
        if (handler != null) {
            // Handled at once on the calling thread, not queued for the client's main thread as in
            // Fabric API.
            handler.receive(received, new ClientPlayNetworking.Context(mc));
        }
    }

    private static CustomPacketPayload transfer(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry,
                                                CustomPacketPayload payload, Level from, Level to) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = codecFor(registry, payload);
        ByteBuf raw = Unpooled.buffer();
        try {
            codec.encode(new RegistryFriendlyByteBuf(raw, from.registryAccess()), payload);
            CustomPacketPayload decoded = codec.decode(new RegistryFriendlyByteBuf(raw, to.registryAccess()));
            if (raw.isReadable()) {
                throw new IllegalStateException("Payload " + payload.type() + " left " + raw.readableBytes()
                        + " bytes unread after decoding");
            }
            return decoded;
        } finally {
            raw.release();
        }
    }

    private static void encodeOnly(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry,
                                   CustomPacketPayload payload, Level from) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = codecFor(registry, payload);
        ByteBuf raw = Unpooled.buffer();
        try {
            codec.encode(new RegistryFriendlyByteBuf(raw, from.registryAccess()), payload);
        } finally {
            raw.release();
        }
    }

    @SuppressWarnings("unchecked")
    private static StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codecFor(
            PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, CustomPacketPayload payload) {
        Objects.requireNonNull(payload, "payload");
        StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> codec = registry.codec(payload.type());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + payload.type() + " is not registered in " + registry);
        }
        return (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) (StreamCodec<?, ?>) codec;
    }
}
