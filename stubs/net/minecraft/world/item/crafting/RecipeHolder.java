// Stand-in for Minecraft's RecipeHolder: a recipe together with its id.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;

/** A recipe and the key it is known by (in the recipe book, in the host's recipe data). */
public record RecipeHolder<T extends Recipe<?>>(ResourceKey<Recipe<?>> id, T value) {

    @Override
    public boolean equals(Object o) {
        return o instanceof RecipeHolder<?> other && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
