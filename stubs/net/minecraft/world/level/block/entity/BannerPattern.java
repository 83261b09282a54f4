// Stand-in for Minecraft's BannerPattern: one banner pattern (its texture asset id and name key); registry data.
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.Identifier;

/** A pattern, held in the {@code minecraft:banner_pattern} registry that a run or test fills. */
public record BannerPattern(Identifier assetId, String translationKey) {
}
