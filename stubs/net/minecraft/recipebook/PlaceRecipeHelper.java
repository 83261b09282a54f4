// Stand-in for Minecraft's PlaceRecipeHelper: walks a recipe's shape over a crafting grid, slot by slot.
package net.minecraft.recipebook;

import java.util.List;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;

public final class PlaceRecipeHelper {

    private PlaceRecipeHelper() {
    }

    /**
     * Places a recipe of {@code recipeWidth} x {@code recipeHeight} in the top-left corner of the
     * grid: {@code ingredients} are read row by row, and each one goes to grid slot
     * {@code y * gridWidth + x}. A shorter list leaves the remaining cells out.
     */
    public static <T> void placeRecipe(int gridWidth, int gridHeight, int recipeWidth, int recipeHeight,
            List<T> ingredients, Output<T> output) {
        int next = 0;
        for (int y = 0; y < gridHeight; y++) {
            for (int x = 0; x < gridWidth; x++) {
                if (x >= recipeWidth || y >= recipeHeight) continue;
                if (next >= ingredients.size()) return;
                output.addItemToSlot(ingredients.get(next++), y * gridWidth + x, x, y);
            }
        }
    }

    /**
     * Places a crafting recipe: a shaped recipe keeps its width and height (read from its shaped
     * display), a shapeless one fills the grid row by row. {@code slotsToIngredientIndex} gives,
     * per recipe cell, the index of its ingredient (negative for an empty cell).
     */
    public static void placeRecipe(int gridWidth, int gridHeight, Recipe<?> recipe,
            List<Integer> slotsToIngredientIndex, Output<Integer> output) {
        int recipeWidth = gridWidth;
        int recipeHeight = gridHeight;
        for (RecipeDisplay display : recipe.display()) {
            if (display instanceof ShapedCraftingRecipeDisplay shaped) {
                recipeWidth = shaped.width();
                recipeHeight = shaped.height();
                break;
            }
        }
        placeRecipe(gridWidth, gridHeight, recipeWidth, recipeHeight, slotsToIngredientIndex, output);
    }

    @FunctionalInterface
    public interface Output<T> {
        void addItemToSlot(T item, int slotIndex, int x, int y);
    }
}
