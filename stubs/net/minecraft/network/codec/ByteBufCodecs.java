// Stand-in for Minecraft's ByteBufCodecs: stream codecs of primitive values over netty buffers.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Stream codecs of primitive values; this stub has only five of Minecraft's ByteBufCodecs
 * constants.
 */
public final class ByteBufCodecs {

    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((buf, v) -> buf.writeByte(v), ByteBuf::readByte);
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT =
            StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 =
            StreamCodec.of((buf, s) -> FriendlyByteBuf.writeUtf(buf, s, Short.MAX_VALUE), buf -> FriendlyByteBuf.readUtf(buf, Short.MAX_VALUE));

    private ByteBufCodecs() {
    }
}
