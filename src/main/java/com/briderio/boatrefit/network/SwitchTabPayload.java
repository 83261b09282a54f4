/*
 * Carries a tab index and a block position from client to server; the codec writes the tab byte
 * first and then the position using the vanilla BlockPos codec.
 */
package com.briderio.boatrefit.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * 客户端 -> 服务端：请求切换工作台玩法。
 * 服务端验证 pos 处方块是否为 WorkstationBlock，然后更新 BlockEntity 并重开菜单。
 */
public record SwitchTabPayload(byte newTab, BlockPos pos) implements CustomPacketPayload {

    /**
     * The namespace and path together identify this payload, so both sides must register the same
     * pair.
     */
    public static final Type<SwitchTabPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("boat_refit", "switch_tab"));

    /**
     * Field order on the wire is tab, then position; BoatMenuActions.handleSwitchTab ignores tabs
     * outside 0 to 8 and a position equal to BlockPos.ZERO.
     */
    public static final StreamCodec<FriendlyByteBuf, SwitchTabPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BYTE, SwitchTabPayload::newTab,
                    BlockPos.STREAM_CODEC, SwitchTabPayload::pos,
                    SwitchTabPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
