// Stand-in for Minecraft's SearchRecipeBookCategory: the recipe book tab that shows every recipe of a book.
package net.minecraft.client.gui.screens.recipebook;

public enum SearchRecipeBookCategory {
    CRAFTING
}
