// Stand-in for Minecraft's RecipeUpdateListener: a screen told when known recipes change or a ghost recipe is to be shown.
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.world.item.crafting.display.RecipeDisplay;

public interface RecipeUpdateListener {
    void recipesUpdated();

    void fillGhostRecipe(RecipeDisplay display);
}
