// Stand-in for Minecraft's SimpleParticleType: a particle kind without settings (its own options).
package net.minecraft.core.particles;

/** A particle type that needs no settings, so it is its own {@link ParticleOptions}. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {

    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
