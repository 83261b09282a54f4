/*
 * Client-to-server request naming a boat entity id and a direction number, which NetworkHandler
 * passes to BoatMenuActions.openBoatSlot.
 */
package com.briderio.boatrefit.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** 客户端 → 服务端：请求打开单槽容器。 */
public record OpenBoatSlotPayload(int boatId, int direction) implements CustomPacketPayload {
    public static final Type<OpenBoatSlotPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("boat_refit", "open_boat_slot"));
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenBoatSlotPayload> STREAM_CODEC = StreamCodec.ofMember(OpenBoatSlotPayload::write, OpenBoatSlotPayload::read);

    /**
     * Both values are fixed four-byte ints, written boatId first and then direction. read takes
     * them in the same order, so swapping either side swaps the fields.
     */
    private void write(RegistryFriendlyByteBuf buf) { buf.writeInt(boatId); buf.writeInt(direction); }
    private static OpenBoatSlotPayload read(RegistryFriendlyByteBuf buf) { return new OpenBoatSlotPayload(buf.readInt(), buf.readInt()); }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
