// Stand-in for Minecraft's SpriteSet: the sprites a particle type may use.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface SpriteSet {

    /** A random one of the sprites. */
    TextureAtlasSprite get(RandomSource random);
}
