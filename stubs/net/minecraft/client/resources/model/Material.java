// Stand-in for Minecraft's Material: a sprite named by its atlas and its texture id.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

public record Material(Identifier atlasLocation, Identifier texture) {

    /**
     * The sprite. No atlas is stitched here, so the sprite covers its atlas texture in full
     * (UV 0..1 in both directions).
     */
    public TextureAtlasSprite sprite() {
        return new TextureAtlasSprite(atlasLocation, texture, 0.0F, 1.0F, 0.0F, 1.0F);
    }
}
