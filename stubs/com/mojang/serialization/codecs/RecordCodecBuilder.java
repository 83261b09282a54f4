// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a map codec from fields and a constructor.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * One field of a record codec (its map codec and how to read it from the object), or, once
 * grouped and applied, the whole record. Use:
 * {@code RecordCodecBuilder.create(i -> i.group(A.fieldOf("a").forGetter(R::a), ...).apply(i, R::new))}.
 */
public final class RecordCodecBuilder<O, F> {

    private final Function<O, F> getter;
    private final Writer<O> writer;
    private final Reader<F> reader;

    private interface Writer<O> {
        <T> DataResult<Map<String, T>> write(O object, DynamicOps<T> ops, Map<String, T> output);
    }

    private interface Reader<F> {
        <T> DataResult<F> read(DynamicOps<T> ops, Map<String, T> input);
    }

    private RecordCodecBuilder(Function<O, F> getter, Writer<O> writer, Reader<F> reader) {
        this.getter = getter;
        this.writer = writer;
        this.reader = reader;
    }

    /** A field: {@code codec} holds the value, {@code getter} reads it from the object. */
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter,
                new Writer<>() {
                    public <T> DataResult<Map<String, T>> write(O object, DynamicOps<T> ops, Map<String, T> output) {
                        return codec.encode(getter.apply(object), ops, output);
                    }
                },
                new Reader<>() {
                    public <T> DataResult<F> read(DynamicOps<T> ops, Map<String, T> input) {
                        return codec.decode(ops, input);
                    }
                });
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return new MapCodec<>() {
            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                return record.reader.read(ops, input);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(O input, DynamicOps<T> ops, Map<String, T> output) {
                return record.writer.write(input, ops, output);
            }
        };
    }

    /** Groups the fields of one record. */
    public static final class Instance<O> {

        private Instance() {
        }

        public <A> Group1<O, A> group(RecordCodecBuilder<O, A> a) {
            return new Group1<>(List.of(a));
        }

        public <A, B> Group2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new Group2<>(List.of(a, b));
        }

        public <A, B, C> Group3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                  RecordCodecBuilder<O, C> c) {
            return new Group3<>(List.of(a, b, c));
        }

        public <A, B, C, D> Group4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                        RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new Group4<>(List.of(a, b, c, d));
        }

        public <A, B, C, D, E> Group5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                              RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d,
                                                              RecordCodecBuilder<O, E> e) {
            return new Group5<>(List.of(a, b, c, d, e));
        }

        /**
         * This stub stops at six fields, while DataFixerUpper's Instance has group overloads for
         * up to sixteen fields.
         */
        public <A, B, C, D, E, G> Group6<O, A, B, C, D, E, G> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                                    RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d,
                                                                    RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, G> g) {
            return new Group6<>(List.of(a, b, c, d, e, g));
        }
    }

    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    public interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    public interface Function5<A, B, C, D, E, R> {
        R apply(A a, B b, C c, D d, E e);
    }

    public interface Function6<A, B, C, D, E, G, R> {
        R apply(A a, B b, C c, D d, E e, G g);
    }

    /** Grouped fields; {@code apply} of the subclasses names the constructor. */
    abstract static class Group<O> {
        final List<RecordCodecBuilder<O, ?>> fields;

        Group(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        RecordCodecBuilder<O, O> build(Function<Object[], O> constructor) {
            List<RecordCodecBuilder<O, ?>> all = fields;
            return new RecordCodecBuilder<>(Function.identity(),
                    new Writer<>() {
                        public <T> DataResult<Map<String, T>> write(O object, DynamicOps<T> ops, Map<String, T> output) {
                            DataResult<Map<String, T>> result = DataResult.success(output);
                            for (RecordCodecBuilder<O, ?> field : all) {
                                // flatMap skips every later field once one fails, so only the
                                // first encoding error is returned. DataFixerUpper encodes all
                                // fields and joins their error messages.
                                result = result.flatMap(out -> field.writer.write(object, ops, out));
                            }
                            return result;
                        }
                    },
                    new Reader<>() {
                        public <T> DataResult<O> read(DynamicOps<T> ops, Map<String, T> input) {
                            Object[] values = new Object[all.size()];
                            for (int i = 0; i < values.length; i++) {
                                DataResult<?> r = all.get(i).reader.read(ops, input);
                                // Decoding stops at the first field that fails and returns only
                                // that field's message. DataFixerUpper decodes every field and
                                // merges their error messages.
                                if (r.isError()) return DataResult.error(() -> r.error().orElseThrow().message());
                                values[i] = r.getOrThrow();
                            }
                            return DataResult.success(constructor.apply(values));
                        }
                    });
        }
    }

    public static final class Group1<O, A> extends Group<O> {
        Group1(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        /**
         * This stub ignores the instance argument, which only keeps the call shape. In
         * DataFixerUpper, apply uses it as the applicative that combines the field results.
         */
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<A, O> constructor) {
            return build(v -> constructor.apply((A) v[0]));
        }
    }

    public static final class Group2<O, A, B> extends Group<O> {
        Group2(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<A, B, O> constructor) {
            return build(v -> constructor.apply((A) v[0], (B) v[1]));
        }
    }

    public static final class Group3<O, A, B, C> extends Group<O> {
        Group3(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<A, B, C, O> constructor) {
            return build(v -> constructor.apply((A) v[0], (B) v[1], (C) v[2]));
        }
    }

    public static final class Group4<O, A, B, C, D> extends Group<O> {
        Group4(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<A, B, C, D, O> constructor) {
            return build(v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]));
        }
    }

    public static final class Group5<O, A, B, C, D, E> extends Group<O> {
        Group5(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function5<A, B, C, D, E, O> constructor) {
            return build(v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
        }
    }

    public static final class Group6<O, A, B, C, D, E, G> extends Group<O> {
        Group6(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function6<A, B, C, D, E, G, O> constructor) {
            return build(v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (G) v[5]));
        }
    }
}
