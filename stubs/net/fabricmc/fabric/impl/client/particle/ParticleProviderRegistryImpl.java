// Stand-in for Fabric API's particle provider registry: holds the pending providers per particle type.
package net.fabricmc.fabric.impl.client.particle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public final class ParticleProviderRegistryImpl implements ParticleProviderRegistry {
    public static final ParticleProviderRegistryImpl INSTANCE = new ParticleProviderRegistryImpl();

    private final Map<ParticleType<?>, PendingParticleProvider<?>> pending = new LinkedHashMap<>();

    private ParticleProviderRegistryImpl() {}

    @Override
    public synchronized <T extends ParticleOptions> void register(ParticleType<T> type, PendingParticleProvider<T> provider) {
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(provider, "provider");
        if (pending.containsKey(type)) {
            throw new IllegalArgumentException("A particle provider is already registered for " + type);
        }
        pending.put(type, provider);
    }

    /** The pending provider registered for {@code type}, or null (read by the host's particle engine). */
    @SuppressWarnings("unchecked")
    public synchronized <T extends ParticleOptions> PendingParticleProvider<T> get(ParticleType<T> type) {
        return (PendingParticleProvider<T>) pending.get(type);
    }

    /** Every registered type with its pending provider, in registration order. */
    public synchronized Map<ParticleType<?>, PendingParticleProvider<?>> all() {
        return new LinkedHashMap<>(pending);
    }
}
