// Stand-in for Minecraft's MappedRegistry: the plain map-backed registry implementation.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A registry kept in plain maps: id to holder, value to holder, index to holder, tag to holders. */
public class MappedRegistry<T> implements Registry<T> {

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byIndex = new ArrayList<>();
    private final Map<TagKey<T>, List<T>> tags = new LinkedHashMap<>();
    private Runnable beforeFirstRead;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** {@code beforeFirstRead} runs once, before the first lookup (used to load vanilla content). */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Runnable beforeFirstRead) {
        this.key = key;
        this.beforeFirstRead = beforeFirstRead;
    }

    /**
     * Minecraft's registry has no such load hook. The field is cleared before the hook runs, so a
     * lookup made by the hook itself does not run it again.
     */
    private void loaded() {
        Runnable hook = beforeFirstRead;
        if (hook != null) {
            beforeFirstRead = null;
            hook.run();
        }
    }

    /** Registers {@code value} under {@code entryKey}; an id can be registered only once. */
    public Holder.Reference<T> register(ResourceKey<? extends T> entryKey, T value) {
        @SuppressWarnings("unchecked")
        ResourceKey<T> k = (ResourceKey<T>) entryKey;
        // This stub never freezes and lets one value sit under two ids, with the later one kept in
        // byValue; Minecraft refuses writes to a frozen registry and rejects a duplicate value.
        if (!k.registry().equals(key.identifier())) {
            throw new IllegalArgumentException("Key " + k + " does not belong to registry " + key.identifier());
        }
        if (byId.containsKey(k.identifier())) {
            throw new IllegalStateException("Duplicate registration of " + k.identifier() + " in " + key.identifier());
        }
        Holder.Reference<T> reference = new Holder.Reference<>(this, k, value);
        byId.put(k.identifier(), reference);
        byValue.put(value, reference);
        byIndex.add(reference);
        return reference;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Identifier getKey(T value) {
        loaded();
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().identifier();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        loaded();
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? Optional.empty() : Optional.of(ref.key());
    }

    @Override
    public int getId(T value) {
        loaded();
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? -1 : byIndex.indexOf(ref);
    }

    @Override
    public T byId(int index) {
        loaded();
        return index >= 0 && index < byIndex.size() ? byIndex.get(index).value() : null;
    }

    @Override
    public T getValue(Identifier id) {
        loaded();
        Holder.Reference<T> ref = byId.get(id);
        return ref == null ? null : ref.value();
    }

    @Override
    public T getValue(ResourceKey<T> entryKey) {
        return entryKey.registry().equals(key.identifier()) ? getValue(entryKey.identifier()) : null;
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        loaded();
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
        return entryKey.registry().equals(key.identifier()) ? get(entryKey.identifier()) : Optional.empty();
    }

    @Override
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        loaded();
        if (!tags.containsKey(tag)) return Optional.empty();
        return Optional.of(new HolderSet.Named<>(tag,
                () -> tags.getOrDefault(tag, List.of()).stream().map(this::wrapAsHolder).toList()));
    }

    @Override
    public boolean containsKey(Identifier id) {
        loaded();
        return byId.containsKey(id);
    }

    @Override
    public Set<Identifier> keySet() {
        loaded();
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public int size() {
        loaded();
        return byIndex.size();
    }

    @Override
    public Stream<T> stream() {
        loaded();
        return byIndex.stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().toList().iterator();
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        loaded();
        return List.copyOf(byIndex).stream();
    }

    @Override
    public Stream<HolderSet.Named<T>> listTags() {
        loaded();
        return List.copyOf(tags.keySet()).stream().map(tag -> get(tag).orElseThrow());
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        loaded();
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    @Override
    public Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(
                id -> {
                    T value = getValue(id);
                    return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown registry key in " + key.identifier() + ": " + id);
                },
                value -> {
                    Identifier id = getKey(value);
                    // Throws on an unregistered value, where Minecraft's codec returns an error
                    // result instead.
                    if (id == null) throw new IllegalStateException("Unregistered value in " + key.identifier() + ": " + value);
                    return id;
                });
    }

    @Override
    public Codec<Holder<T>> holderByNameCodec() {
        // Encoding a holder without a key throws here, rather than giving an error result as in
        // Minecraft.
        return Identifier.CODEC.comapFlatMap(
                id -> get(id).<DataResult<Holder<T>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key.identifier() + ": " + id)),
                holder -> holder.unwrapKey().orElseThrow(() -> new IllegalStateException("Unregistered holder " + holder)).identifier());
    }

    @Override
    public void bindTag(TagKey<T> tag, Collection<? extends T> values) {
        tags.put(tag, new ArrayList<>(values));
    }

    @Override
    public void addToTag(TagKey<T> tag, T value) {
        List<T> values = tags.computeIfAbsent(tag, t -> new ArrayList<>());
        if (!containsSame(values, value)) values.add(value);
    }

    private static <T> boolean containsSame(List<T> values, T value) {
        for (T v : values) {
            if (v == value) return true;
        }
        return false;
    }

    boolean isInTag(TagKey<T> tag, Holder.Reference<T> holder) {
        loaded();
        List<T> values = tags.get(tag);
        return values != null && holder.isBound() && containsSame(values, holder.value());
    }

    Stream<TagKey<T>> tagsOf(Holder.Reference<T> holder) {
        loaded();
        if (!holder.isBound()) return Stream.empty();
        return tags.entrySet().stream().filter(e -> containsSame(e.getValue(), holder.value()))
                .map(Map.Entry::getKey).toList().stream();
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}
