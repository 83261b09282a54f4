/*
 * Builds a client particle that stays at its spawn point, with no gravity, collision or velocity,
 * and fades out over its short life in the translucent layer. The nested Provider creates each
 * particle from a random sprite of its sprite set and drops the velocity it is handed.
 */
package com.briderio.boatrefit.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

/**
 * 刀光粒子：单张贴图，原地不动，几 tick 内淡出。
 */
public class BoatSlashParticle extends SingleQuadParticle {

    /**
     * Life in ticks; it is also the divisor of the fade in tick, so a larger value gives a slower
     * fade.
     */
    private static final int LIFETIME = 4;

    BoatSlashParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z, sprite);
        this.gravity = 0.0F;
        this.hasPhysics = false;
        // All three velocity components are zero, so the particle never drifts from where it
        // spawned.
        this.xd = 0.0;
        this.yd = 0.0;
        this.zd = 0.0;
        this.lifetime = LIFETIME;
    }

    /** Fades linearly from opaque to clear over its life: age 1 of 4 gives alpha 0.75. */
    @Override
    public void tick() {
        super.tick();
        // The float cast matters: integer division would give 0 for every age below the lifetime,
        // so alpha would stay 1 until the end.
        this.alpha = 1.0F - (float) this.age / this.lifetime;
    }

    @Override
    protected SingleQuadParticle.Layer getLayer() {
        return SingleQuadParticle.Layer.TRANSLUCENT;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xd, double yd, double zd, RandomSource random) {
            // The velocity passed to the provider is ignored; only the position and a random
            // sprite are used.
            return new BoatSlashParticle(level, x, y, z, sprites.get(random));
        }
    }
}
