/*
 * Client-to-server request for a fresh inventory sync of one boat, given by entity id. The server
 * answers with a BoatInventorySyncPayload sent to every player tracking that boat.
 */
package com.briderio.boatrefit.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** 客户端 → 服务端：请求同步船公仓库全部数据。 */
public record RequestBoatSyncPayload(int boatId) implements CustomPacketPayload {
    public static final Type<RequestBoatSyncPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("boat_refit", "request_boat_sync"));
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestBoatSyncPayload> STREAM_CODEC = StreamCodec.ofMember(
            RequestBoatSyncPayload::write, RequestBoatSyncPayload::read);

    /**
     * read is declared before write, but both handle the same single four-byte int.
     */
    private static RequestBoatSyncPayload read(RegistryFriendlyByteBuf buf) { return new RequestBoatSyncPayload(buf.readInt()); }
    private void write(RegistryFriendlyByteBuf buf) { buf.writeInt(boatId); }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
