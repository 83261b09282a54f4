/*
 * Sends one byte called direction under the boat_submerge identifier; nothing in this record
 * limits which byte values are allowed.
 */
package com.briderio.boatrefit.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record BoatSubmergePayload(byte direction) implements CustomPacketPayload {

    public static final Type<BoatSubmergePayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("boat_refit", "boat_submerge"));

    /**
     * write and read must stay symmetric: each handles exactly one byte, so every message body is
     * one byte long.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BoatSubmergePayload> STREAM_CODEC =
            StreamCodec.ofMember(BoatSubmergePayload::write, BoatSubmergePayload::read);

    private static BoatSubmergePayload read(RegistryFriendlyByteBuf buf) {
        return new BoatSubmergePayload(buf.readByte());
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeByte(direction);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
