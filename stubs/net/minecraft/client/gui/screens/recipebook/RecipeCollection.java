// Stand-in for Minecraft's RecipeCollection: one recipe book button's recipes, with which are shown and which can be crafted.
package net.minecraft.client.gui.screens.recipebook;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;

/**
 * {@link #selectRecipes} decides, from the items at hand and a display filter, which entries are
 * selected (shown) and which of those can be crafted now.
 */
public class RecipeCollection {
    private final List<RecipeDisplayEntry> entries;
    private final Set<RecipeDisplayId> selected = new HashSet<>();
    private final Set<RecipeDisplayId> craftable = new HashSet<>();

    public RecipeCollection(List<RecipeDisplayEntry> entries) {
        this.entries = List.copyOf(entries);
    }

    public List<RecipeDisplayEntry> getRecipes() {
        return entries;
    }

    /** Selects the entries the filter accepts and marks those the contents can craft. */
    public void selectRecipes(StackedItemContents contents, Predicate<RecipeDisplay> filter) {
        selected.clear();
        craftable.clear();
        for (RecipeDisplayEntry entry : entries) {
            if (!filter.test(entry.display())) {
                continue;
            }
            selected.add(entry.id());
            if (entry.canCraft(contents)) {
                craftable.add(entry.id());
            }
        }
    }

    public boolean isCraftable(RecipeDisplayId id) {
        return craftable.contains(id);
    }

    public boolean hasCraftable() {
        return !craftable.isEmpty();
    }

    public boolean hasAnySelected() {
        return !selected.isEmpty();
    }

    /** The selected entries, all of them or only the craftable / uncraftable ones. */
    public List<RecipeDisplayEntry> getSelectedRecipes(CraftableStatus craftableStatus) {
        List<RecipeDisplayEntry> result = new ArrayList<>();
        for (RecipeDisplayEntry entry : entries) {
            boolean isSelected = selected.contains(entry.id());
            boolean isCraftable = craftable.contains(entry.id());
            boolean include = switch (craftableStatus) {
                case ANY -> isSelected;
                case CRAFTABLE -> isSelected && isCraftable;
                case NOT_CRAFTABLE -> isSelected && !isCraftable;
            };
            if (include) {
                result.add(entry);
            }
        }
        return result;
    }

    public enum CraftableStatus {
        ANY,
        CRAFTABLE,
        NOT_CRAFTABLE
    }
}
