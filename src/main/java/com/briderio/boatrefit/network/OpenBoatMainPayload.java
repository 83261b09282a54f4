/*
 * Client-to-server request carrying only the boat's entity id, which NetworkHandler passes with
 * the sender to BoatMenuActions.openBoatMain.
 */
package com.briderio.boatrefit.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** 客户端 → 服务端：请求打开移动船容器。 */
public record OpenBoatMainPayload(int boatId) implements CustomPacketPayload {
    public static final Type<OpenBoatMainPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("boat_refit", "open_boat_main"));
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenBoatMainPayload> STREAM_CODEC = StreamCodec.ofMember(OpenBoatMainPayload::write, OpenBoatMainPayload::read);

    /**
     * The id travels as a fixed four-byte int. write and read must stay symmetric, or the server
     * decodes a wrong id.
     */
    private void write(RegistryFriendlyByteBuf buf) { buf.writeInt(boatId); }
    private static OpenBoatMainPayload read(RegistryFriendlyByteBuf buf) { return new OpenBoatMainPayload(buf.readInt()); }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
