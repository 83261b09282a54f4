// Stand-in for Minecraft's Sheets: the atlas sprites (materials) of sheet-based textures the mod uses.
package net.minecraft.client.renderer;

import net.minecraft.client.resources.model.Material;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BannerPattern;

public final class Sheets {

    public static final Identifier BANNER_SHEET = Identifier.withDefaultNamespace("textures/atlas/banner_patterns.png");

    private Sheets() {
    }

    /** The banner-atlas sprite of a registered pattern: {@code <ns>:entity/banner/<path>}. */
    public static Material getBannerSprite(Holder<BannerPattern> pattern) {
        Identifier id = pattern.unwrapKey()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered banner pattern: " + pattern))
                .identifier();
        return new Material(BANNER_SHEET, id.withPrefix("entity/banner/"));
    }
}
