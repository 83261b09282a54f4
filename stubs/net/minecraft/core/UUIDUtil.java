// Stand-in for Minecraft's UUIDUtil: the codec writing a UUID as four ints.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.UUID;
import java.util.stream.IntStream;

/**
 * Holds only the four-int codec and its conversions; Minecraft's class also has other UUID codecs,
 * such as a string codec and a network stream codec.
 */
public final class UUIDUtil {

    /** A UUID as an int list [most-high, most-low, least-high, least-low]. */
    public static final Codec<UUID> CODEC = Codec.of(
            new Codec.Encoder<>() {
                public <T> DataResult<T> encode(UUID input, DynamicOps<T> ops) {
                    return DataResult.success(ops.createIntList(IntStream.of(uuidToIntArray(input))));
                }
            },
            new Codec.Decoder<>() {
                public <T> DataResult<UUID> decode(DynamicOps<T> ops, T input) {
                    return ops.getIntStream(input).flatMap(stream -> {
                        int[] ints = stream.toArray();
                        return ints.length == 4 ? DataResult.success(uuidFromIntArray(ints))
                                : DataResult.error(() -> "UUID needs 4 ints, got " + ints.length);
                    });
                }
            });

    private UUIDUtil() {
    }

    public static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }

    public static UUID uuidFromIntArray(int[] ints) {
        long most = ((long) ints[0] << 32) | (ints[1] & 0xFFFFFFFFL);
        long least = ((long) ints[2] << 32) | (ints[3] & 0xFFFFFFFFL);
        return new UUID(most, least);
    }
}
