// Stand-in for Minecraft's ParticleEngine: makes client particles through their providers, keeps and ticks them.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.fabricmc.fabric.impl.client.particle.ParticleProviderRegistryImpl;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

/**
 * Providers come from {@link #register} or, for types registered through Fabric's
 * {@link ParticleProviderRegistry}, are built on first use with a one-sprite set named after the
 * particle type's id (no particle definitions or atlas are loaded).
 */
public class ParticleEngine {

    /** The atlas particle sprites live on. */
    public static final Identifier PARTICLES_ATLAS = Identifier.withDefaultNamespace("textures/atlas/particles.png");

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final RandomSource random = RandomSource.create();

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    /**
     * Makes the particle for {@code options} and adds it; returns null (and adds nothing) when the
     * type has no provider or the provider makes none.
     */
    @Nullable
    public Particle createParticle(ClientLevel level, ParticleOptions options, double x, double y, double z,
                                   double xd, double yd, double zd) {
        ParticleProvider<ParticleOptions> provider = provider(options.getType());
        if (provider == null) {
            return null;
        }
        Particle particle = provider.createParticle(options, level, x, y, z, xd, yd, zd, random);
        if (particle != null) {
            particles.add(particle);
        }
        return particle;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Nullable
    private ParticleProvider<ParticleOptions> provider(ParticleType<?> type) {
        ParticleProvider<?> provider = providers.get(type);
        if (provider == null) {
            ParticleProviderRegistry.PendingParticleProvider pending =
                    ParticleProviderRegistryImpl.INSTANCE.get((ParticleType) type);
            if (pending == null) {
                return null;
            }
            provider = pending.create(spritesFor(type));
            providers.put(type, provider);
        }
        return (ParticleProvider<ParticleOptions>) provider;
    }

    private static SpriteSet spritesFor(ParticleType<?> type) {
        Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        TextureAtlasSprite sprite = new TextureAtlasSprite(PARTICLES_ATLAS, id, 0.0F, 1.0F, 0.0F, 1.0F);
        return random -> sprite;
    }

    /** Ticks every live particle and drops the removed ones. */
    public void tick() {
        for (Particle particle : new ArrayList<>(particles)) {
            particle.tick();
        }
        particles.removeIf(p -> !p.isAlive());
    }

    /** The live particles, in the order they were made. */
    public List<Particle> particles() {
        return Collections.unmodifiableList(particles);
    }
}
