// Stand-in for Minecraft's Unit: the single "no data" value, with a codec that writes nothing.
package net.minecraft.util;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;

public enum Unit {
    INSTANCE;

    /** Sends no bytes and decodes to {@link #INSTANCE}. */
    public static final StreamCodec<ByteBuf, Unit> STREAM_CODEC = StreamCodec.unit(INSTANCE);
}
