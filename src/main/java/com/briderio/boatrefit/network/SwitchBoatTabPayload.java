/*
 * Carries a boat entity id and a one-byte tab index from client to server; the codec writes the
 * int and then the byte, and type() returns the fixed payload identifier.
 */
package com.briderio.boatrefit.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * 客户端 -> 服务端：主界面玩法标签切换。
 * 更新 BoatInventory 的工作台 tab 索引。
 */
public record SwitchBoatTabPayload(int boatId, byte newTab) implements CustomPacketPayload {

    /**
     * The namespace and path together identify this payload, so both sides must register the same
     * pair.
     */
    public static final Type<SwitchBoatTabPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("boat_refit", "switch_boat_tab"));

    /**
     * Fields are encoded and decoded in the listed order; they match the arguments of
     * BoatMenuActions.handleSwitchBoatTab, which ignores tabs outside 0 to 8.
     */
    public static final StreamCodec<FriendlyByteBuf, SwitchBoatTabPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, SwitchBoatTabPayload::boatId,
                    ByteBufCodecs.BYTE, SwitchBoatTabPayload::newTab,
                    SwitchBoatTabPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
