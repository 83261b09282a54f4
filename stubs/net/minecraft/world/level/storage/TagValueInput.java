// Stand-in for Minecraft's TagValueInput: a ValueInput reading from a CompoundTag, codecs with registry context.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
    private final ProblemReporter problemReporter;
    private final HolderLookup.Provider lookup;
    private final DynamicOps<Tag> ops;
    private final CompoundTag input;

    private TagValueInput(ProblemReporter problemReporter, HolderLookup.Provider lookup, DynamicOps<Tag> ops,
                          CompoundTag input) {
        this.problemReporter = problemReporter;
        this.lookup = lookup;
        this.ops = ops;
        this.input = input;
    }

    public static ValueInput create(ProblemReporter problemReporter, HolderLookup.Provider lookup, CompoundTag tag) {
        return new TagValueInput(problemReporter, lookup, lookup.createSerializationContext(NbtOps.INSTANCE), tag);
    }

    /**
     * Children share this reporter; Minecraft gives each child a reporter scoped to its field
     * path, so reported problems name where they occurred.
     */
    private TagValueInput wrap(CompoundTag tag) {
        return new TagValueInput(problemReporter, lookup, ops, tag);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = input.get(key);
        if (tag == null) {
            return Optional.empty();
        }
        // On a failed parse this returns empty; Minecraft reports the problem and then returns the
        // error's partial value, if any.
        return codec.parse(ops, tag)
                .ifError(error -> problemReporter.report("Failed to read " + key + ": " + error.message()))
                .result();
    }

    @Override
    public <T> Optional<T> read(MapCodec<T> codec) {
        // Nothing is reported to the problem reporter when decoding fails here, unlike Minecraft,
        // which reports map decoding failures.
        return input.read(codec, ops);
    }

    @Override
    public Optional<ValueInput> child(String key) {
        return input.getCompound(key).map(this::wrap);
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return wrap(input.getCompoundOrEmpty(key));
    }

    @Override
    public Optional<ValueInputList> childrenList(String key) {
        return input.getList(key).map(this::children);
    }

    @Override
    public ValueInputList childrenListOrEmpty(String key) {
        return children(input.getListOrEmpty(key));
    }

    private ValueInputList children(ListTag list) {
        List<ValueInput> children = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            list.getCompound(i).ifPresent(tag -> children.add(wrap(tag)));
        }
        return new ValueInputList() {
            @Override
            public boolean isEmpty() {
                return children.isEmpty();
            }

            @Override
            public Stream<ValueInput> stream() {
                return children.stream();
            }

            @Override
            public Iterator<ValueInput> iterator() {
                return children.iterator();
            }
        };
    }

    @Override
    public <T> Optional<TypedInputList<T>> list(String key, Codec<T> codec) {
        return input.getList(key).map(list -> typed(key, list, codec));
    }

    @Override
    public <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec) {
        return typed(key, input.getListOrEmpty(key), codec);
    }

    private <T> TypedInputList<T> typed(String key, ListTag list, Codec<T> codec) {
        List<T> values = new ArrayList<>();
        for (Tag element : list) {
            codec.parse(ops, element)
                    .ifSuccess(values::add)
                    .ifError(error -> problemReporter.report("Failed to read " + key + ": " + error.message()));
        }
        return new TypedInputList<>() {
            @Override
            public boolean isEmpty() {
                return values.isEmpty();
            }

            @Override
            public Stream<T> stream() {
                return values.stream();
            }

            @Override
            public Iterator<T> iterator() {
                return values.iterator();
            }
        };
    }

    @Override
    public boolean getBooleanOr(String key, boolean defaultValue) {
        return input.getBooleanOr(key, defaultValue);
    }

    @Override
    public byte getByteOr(String key, byte defaultValue) {
        return input.getByteOr(key, defaultValue);
    }

    @Override
    public short getShortOr(String key, short defaultValue) {
        return input.getShortOr(key, defaultValue);
    }

    @Override
    public Optional<Integer> getInt(String key) {
        return input.getInt(key);
    }

    @Override
    public int getIntOr(String key, int defaultValue) {
        return input.getIntOr(key, defaultValue);
    }

    @Override
    public Optional<Long> getLong(String key) {
        return input.getLong(key);
    }

    @Override
    public long getLongOr(String key, long defaultValue) {
        return input.getLongOr(key, defaultValue);
    }

    @Override
    public float getFloatOr(String key, float defaultValue) {
        return input.getFloatOr(key, defaultValue);
    }

    @Override
    public double getDoubleOr(String key, double defaultValue) {
        return input.getDoubleOr(key, defaultValue);
    }

    @Override
    public Optional<String> getString(String key) {
        return input.getString(key);
    }

    @Override
    public String getStringOr(String key, String defaultValue) {
        return input.getStringOr(key, defaultValue);
    }

    @Override
    public Optional<int[]> getIntArray(String key) {
        return input.getIntArray(key);
    }

    @Override
    public HolderLookup.Provider lookup() {
        return lookup;
    }
}
