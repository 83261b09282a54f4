// Stand-in for Minecraft's RecipeDisplayId: the number a recipe display is known by between server and recipe book.
package net.minecraft.world.item.crafting.display;

/** A display's index. */
public record RecipeDisplayId(int index) {
}
