/*
 * Wraps one byte, direction, under the boat_elytra_turn identifier; its layout matches the pitch
 * payload, so only the identifier keeps the two apart.
 */
package com.briderio.boatrefit.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record BoatElytraTurnPayload(byte direction) implements CustomPacketPayload {

    public static final Type<BoatElytraTurnPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("boat_refit", "boat_elytra_turn"));

    /**
     * Encoding goes through the record's write method and decoding through read, giving a fixed
     * one-byte body in which any value from -128 to 127 arrives unchanged.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BoatElytraTurnPayload> STREAM_CODEC =
            StreamCodec.ofMember(BoatElytraTurnPayload::write, BoatElytraTurnPayload::read);

    private static BoatElytraTurnPayload read(RegistryFriendlyByteBuf buf) {
        return new BoatElytraTurnPayload(buf.readByte());
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeByte(direction);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
