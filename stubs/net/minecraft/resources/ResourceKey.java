// Stand-in for Minecraft's ResourceKey: the id of an entry together with the id of its registry.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/**
 * Names an entry of one registry: {@code registry} is the registry's id (e.g. minecraft:item),
 * {@code identifier} the entry's id. A registry's own key uses the root registry id.
 */
public record ResourceKey<T>(Identifier registry, Identifier identifier) {

    /** The id of the registry that holds all registries. */
    public static final Identifier ROOT_REGISTRY_NAME = Identifier.withDefaultNamespace("root");

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier id) {
        return new ResourceKey<>(registryKey.identifier(), id);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier registryName) {
        return new ResourceKey<>(ROOT_REGISTRY_NAME, registryName);
    }

    /** Whether this key names an entry of the registry named by {@code registryKey}. */
    public boolean isFor(ResourceKey<? extends Registry<?>> registryKey) {
        return registry.equals(registryKey.identifier());
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + identifier + "]";
    }
}
