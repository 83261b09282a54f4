/*
 * Sends a single signed byte named direction under the boat_elytra_pitch identifier; the meaning
 * of its values is left to whatever code reads the payload.
 */
package com.briderio.boatrefit.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record BoatElytraPitchPayload(byte direction) implements CustomPacketPayload {

    public static final Type<BoatElytraPitchPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("boat_refit", "boat_elytra_pitch"));

    /**
     * ofMember calls the instance write method to encode and the static read method to decode, so
     * the byte written is exactly the byte read back, one byte per message.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BoatElytraPitchPayload> STREAM_CODEC =
            StreamCodec.ofMember(BoatElytraPitchPayload::write, BoatElytraPitchPayload::read);

    private static BoatElytraPitchPayload read(RegistryFriendlyByteBuf buf) {
        return new BoatElytraPitchPayload(buf.readByte());
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeByte(direction);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
