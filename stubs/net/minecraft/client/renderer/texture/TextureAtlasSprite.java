// Stand-in for Minecraft's TextureAtlasSprite: a named rectangle (UV bounds) on an atlas texture.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {

    private final Identifier atlasLocation;
    private final Identifier name;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    /**
     * Minecraft works out the UV bounds from the sprite's pixel position and the atlas size, but
     * this stub takes them as given, so a caller can set any rectangle.
     */
    public TextureAtlasSprite(Identifier atlasLocation, Identifier name, float u0, float u1, float v0, float v1) {
        this.atlasLocation = atlasLocation;
        this.name = name;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    public Identifier atlasLocation() {
        return atlasLocation;
    }

    /** The sprite's own texture id inside the atlas. */
    public Identifier name() {
        return name;
    }

    public float getU0() {
        return u0;
    }

    public float getU1() {
        return u1;
    }

    public float getV0() {
        return v0;
    }

    public float getV1() {
        return v1;
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite[" + name + " on " + atlasLocation + "]";
    }
}
