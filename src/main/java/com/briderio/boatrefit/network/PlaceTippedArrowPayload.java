/*
 * Client-to-server request pairing a container id with a potion identifier, which NetworkHandler
 * forwards to BoatMenuActions.handlePlaceTippedArrow.
 */
package com.briderio.boatrefit.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** 客户端 → 服务端：在制箭台放置药水箭。 */
public record PlaceTippedArrowPayload(int containerId, Identifier potionId) implements CustomPacketPayload {
    public static final Type<PlaceTippedArrowPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("boat_refit", "place_tipped_arrow"));
    /**
     * The container id is a VarInt written before the identifier. composite encodes the fields in
     * the listed order and decodes them into the canonical constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, PlaceTippedArrowPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, PlaceTippedArrowPayload::containerId,
                    Identifier.STREAM_CODEC, PlaceTippedArrowPayload::potionId,
                    PlaceTippedArrowPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
