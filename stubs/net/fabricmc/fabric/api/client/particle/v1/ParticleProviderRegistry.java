// Stand-in for Fabric API's ParticleProviderRegistry: client particle providers for mod particle types.
package net.fabricmc.fabric.api.client.particle.v1;

import net.fabricmc.fabric.impl.client.particle.ParticleProviderRegistryImpl;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public interface ParticleProviderRegistry {

    static ParticleProviderRegistry getInstance() {
        return ParticleProviderRegistryImpl.INSTANCE;
    }

    /**
     * Registers a provider built from the sprite set of the type's particle definition (the host
     * builds it when the particle sprites are loaded).
     */
    <T extends ParticleOptions> void register(ParticleType<T> type, PendingParticleProvider<T> provider);

    /** Creates the provider once the particle type's sprites are known. */
    @FunctionalInterface
    interface PendingParticleProvider<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
