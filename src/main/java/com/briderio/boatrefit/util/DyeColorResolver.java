package com.briderio.boatrefit.util;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;

/**
 * Maps a block/dye item to a vanilla {@link DyeColor}.
 *
 * <p>Dye items map to their own color. Block items are matched by their block's registry path: any
 * block whose path starts with one of the 16 vanilla dye names (and whose remainder is a known
 * colored-block suffix) is matched to that dye, which also covers other mods' blocks that follow
 * the vanilla naming.
 */
public final class DyeColorResolver {
    private DyeColorResolver() {
    }

    /** Vanilla colored-block path suffixes (everything after the {@code <color>_} prefix). */
    private static final Set<String> COLORED_SUFFIXES = Set.of(
            "wool",
            "carpet",
            "concrete",
            "concrete_powder",
            "terracotta",
            "stained_glass",
            "stained_glass_pane",
            "bed",
            "banner",
            "wall_banner",
            "shulker_box",
            "glazed_terracotta",
            "candle",
            "candle_cake"
    );

    /**
     * @return the {@link DyeColor} for the given stack, or {@code null} if it is not a recognizable
     * colored block / dye (which lets callers reject non-dye inputs such as diamond blocks).
     */
    public static DyeColor resolve(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        // Dye items resolve here, before the block-path match.
        if (stack.getItem() instanceof DyeItem dyeItem) {
            return dyeItem.getDyeColor();
        }
        if (!(stack.getItem() instanceof BlockItem blockItem)) {
            return null;
        }
        // Only the path is compared and the namespace is ignored, so another mod's "red_wool"
        // resolves to red too.
        String path = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock()).getPath();
        for (DyeColor color : DyeColor.values()) {
            String prefix = color.getSerializedName() + "_";
            // The prefix ends in "_" and the remainder must be a listed suffix exactly, so
            // "light_blue_wool" never matches "blue", and "red_nether_bricks" is rejected because
            // "nether_bricks" is not listed.
            if (path.startsWith(prefix) && COLORED_SUFFIXES.contains(path.substring(prefix.length()))) {
                return color;
            }
        }
        return null;
    }

    /**
     * @return an opaque ARGB tint for the stack's dye color, or {@code 0xFFFFFFFF} (no tint) when the
     * color cannot be resolved or is {@link DyeColor#WHITE} (white must render un-tinted).
     */
    public static int resolveTint(ItemStack stack) {
        DyeColor color = resolve(stack);
        if (color == null || color == DyeColor.WHITE) {
            return 0xFFFFFFFF;
        }
        // Forces the alpha byte to 0xFF so the tint is opaque, whatever the high byte of the color
        // holds.
        return 0xFF000000 | color.getTextureDiffuseColor();
    }
}
