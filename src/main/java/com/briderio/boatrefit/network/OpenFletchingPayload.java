/*
 * Client-to-server request holding one block position, which NetworkHandler forwards with the
 * sender to BoatMenuActions.handleOpenFletching.
 */
package com.briderio.boatrefit.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** 客户端 → 服务端：请求打开制箭台。 */
public record OpenFletchingPayload(BlockPos pos) implements CustomPacketPayload {
    public static final Type<OpenFletchingPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("boat_refit", "open_fletching"));
    /**
     * The codec is built from BlockPos.STREAM_CODEC alone. It reads through the pos accessor and
     * rebuilds through the record constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenFletchingPayload> STREAM_CODEC =
            StreamCodec.composite(BlockPos.STREAM_CODEC, OpenFletchingPayload::pos, OpenFletchingPayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
