/*
 * Defines a payload with no fields: receiving it is the whole message, and the boat_boost
 * identifier alone tells the handler what was asked.
 */
package com.briderio.boatrefit.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record BoatBoostPayload() implements CustomPacketPayload {

    public static final Type<BoatBoostPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("boat_refit", "boat_boost"));

    /**
     * unit writes zero bytes, and every decode returns this one shared instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BoatBoostPayload> STREAM_CODEC =
            StreamCodec.unit(new BoatBoostPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
