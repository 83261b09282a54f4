// Stand-in for Minecraft's ParticleOptions: a particle kind plus its settings, as sent to spawn particles.
package net.minecraft.core.particles;

/** What to spawn: a particle type and its settings. */
public interface ParticleOptions {

    ParticleType<?> getType();
}
