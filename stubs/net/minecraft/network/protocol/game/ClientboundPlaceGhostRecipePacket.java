// Stand-in for Minecraft's ClientboundPlaceGhostRecipePacket: tells the client to show a recipe as ghost items.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

/** Shows {@code recipeDisplay} as ghost items in the grid of menu {@code containerId}. */
public record ClientboundPlaceGhostRecipePacket(int containerId, RecipeDisplay recipeDisplay) implements Packet<Object> {
}
