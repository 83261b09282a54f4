// Stand-in for Minecraft's CompoundTag: an NBT map from string keys to tags.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** A map of named tags, kept in insertion order. */
public final class CompoundTag implements Tag {

    /** Encodes a compound as a map value of any format, and back. */
    public static final Codec<CompoundTag> CODEC = Codec.of(
            new Codec.Encoder<>() {
                public <T> DataResult<T> encode(CompoundTag input, DynamicOps<T> ops) {
                    return DataResult.success(NbtOps.INSTANCE.convertTo(ops, input.copy()));
                }
            },
            new Codec.Decoder<>() {
                public <T> DataResult<CompoundTag> decode(DynamicOps<T> ops, T input) {
                    Tag tag = ops.convertTo(NbtOps.INSTANCE, input);
                    return tag instanceof CompoundTag c ? DataResult.success(c.copy())
                            : DataResult.error(() -> "Not a compound tag: " + tag);
                }
            });

    private final Map<String, Tag> tags;

    public CompoundTag() {
        this(new LinkedHashMap<>());
    }

    private CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Set<String> keySet() {
        return Collections.unmodifiableSet(tags.keySet());
    }

    public Set<Map.Entry<String, Tag>> entrySet() {
        return Collections.unmodifiableMap(tags).entrySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    /** Puts {@code tag} under {@code key}; returns the tag that was there. */
    public Tag put(String key, Tag tag) {
        if (tag == null) throw new IllegalArgumentException("Null tag for key " + key);
        return tags.put(key, tag);
    }

    public Tag remove(String key) {
        return tags.remove(key);
    }

    public void putByte(String key, byte value) {
        tags.put(key, ByteTag.valueOf(value));
    }

    public void putShort(String key, short value) {
        tags.put(key, ShortTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        tags.put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        tags.put(key, LongTag.valueOf(value));
    }

    public void putFloat(String key, float value) {
        tags.put(key, FloatTag.valueOf(value));
    }

    public void putDouble(String key, double value) {
        tags.put(key, DoubleTag.valueOf(value));
    }

    public void putString(String key, String value) {
        tags.put(key, StringTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, ByteTag.valueOf((byte) (value ? 1 : 0)));
    }

    public void putIntArray(String key, int[] value) {
        tags.put(key, new IntArrayTag(value));
    }

    private Optional<Number> number(String key) {
        Tag tag = tags.get(key);
        return tag == null ? Optional.empty() : tag.asNumber();
    }

    public Optional<Byte> getByte(String key) {
        return number(key).map(Number::byteValue);
    }

    public byte getByteOr(String key, byte defaultValue) {
        return getByte(key).orElse(defaultValue);
    }

    public Optional<Short> getShort(String key) {
        return number(key).map(Number::shortValue);
    }

    public short getShortOr(String key, short defaultValue) {
        return getShort(key).orElse(defaultValue);
    }

    public Optional<Integer> getInt(String key) {
        return number(key).map(Number::intValue);
    }

    public int getIntOr(String key, int defaultValue) {
        return getInt(key).orElse(defaultValue);
    }

    public Optional<Long> getLong(String key) {
        return number(key).map(Number::longValue);
    }

    public long getLongOr(String key, long defaultValue) {
        return getLong(key).orElse(defaultValue);
    }

    public Optional<Float> getFloat(String key) {
        return number(key).map(Number::floatValue);
    }

    public float getFloatOr(String key, float defaultValue) {
        return getFloat(key).orElse(defaultValue);
    }

    public Optional<Double> getDouble(String key) {
        return number(key).map(Number::doubleValue);
    }

    public double getDoubleOr(String key, double defaultValue) {
        return getDouble(key).orElse(defaultValue);
    }

    public Optional<Boolean> getBoolean(String key) {
        return number(key).map(n -> n.byteValue() != 0);
    }

    public boolean getBooleanOr(String key, boolean defaultValue) {
        return getBoolean(key).orElse(defaultValue);
    }

    public Optional<String> getString(String key) {
        Tag tag = tags.get(key);
        return tag == null ? Optional.empty() : tag.asString();
    }

    public String getStringOr(String key, String defaultValue) {
        return getString(key).orElse(defaultValue);
    }

    public Optional<int[]> getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag t ? Optional.of(t.getAsIntArray()) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    /** The compound under {@code key}, or a new empty one (not stored). */
    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public Optional<ListTag> getList(String key) {
        return tags.get(key) instanceof ListTag l ? Optional.of(l) : Optional.empty();
    }

    /** The list under {@code key}, or a new empty one (not stored). */
    public ListTag getListOrEmpty(String key) {
        return getList(key).orElseGet(ListTag::new);
    }

    /** Encodes {@code value} with {@code codec} and puts it under {@code key}. */
    public <T> void store(String key, Codec<T> codec, T value) {
        store(key, codec, NbtOps.INSTANCE, value);
    }

    public <T> void store(String key, Codec<T> codec, DynamicOps<Tag> ops, T value) {
        put(key, codec.encodeStart(ops, value).getOrThrow(e -> new IllegalStateException("Cannot store " + key + ": " + e)));
    }

    /** Puts {@code value} unless it is null. */
    public <T> void storeNullable(String key, Codec<T> codec, T value) {
        if (value != null) store(key, codec, value);
    }

    /** Decodes the tag under {@code key} with {@code codec}; empty if absent or invalid. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        return read(key, codec, NbtOps.INSTANCE);
    }

    public <T> Optional<T> read(String key, Codec<T> codec, DynamicOps<Tag> ops) {
        Tag tag = tags.get(key);
        return tag == null ? Optional.empty() : codec.parse(ops, tag).result();
    }

    /** Encodes {@code value} as entries of this compound. */
    public <T> void store(MapCodec<T> codec, DynamicOps<Tag> ops, T value) {
        Map<String, Tag> entries = codec.encode(value, ops, new LinkedHashMap<>())
                .getOrThrow(e -> new IllegalStateException("Cannot store " + value + ": " + e));
        entries.forEach(this::put);
    }

    /** Decodes a value from the entries of this compound; empty if invalid. */
    public <T> Optional<T> read(MapCodec<T> codec, DynamicOps<Tag> ops) {
        return codec.decode(ops, new LinkedHashMap<>(tags)).result();
    }

    /** Copies every entry of {@code other} into this compound, merging nested compounds. */
    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            Tag value = e.getValue();
            if (value instanceof CompoundTag otherChild && tags.get(e.getKey()) instanceof CompoundTag child) {
                child.merge(otherChild);
            } else {
                tags.put(e.getKey(), value.copy());
            }
        }
        return this;
    }

    @Override
    public CompoundTag copy() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.copy()));
        return new CompoundTag(copy);
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    /**
     * Reads entries until TAG_END with no limit on size or nesting depth, where Minecraft's reader
     * counts bytes against an NbtAccounter and rejects data that is too large or nested too
     * deeply.
     */
    static CompoundTag readPayload(DataInput in) throws IOException {
        CompoundTag result = new CompoundTag();
        byte type;
        while ((type = in.readByte()) != TAG_END) {
            String key = in.readUTF();
            result.tags.put(key, Tag.read(type, in));
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof CompoundTag other && tags.equals(other.tags));
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /**
     * Prints the backing map as Map.toString does, e.g. {a=...}, where Minecraft's CompoundTag
     * prints SNBT such as {a:1b}, so text compared against real output will not match.
     */
    @Override
    public String toString() {
        return tags.toString();
    }
}
