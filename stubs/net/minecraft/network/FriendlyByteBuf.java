// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf wrapper adding VarInts, strings and NBT.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.WrappedByteBuf;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/** Reads and writes through the wrapped buffer, adding the game's value formats. */
public class FriendlyByteBuf extends WrappedByteBuf {

    private static final int MAX_VAR_INT_BYTES = 5;

    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    // ---- VarInt: 7 bits per byte, high bit set on all but the last byte ----

    public static ByteBuf writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return buf;
    }

    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            if (shift >= MAX_VAR_INT_BYTES * 7) throw new IllegalArgumentException("VarInt too big");
            b = buf.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        writeVarInt(this, value);
        return this;
    }

    public int readVarInt() {
        return readVarInt(this);
    }

    // ---- UTF-8 strings: VarInt byte length, then the bytes ----

    public static void writeUtf(ByteBuf buf, String text, int maxLength) {
        // Only the char count is checked, with IllegalArgumentException; Minecraft throws
        // EncoderException and also rejects encodings longer than three bytes per allowed char.
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String readUtf(ByteBuf buf, int maxLength) {
        int length = readVarInt(buf);
        if (length > maxLength * 3) {
            throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        }
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    public FriendlyByteBuf writeUtf(String text) {
        return writeUtf(text, Short.MAX_VALUE);
    }

    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        writeUtf(this, text, maxLength);
        return this;
    }

    public String readUtf() {
        return readUtf(Short.MAX_VALUE);
    }

    public String readUtf(int maxLength) {
        return readUtf(this, maxLength);
    }

    // ---- NBT: type byte then payload; a null tag is written as the end type ----

    public FriendlyByteBuf writeNbt(Tag tag) {
        try (ByteBufOutputStream out = new ByteBufOutputStream(this)) {
            if (tag == null) {
                out.writeByte(Tag.TAG_END);
            } else {
                out.writeByte(tag.getId());
                tag.write(out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** The compound written by {@link #writeNbt}, or null if a null tag was written. */
    public CompoundTag readNbt() {
        // No size quota is kept, and failures come out as UncheckedIOException or
        // IllegalArgumentException; Minecraft's reader limits the tag size and throws
        // DecoderException.
        try (ByteBufInputStream in = new ByteBufInputStream(this)) {
            byte type = in.readByte();
            if (type == Tag.TAG_END) return null;
            Tag tag = Tag.read(type, in);
            if (!(tag instanceof CompoundTag compound)) throw new IllegalArgumentException("Expected a compound tag, got " + tag);
            return compound;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
