// Stand-in for Minecraft's SessionSearchTrees: the client's search indexes for one play session.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.client.searchtree.SearchTree;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

/**
 * The recipe search looks through the local player's recipe book at the time of the search: a
 * collection matches when the shown name of one of its results contains the search text (case
 * ignored).
 */
public class SessionSearchTrees {
    private final Minecraft minecraft;

    public SessionSearchTrees(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public SearchTree<RecipeCollection> recipes() {
        return this::searchRecipes;
    }

    private List<RecipeCollection> searchRecipes(String query) {
        List<RecipeCollection> hits = new ArrayList<>();
        if (minecraft.player == null || minecraft.level == null) {
            return hits;
        }
        String needle = query.toLowerCase(Locale.ROOT);
        ContextMap context = SlotDisplayContext.fromLevel(minecraft.level);
        for (RecipeCollection collection : minecraft.player.getRecipeBook().getCollections()) {
            for (RecipeDisplayEntry entry : collection.getRecipes()) {
                ItemStack result = entry.display().result().resolveForFirstStack(context);
                if (!result.isEmpty()
                        && result.getHoverName().getString().toLowerCase(Locale.ROOT).contains(needle)) {
                    hits.add(collection);
                    break;
                }
            }
        }
        return hits;
    }
}
