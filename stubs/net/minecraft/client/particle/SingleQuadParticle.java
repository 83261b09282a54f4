// Stand-in for Minecraft's SingleQuadParticle: a particle drawn as one textured, tinted quad.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class SingleQuadParticle extends Particle {

    /** How the quad is blended. */
    public enum Layer {
        OPAQUE,
        TRANSLUCENT
    }

    protected TextureAtlasSprite sprite;
    protected float quadSize = 0.1F;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
    }

    protected abstract Layer getLayer();

    /** The layer this particle is drawn in (public view of {@link #getLayer()}). */
    public Layer layer() {
        return getLayer();
    }

    public TextureAtlasSprite getSprite() {
        return sprite;
    }

    public float getQuadSize() {
        return quadSize;
    }

    public float getAlpha() {
        return alpha;
    }
}
