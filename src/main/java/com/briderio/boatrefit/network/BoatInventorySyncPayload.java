/*
 * Packs a full snapshot of one boat's state into a single message: seven item stacks for its
 * slots, four on/off flags, and two leash links, each a target int plus an anchor byte. write and
 * read walk the same fixed sequence with no tags or lengths, so the reader depends entirely on
 * matching order. The decoded values go to the record constructor in that same order.
 */
package com.briderio.boatrefit.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public record BoatInventorySyncPayload(
        int boatId,
        ItemStack front, ItemStack back,
        ItemStack leftFront, ItemStack leftBack,
        ItemStack rightFront, ItemStack rightBack,
        ItemStack material,
        boolean furnaceLit,
        boolean boosting,
        boolean highPower,
        boolean fishing,
        int leashFrontTarget, byte leashFrontAnchor,
        int leashBackTarget,  byte leashBackAnchor
) implements CustomPacketPayload {

    public static final Type<BoatInventorySyncPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("boat_refit", "sync_boat_inventory"));

    public static final StreamCodec<RegistryFriendlyByteBuf, BoatInventorySyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> write(buf, msg),
            buf -> read(buf)
    );

    /**
     * Adding, removing or reordering any field here needs the same change in read, or every later
     * field is decoded from the wrong bytes.
     */
    private static void write(RegistryFriendlyByteBuf buf, BoatInventorySyncPayload msg) {
        buf.writeInt(msg.boatId);
        // OPTIONAL_STREAM_CODEC accepts an empty stack, so an unoccupied slot is sent as empty
        // instead of making the encode fail.
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, msg.front);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, msg.back);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, msg.leftFront);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, msg.leftBack);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, msg.rightFront);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, msg.rightBack);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, msg.material);
        // Apart from the stacks the body has a fixed size: 4 bytes of id, four one-byte booleans,
        // and two 5-byte leash pairs, 18 bytes in all.
        buf.writeBoolean(msg.furnaceLit);
        buf.writeBoolean(msg.boosting);
        buf.writeBoolean(msg.highPower);
        buf.writeBoolean(msg.fishing);
        buf.writeInt(msg.leashFrontTarget);
        buf.writeByte(msg.leashFrontAnchor);
        buf.writeInt(msg.leashBackTarget);
        buf.writeByte(msg.leashBackAnchor);
    }

    private static BoatInventorySyncPayload read(RegistryFriendlyByteBuf buf) {
        int boatId = buf.readInt();
        ItemStack front      = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        ItemStack back       = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        ItemStack leftFront  = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        ItemStack leftBack   = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        ItemStack rightFront = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        ItemStack rightBack  = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        ItemStack material   = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        boolean furnaceLit = buf.readBoolean();
        boolean boosting   = buf.readBoolean();
        boolean highPower  = buf.readBoolean();
        boolean fishing    = buf.readBoolean();
        // Each leash link is read as target then anchor, the order write used.
        int  leashFrontTarget = buf.readInt();
        byte leashFrontAnchor = buf.readByte();
        int  leashBackTarget  = buf.readInt();
        byte leashBackAnchor  = buf.readByte();
        return new BoatInventorySyncPayload(boatId, front, back, leftFront, leftBack, rightFront, rightBack, material, furnaceLit, boosting, highPower, fishing,
                leashFrontTarget, leashFrontAnchor, leashBackTarget, leashBackAnchor);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
