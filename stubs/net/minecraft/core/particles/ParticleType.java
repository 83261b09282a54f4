// Stand-in for Minecraft's ParticleType: one kind of particle, registered in the particle type registry.
package net.minecraft.core.particles;

/** A kind of particle. */
public abstract class ParticleType<T extends ParticleOptions> {

    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    /** Whether the particle is shown even when the client limits particles. */
    public boolean getOverrideLimiter() {
        return overrideLimiter;
    }
}
