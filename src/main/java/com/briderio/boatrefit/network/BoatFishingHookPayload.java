/*
 * Links a boat to a fishing hook by sending both entity ids as two big-endian ints, eight bytes in
 * all.
 */
package com.briderio.boatrefit.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record BoatFishingHookPayload(int boatId, int hookEntityId) implements CustomPacketPayload {

    public static final Type<BoatFishingHookPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("boat_refit", "boat_fishing_hook"));

    /**
     * The lambdas only forward to the private static helpers, so the field order is defined in one
     * place.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BoatFishingHookPayload> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> write(buf, msg),
            buf -> read(buf)
    );

    private static void write(RegistryFriendlyByteBuf buf, BoatFishingHookPayload msg) {
        buf.writeInt(msg.boatId);
        buf.writeInt(msg.hookEntityId);
    }

    private static BoatFishingHookPayload read(RegistryFriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the first readInt becomes boatId
        // and the second becomes hookEntityId, matching write's order; swapping them would cross
        // the two ids.
        return new BoatFishingHookPayload(buf.readInt(), buf.readInt());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
