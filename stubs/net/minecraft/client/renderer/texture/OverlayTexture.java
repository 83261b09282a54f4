// Stand-in for Minecraft's OverlayTexture: packed overlay coordinates (no texture is made).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {

    /** The "no overlay" coordinate: u = 0, v = 10, packed as {@code u | v << 16}. */
    public static final int NO_OVERLAY = 0 | 10 << 16;

    private OverlayTexture() {
    }
}
