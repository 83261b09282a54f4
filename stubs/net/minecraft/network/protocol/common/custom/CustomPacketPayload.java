// Stand-in for Minecraft's CustomPacketPayload: a mod's own network message, named by its Type.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** A mod-defined payload; its {@link Type} names it on the wire. */
public interface CustomPacketPayload {

    Type<? extends CustomPacketPayload> type();

    /** The id of one payload kind. */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }

    /** A payload kind together with its codec. */
    record TypeAndCodec<B, T extends CustomPacketPayload>(Type<T> type, StreamCodec<B, T> codec) {
    }
}
