// Stand-in for Minecraft's RegistryAccess: all registries of a world, built-in and data-driven.
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Finds the registries of a world by key. */
public interface RegistryAccess extends HolderLookup.Provider {

    @Override
    <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> registryKey);

    @Override
    default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> registryKey) {
        return this.<E>lookup(registryKey).orElseThrow(() -> new IllegalStateException("Missing registry: " + registryKey.identifier()));
    }

    Stream<Registry<?>> registries();

    /** A registry access whose set of registries no longer changes. */
    interface Frozen extends RegistryAccess {
    }

    /** The registries given at construction. */
    class ImmutableRegistryAccess implements Frozen {

        private final Map<Identifier, Registry<?>> registries = new LinkedHashMap<>();

        public ImmutableRegistryAccess(Collection<? extends Registry<?>> registries) {
            for (Registry<?> registry : registries) this.registries.put(registry.key().identifier(), registry);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> registryKey) {
            return Optional.ofNullable((Registry<E>) registries.get(registryKey.identifier()));
        }

        @Override
        public Stream<Registry<?>> registries() {
            return List.copyOf(registries.values()).stream();
        }
    }

    /** A frozen access over the registries held by {@code registryOfRegistries}. */
    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registryOfRegistries) {
        return new ImmutableRegistryAccess(registryOfRegistries.stream().toList());
    }

    /**
     * The stand-in's one world-wide access (server and client share it, as in single-player):
     * every built-in registry plus the data registries (enchantments, banner patterns, world
     * clocks, damage types) that a run or a test fills.
     */
    static Frozen host() {
        return Host.ACCESS;
    }

    /** Holds the shared access of {@link #host()}. */
    final class Host {
        private static final Frozen ACCESS;

        static {
            List<Registry<?>> all = new java.util.ArrayList<>(BuiltInRegistries.REGISTRY.stream().toList());
            all.add(new MappedRegistry<>(Registries.ENCHANTMENT));
            all.add(new MappedRegistry<>(Registries.BANNER_PATTERN));
            all.add(new MappedRegistry<>(Registries.WORLD_CLOCK));
            all.add(new MappedRegistry<>(Registries.DAMAGE_TYPE));
            ACCESS = new ImmutableRegistryAccess(all);
        }

        private Host() {
        }
    }
}
