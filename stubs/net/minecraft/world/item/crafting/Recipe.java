// Stand-in for Minecraft's Recipe: matches an input and assembles a result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

/** A recipe over one kind of input. */
public interface Recipe<T extends RecipeInput> {

    boolean matches(T input, Level level);

    /** A new result stack for {@code input}. */
    ItemStack assemble(T input);

    RecipeType<? extends Recipe<T>> getType();

    /** The ingredients, laid out for placing into a grid. */
    PlacementInfo placementInfo();

    /** How the recipe book shows the recipe (none by default). */
    default List<RecipeDisplay> display() {
        return List.of();
    }

    default String group() {
        return "";
    }

    default RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }
}
