/*
 * Carries a boat's entity id and a new name, written as an int followed by a length-limited
 * string, so a rename chosen on one side can be applied to that boat on the other.
 */
package com.briderio.boatrefit.network;

import com.briderio.boatrefit.util.AnvilHelper;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record AnvilRenamePayload(int boatId, String name) implements CustomPacketPayload {

    public static final Type<AnvilRenamePayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("boat_refit", "anvil_rename"));

    // 写入时名称最长 50 个字符
    private static final StreamCodec<FriendlyByteBuf, String> NAME_CODEC =
            StreamCodec.of(
                    (buf, s) -> buf.writeUtf(s, AnvilHelper.MAX_NAME_LENGTH),
                    FriendlyByteBuf::readUtf
            );

    /**
     * composite writes boatId and then the name, reads them back in that same order, and passes
     * them to the record constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, AnvilRenamePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT,
            AnvilRenamePayload::boatId,
            NAME_CODEC,
            AnvilRenamePayload::name,
            AnvilRenamePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
