// Stand-in for Minecraft's RecipeAccess: what either side's level knows of recipes (property sets, stonecutter options).
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.resources.ResourceKey;

/** Recipe facts a level offers; the server's {@link RecipeManager} also finds recipes. */
public interface RecipeAccess {

    /** The items a property set names (empty for unknown keys). */
    RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key);

    /** Every stonecutter option. */
    SelectableRecipe.SingleInputSet<StonecutterRecipe> stonecutterRecipes();

    /** Every brewing recipe. */
    List<BrewingRecipe> brewingRecipes();
}
