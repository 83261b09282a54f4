// Stand-in for Minecraft's RecipeBookCategory: a recipe book tab's category (equipment, building blocks, ...).
package net.minecraft.world.item.crafting;

/** A category recipes are sorted into in the recipe book. */
public final class RecipeBookCategory {

    private final String name;

    public RecipeBookCategory(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
