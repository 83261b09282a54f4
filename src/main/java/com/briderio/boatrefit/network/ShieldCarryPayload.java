/*
 * Server-to-client packet carrying a boat entity id and a list of NBT tags for the entities its
 * shield carries. The client passes both to ShieldCarryClientCache.update.
 */
package com.briderio.boatrefit.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** 服务端 → 客户端：同步船只盾牌携带的实体数据。 */
public record ShieldCarryPayload(int boatId, List<CompoundTag> entities) implements CustomPacketPayload {
    public static final Type<ShieldCarryPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("boat_refit", "shield_carry"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ShieldCarryPayload> STREAM_CODEC = StreamCodec.of(
            ShieldCarryPayload::write, ShieldCarryPayload::read);

    /**
     * Upper bound on how many tags read decodes from one packet.
     */
    private static final int MAX_ENTITIES = 8;

    private static void write(RegistryFriendlyByteBuf buf, ShieldCarryPayload msg) {
        buf.writeVarInt(msg.boatId);
        buf.writeVarInt(msg.entities.size());
        for (CompoundTag tag : msg.entities) {
            buf.writeNbt(tag);
        }
    }

    private static ShieldCarryPayload read(RegistryFriendlyByteBuf buf) {
        int boatId = buf.readVarInt();
        // The declared count is clamped to MAX_ENTITIES. A count of 3 reads three tags, while a
        // count of 12 reads only eight.
        int size = Math.min(buf.readVarInt(), MAX_ENTITIES);
        List<CompoundTag> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            CompoundTag tag = buf.readNbt();
            // Null tags are skipped, so the resulting list can be shorter than the count that was
            // read.
            if (tag != null) list.add(tag);
        }
        return new ShieldCarryPayload(boatId, list);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
