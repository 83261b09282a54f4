// Stand-in for Minecraft's BannerPatternLayers: the coloured pattern layers on a banner, bottom first.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.item.DyeColor;

/** The pattern layers of a banner, in drawing order. */
public record BannerPatternLayers(List<Layer> layers) {

    public static final BannerPatternLayers EMPTY = new BannerPatternLayers(List.of());

    public BannerPatternLayers {
        layers = List.copyOf(layers);
    }

    /** One layer: a pattern in a colour. */
    public record Layer(Holder<BannerPattern> pattern, DyeColor color) {
    }

    /** Stacks layers on top of each other. */
    public static class Builder {
        private final List<Layer> layers = new ArrayList<>();

        public Builder add(Holder<BannerPattern> pattern, DyeColor color) {
            return add(new Layer(pattern, color));
        }

        public Builder add(Layer layer) {
            layers.add(layer);
            return this;
        }

        public Builder addAll(BannerPatternLayers existing) {
            layers.addAll(existing.layers());
            return this;
        }

        public BannerPatternLayers build() {
            return new BannerPatternLayers(layers);
        }
    }
}
