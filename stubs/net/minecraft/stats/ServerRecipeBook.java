// Stand-in for Minecraft's ServerRecipeBook: the recipes a server player has unlocked.
package net.minecraft.stats;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;

/** Recipe ids in the order they were unlocked. */
public class ServerRecipeBook {
    private final Set<ResourceKey<Recipe<?>>> known = new LinkedHashSet<>();

    public boolean contains(ResourceKey<Recipe<?>> recipe) {
        return known.contains(recipe);
    }

    public void add(ResourceKey<Recipe<?>> recipe) {
        known.add(recipe);
    }

    public void addRecipes(Collection<ResourceKey<Recipe<?>>> recipes) {
        known.addAll(recipes);
    }

    public void remove(ResourceKey<Recipe<?>> recipe) {
        known.remove(recipe);
    }

    public Set<ResourceKey<Recipe<?>>> known() {
        return Set.copyOf(known);
    }
}
