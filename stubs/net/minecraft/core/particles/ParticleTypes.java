// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod spawns, under their vanilla ids.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * This stub registers only five particles, while Minecraft's ParticleTypes registers every vanilla
 * particle.
 */
public final class ParticleTypes {

    public static final SimpleParticleType EXPLOSION = register("explosion", true);
    public static final SimpleParticleType EXPLOSION_EMITTER = register("explosion_emitter", true);
    public static final SimpleParticleType FIREWORK = register("firework", false);
    public static final SimpleParticleType FLAME = register("flame", false);
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame", false);

    private ParticleTypes() {
    }

    private static SimpleParticleType register(String name, boolean overrideLimiter) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(name),
                new SimpleParticleType(overrideLimiter));
    }
}
