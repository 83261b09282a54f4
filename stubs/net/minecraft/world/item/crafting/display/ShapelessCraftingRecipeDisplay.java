// Stand-in for Minecraft's ShapelessCraftingRecipeDisplay: the display of a shapeless crafting recipe.
package net.minecraft.world.item.crafting.display;

import java.util.List;

/** The ingredients in any order, the result and the station. */
public record ShapelessCraftingRecipeDisplay(List<SlotDisplay> ingredients, SlotDisplay result,
                                             SlotDisplay craftingStation) implements RecipeDisplay {

    public ShapelessCraftingRecipeDisplay {
        ingredients = List.copyOf(ingredients);
    }
}
