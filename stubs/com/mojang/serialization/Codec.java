// Stand-in for DataFixerUpper's Codec: turns a value into a serialized form (through DynamicOps) and back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/** Encodes values of type {@code A} into any format described by a {@link DynamicOps}, and back. */
public interface Codec<A> {

    /** Encodes {@code input}; {@code prefix} is the value being built on (usually {@code ops.empty()}). */
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    /** Decodes a value from {@code input}. */
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    /** A codec built from an encode and a decode function. */
    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                // The prefix is dropped here, so every codec built by of (BOOL, STRING and the
                // number codecs) encodes as if starting from an empty value; DFU's Codec.of passes
                // the prefix on to the encoder.
                return encoder.encode(input, ops);
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return decoder.decode(ops, input);
            }
        };
    }

    /** The encoding half of {@link #of}. */
    interface Encoder<A> {
        <T> DataResult<T> encode(A input, DynamicOps<T> ops);
    }

    /** The decoding half of {@link #of}. */
    interface Decoder<A> {
        <T> DataResult<A> decode(DynamicOps<T> ops, T input);
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(B input, DynamicOps<T> ops, T prefix) {
                return self.encode(from.apply(input), ops, prefix);
            }

            @Override
            public <T> DataResult<B> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).map(to);
            }
        };
    }

    default <B> Codec<B> comapFlatMap(Function<? super A, ? extends DataResult<? extends B>> to,
                                      Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(B input, DynamicOps<T> ops, T prefix) {
                return self.encode(from.apply(input), ops, prefix);
            }

            @Override
            public <T> DataResult<B> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(a -> to.apply(a).map(b -> (B) b));
            }
        };
    }

    default <B> Codec<B> flatXmap(Function<? super A, ? extends DataResult<? extends B>> to,
                                  Function<? super B, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(B input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).map(a -> (A) a).flatMap(a -> self.encode(a, ops, prefix));
            }

            @Override
            public <T> DataResult<B> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(a -> to.apply(a).map(b -> (B) b));
            }
        };
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    /** This codec as the value of one named field of a map. */
    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

    /** A field that may be absent: decodes to empty then, and is left out when empty. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.optionalField(name, this);
    }

    /** A field that may be absent: decodes to {@code defaultValue} then, and is left out when equal to it. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.optionalField(name, this).xmap(
                o -> o.orElse(defaultValue),
                a -> a.equals(defaultValue) ? Optional.empty() : Optional.of(a));
    }

    static <A> Codec<List<A>> list(Codec<A> element) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>(input.size());
                for (A a : input) {
                    DataResult<T> r = element.encodeStart(ops, a);
                    if (r.isError()) return r;
                    out.add(r.getOrThrow());
                }
                // The list is built without the prefix, which this stub ignores, whereas DFU's
                // list codec adds its elements onto the given prefix.
                return DataResult.success(ops.createList(out.stream()));
            }

            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    for (T t : stream.toList()) {
                        DataResult<A> r = element.parse(ops, t);
                        if (r.isError()) return DataResult.error(() -> r.error().orElseThrow().message());
                        out.add(r.getOrThrow());
                    }
                    return DataResult.success(List.copyOf(out));
                });
            }
        };
    }

    /** A map whose keys are written as strings by {@code keyCodec}. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    // Each key is encoded and then read back through getStringValue, so keys must
                    // encode to something the ops reads as a string; DFU hands the encoded key to
                    // the ops' map builder as it is.
                    DataResult<String> key = keyCodec.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue);
                    if (key.isError()) return DataResult.error(() -> key.error().orElseThrow().message());
                    DataResult<T> value = valueCodec.encodeStart(ops, e.getValue());
                    if (value.isError()) return value;
                    out.put(key.getOrThrow(), value.getOrThrow());
                }
                return DataResult.success(ops.createMap(out));
            }

            @Override
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Map.Entry<String, T> e : map.entrySet()) {
                        DataResult<K> key = keyCodec.parse(ops, ops.createString(e.getKey()));
                        DataResult<V> value = valueCodec.parse(ops, e.getValue());
                        if (key.isError()) return DataResult.error(() -> key.error().orElseThrow().message());
                        if (value.isError()) return DataResult.error(() -> value.error().orElseThrow().message());
                        out.put(key.getOrThrow(), value.getOrThrow());
                    }
                    // The decoded map is a mutable LinkedHashMap that keeps input order; DFU's
                    // unbounded map codec returns an immutable map.
                    return DataResult.success(out);
                });
            }
        };
    }

    /** Always decodes to {@code value}; encodes to an empty map. */
    static <A> Codec<A> unit(A value) {
        return MapCodec.unit(value).codec();
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.flatXmap(
                i -> i >= min && i <= max ? DataResult.success(i) : DataResult.error(() -> "Value " + i + " outside of range [" + min + ":" + max + "]"),
                i -> i >= min && i <= max ? DataResult.success(i) : DataResult.error(() -> "Value " + i + " outside of range [" + min + ":" + max + "]"));
    }

    Codec<Boolean> BOOL = of(
            new Encoder<>() {
                public <T> DataResult<T> encode(Boolean input, DynamicOps<T> ops) {
                    return DataResult.success(ops.createBoolean(input));
                }
            },
            new Decoder<>() {
                public <T> DataResult<Boolean> decode(DynamicOps<T> ops, T input) {
                    return ops.getBooleanValue(input);
                }
            });

    Codec<Byte> BYTE = Primitives.number(Number::byteValue);
    Codec<Short> SHORT = Primitives.number(Number::shortValue);
    Codec<Integer> INT = Primitives.number(Number::intValue);
    Codec<Long> LONG = Primitives.number(Number::longValue);
    Codec<Float> FLOAT = Primitives.number(Number::floatValue);
    Codec<Double> DOUBLE = Primitives.number(Number::doubleValue);

    Codec<String> STRING = of(
            new Encoder<>() {
                public <T> DataResult<T> encode(String input, DynamicOps<T> ops) {
                    return DataResult.success(ops.createString(input));
                }
            },
            new Decoder<>() {
                public <T> DataResult<String> decode(DynamicOps<T> ops, T input) {
                    return ops.getStringValue(input);
                }
            });

    /** Helpers for the number codecs above. */
    final class Primitives {
        private Primitives() {
        }

        /** A number codec: writes the boxed number as it is, reads any number narrowed by {@code narrow}. */
        static <N extends Number> Codec<N> number(Function<Number, N> narrow) {
            return of(
                    new Encoder<>() {
                        public <T> DataResult<T> encode(N input, DynamicOps<T> ops) {
                            // Every number codec writes through createNumeric with the boxed
                            // value, where DFU's use the type-specific creators such as createInt
                            // or createByte.
                            return DataResult.success(ops.createNumeric(input));
                        }
                    },
                    new Decoder<>() {
                        public <T> DataResult<N> decode(DynamicOps<T> ops, T input) {
                            return ops.getNumberValue(input).map(narrow);
                        }
                    });
        }
    }
}
