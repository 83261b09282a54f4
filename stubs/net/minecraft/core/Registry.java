// Stand-in for Minecraft's Registry: maps ids to objects both ways, and holds the tags of its entries.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/**
 * Maps ids to objects and back, in registration order. Tag contents are host data: a run or a
 * test binds them with {@link #bindTag}.
 */
public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {

    @Override
    ResourceKey<? extends Registry<T>> key();

    /** The id of {@code value}, or null if it is not registered here. */
    Identifier getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    /** The registration index of {@code value}, or -1. */
    int getId(T value);

    /** The value registered at {@code index}, or null. */
    T byId(int index);

    /** The value registered under {@code id}, or null. */
    T getValue(Identifier id);

    T getValue(ResourceKey<T> key);

    Optional<Holder.Reference<T>> get(Identifier id);

    boolean containsKey(Identifier id);

    Set<Identifier> keySet();

    int size();

    Stream<T> stream();

    /** The registered holder of {@code value}, or a direct holder if it is not registered. */
    Holder<T> wrapAsHolder(T value);

    /** Writes entries by id. */
    Codec<T> byNameCodec();

    Codec<Holder<T>> holderByNameCodec();

    /** Makes {@code values} the contents of {@code tag}. */
    void bindTag(TagKey<T> tag, Collection<? extends T> values);

    /** Adds {@code value} to the contents of {@code tag}. */
    void addToTag(TagKey<T> tag, T value);

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, Identifier.parse(id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((MappedRegistry<V>) registry).register(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return ((MappedRegistry<T>) registry).register(ResourceKey.create(registry.key(), id), value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return ((MappedRegistry<T>) registry).register(key, value);
    }
}
