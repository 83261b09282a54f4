// Stand-in for DataFixerUpper's DynamicOps: how codecs build and read values of one format (e.g. NBT).
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Builds and reads the values of one serialized format. Maps are keyed by strings, lists are
 * streams of values, numbers and strings are primitives.
 */
public interface DynamicOps<T> {

    /** The value meaning "nothing". */
    T empty();

    T createNumeric(Number number);

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createShort(short value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    default T createBoolean(boolean value) {
        return createByte((byte) (value ? 1 : 0));
    }

    T createString(String value);

    T createList(Stream<T> values);

    /** A map value from string keys, in the given order. */
    T createMap(Map<String, T> entries);

    default T createIntList(IntStream values) {
        return createList(values.mapToObj(this::createInt));
    }

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    /** The entries of a map value, in order. */
    DataResult<Map<String, T>> getMap(T input);

    default DataResult<IntStream> getIntStream(T input) {
        return getStream(input).flatMap(stream -> {
            List<T> list = stream.toList();
            int[] ints = new int[list.size()];
            for (int i = 0; i < ints.length; i++) {
                DataResult<Number> n = getNumberValue(list.get(i));
                if (n.isError()) return DataResult.error(() -> "Not a list of numbers: " + input);
                ints[i] = n.getOrThrow().intValue();
            }
            return DataResult.success(IntStream.of(ints));
        });
    }

    /** The ops this one is built on (itself unless it wraps other ops). */
    default DynamicOps<T> unwrap() {
        return this;
    }

    /** Rebuilds {@code input} in the format of {@code outOps}. */
    @SuppressWarnings("unchecked")
    default <U> U convertTo(DynamicOps<U> outOps, T input) {
        if (outOps.unwrap() == (Object) this.unwrap()) return (U) input;
        DataResult<Map<String, T>> map = getMap(input);
        if (map.isSuccess()) {
            Map<String, U> out = new LinkedHashMap<>();
            map.getOrThrow().forEach((k, v) -> out.put(k, convertTo(outOps, v)));
            return outOps.createMap(out);
        }
        DataResult<Stream<T>> list = getStream(input);
        if (list.isSuccess()) {
            return outOps.createList(list.getOrThrow().map(v -> convertTo(outOps, v)).toList().stream());
        }
        DataResult<String> string = getStringValue(input);
        if (string.isSuccess()) return outOps.createString(string.getOrThrow());
        DataResult<Number> number = getNumberValue(input);
        if (number.isSuccess()) return outOps.createNumeric(number.getOrThrow());
        return outOps.empty();
    }
}
