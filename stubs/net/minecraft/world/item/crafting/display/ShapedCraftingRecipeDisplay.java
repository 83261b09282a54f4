// Stand-in for Minecraft's ShapedCraftingRecipeDisplay: the display of a patterned crafting recipe.
package net.minecraft.world.item.crafting.display;

import java.util.List;

/** A width x height grid of slot displays (row-major), the result and the station. */
public record ShapedCraftingRecipeDisplay(int width, int height, List<SlotDisplay> ingredients, SlotDisplay result,
                                          SlotDisplay craftingStation) implements RecipeDisplay {

    public ShapedCraftingRecipeDisplay {
        if (ingredients.size() != width * height) {
            throw new IllegalArgumentException("Invalid shaped recipe display contents");
        }
        ingredients = List.copyOf(ingredients);
    }
}
