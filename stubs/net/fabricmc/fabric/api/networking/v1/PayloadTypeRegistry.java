// Stand-in for Fabric API's PayloadTypeRegistry: the payload types and stream codecs of one direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.jetbrains.annotations.Nullable;

/**
 * Serverbound (client to server) and clientbound (server to client) play payloads are registered
 * separately; a payload can only be sent, and a receiver only registered, in a direction its type
 * is registered for.
 */
public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND_PLAY =
            new PayloadTypeRegistry<>("serverbound play");
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND_PLAY =
            new PayloadTypeRegistry<>("clientbound play");

    private final String name;
    private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super B, ? extends CustomPacketPayload>> codecs =
            new LinkedHashMap<>();

    private PayloadTypeRegistry(String name) {
        this.name = name;
    }

    /** Payloads the client sends to the server during play. */
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return SERVERBOUND_PLAY;
    }

    /** Payloads the server sends to the client during play. */
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return CLIENTBOUND_PLAY;
    }

    /** Registers the codec that writes and reads payloads of {@code type}; each type once per direction. */
    public synchronized <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
                                                                     StreamCodec<? super B, T> codec) {
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(codec, "codec");
        if (codecs.containsKey(type)) {
            throw new IllegalArgumentException("Payload type " + type + " is already registered for " + name);
        }
        codecs.put(type, codec);
    }

    /** The codec registered for {@code type}, or null when the type is not registered here. */
    @Nullable
    public synchronized StreamCodec<? super B, ? extends CustomPacketPayload> codec(CustomPacketPayload.Type<?> type) {
        return codecs.get(type);
    }

    @Override
    public String toString() {
        return "PayloadTypeRegistry[" + name + "]";
    }
}
