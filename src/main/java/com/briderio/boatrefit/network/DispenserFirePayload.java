/*
 * An empty payload whose only content is its dispenser_fire identifier; its arrival is the signal,
 * with no data to read.
 */
package com.briderio.boatrefit.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record DispenserFirePayload() implements CustomPacketPayload {

    public static final Type<DispenserFirePayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("boat_refit", "dispenser_fire"));

    /**
     * No bytes go on the wire, and every decode yields this single instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DispenserFirePayload> STREAM_CODEC =
            StreamCodec.unit(new DispenserFirePayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
