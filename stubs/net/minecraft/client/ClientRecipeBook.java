// Stand-in for Minecraft's ClientRecipeBook: the recipes the local player knows, grouped for the recipe book, and its settings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;

/**
 * Known recipes are added as display entries. {@link #getCollections()} groups them into recipe
 * book buttons: entries of the same category that share a group number form one collection, every
 * other entry is a collection of its own, in the order the recipes were added. Per book type the
 * book is open or closed and filters to craftable recipes or not.
 */
public class ClientRecipeBook {
    private final Map<RecipeDisplayId, RecipeDisplayEntry> known = new LinkedHashMap<>();
    private final Set<RecipeDisplayId> highlight = new HashSet<>();
    private final Map<RecipeBookType, Boolean> open = new HashMap<>();
    private final Map<RecipeBookType, Boolean> filtering = new HashMap<>();
    private List<RecipeCollection> collections = List.of();
    private boolean dirty;

    /** Adds a known recipe. */
    public void add(RecipeDisplayEntry entry) {
        known.put(entry.id(), entry);
        dirty = true;
    }

    /** Forgets a recipe. */
    public void remove(RecipeDisplayId id) {
        if (known.remove(id) != null) {
            dirty = true;
        }
        highlight.remove(id);
    }

    /** Forgets every recipe. */
    public void clear() {
        known.clear();
        highlight.clear();
        dirty = true;
    }

    public boolean contains(RecipeDisplayId id) {
        return known.containsKey(id);
    }

    /** The known recipes grouped into recipe book collections. */
    public List<RecipeCollection> getCollections() {
        if (dirty) {
            rebuildCollections();
        }
        return collections;
    }

    private void rebuildCollections() {
        Map<Object, List<RecipeDisplayEntry>> groups = new LinkedHashMap<>();
        for (RecipeDisplayEntry entry : known.values()) {
            Object key = entry.group().isPresent()
                    ? List.of(String.valueOf(entry.category()), entry.group().getAsInt())
                    : entry.id();
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(entry);
        }
        List<RecipeCollection> built = new ArrayList<>();
        for (List<RecipeDisplayEntry> entries : groups.values()) {
            built.add(new RecipeCollection(entries));
        }
        collections = Collections.unmodifiableList(built);
        dirty = false;
    }

    public boolean isOpen(RecipeBookType type) {
        return open.getOrDefault(type, false);
    }

    public void setOpen(RecipeBookType type, boolean isOpen) {
        open.put(type, isOpen);
    }

    public boolean isFiltering(RecipeBookType type) {
        return filtering.getOrDefault(type, false);
    }

    public void setFiltering(RecipeBookType type, boolean isFiltering) {
        filtering.put(type, isFiltering);
    }

    /** Whether a recipe is new to the player (its tab bounces). */
    public boolean willHighlight(RecipeDisplayId id) {
        return highlight.contains(id);
    }

    public void addHighlight(RecipeDisplayId id) {
        highlight.add(id);
    }

    public void removeHighlight(RecipeDisplayId id) {
        highlight.remove(id);
    }
}
