// Stand-in for Minecraft's RecipeManager: the server's recipes (host data a run or test fills) and lookups over them.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraft.world.level.Level;

/**
 * Holds recipes by key in insertion order. No vanilla recipes are built in: a run or a test adds
 * the ones it needs with {@link #add}.
 */
public class RecipeManager implements RecipeAccess {

    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    public RecipeManager() {
    }

    /** Adds (or replaces) a recipe under its key. */
    public synchronized void add(RecipeHolder<?> holder) {
        recipes.put(holder.id(), holder);
    }

    public synchronized void remove(ResourceKey<Recipe<?>> key) {
        recipes.remove(key);
    }

    public synchronized void clear() {
        recipes.clear();
    }

    public synchronized Collection<RecipeHolder<?>> getRecipes() {
        return List.copyOf(recipes.values());
    }

    public synchronized Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return Optional.ofNullable(recipes.get(key));
    }

    /** The recipes of one type, in order. */
    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> List<RecipeHolder<T>> getAllOfType(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> holder : getRecipes()) {
            if (holder.value().getType() == type) out.add((RecipeHolder<T>) holder);
        }
        return out;
    }

    /** The first recipe of {@code type} that matches {@code input}. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type,
                                                                                                I input, Level level) {
        if (input.isEmpty()) return Optional.empty();
        for (RecipeHolder<T> holder : getAllOfType(type)) {
            if (holder.value().matches(input, level)) return Optional.of(holder);
        }
        return Optional.empty();
    }

    @Override
    public RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key) {
        List<Ingredient> ingredients = new ArrayList<>();
        if (key.equals(RecipePropertySet.SMITHING_TEMPLATE)) {
            for (RecipeHolder<SmithingRecipe> h : getAllOfType(RecipeType.SMITHING)) {
                h.value().templateIngredient().ifPresent(ingredients::add);
            }
        } else if (key.equals(RecipePropertySet.SMITHING_BASE)) {
            for (RecipeHolder<SmithingRecipe> h : getAllOfType(RecipeType.SMITHING)) {
                ingredients.add(h.value().baseIngredient());
            }
        } else if (key.equals(RecipePropertySet.SMITHING_ADDITION)) {
            for (RecipeHolder<SmithingRecipe> h : getAllOfType(RecipeType.SMITHING)) {
                h.value().additionIngredient().ifPresent(ingredients::add);
            }
        } else if (key.equals(RecipePropertySet.FURNACE_INPUT)) {
            for (RecipeHolder<SmeltingRecipe> h : getAllOfType(RecipeType.SMELTING)) {
                ingredients.add(h.value().input());
            }
        } else if (key.equals(RecipePropertySet.BREWING_REAGENTS)) {
            for (BrewingRecipe recipe : brewingRecipes()) {
                ingredients.add(recipe.reagent());
            }
        } else {
            return RecipePropertySet.EMPTY;
        }
        return RecipePropertySet.create(ingredients);
    }

    @Override
    public SelectableRecipe.SingleInputSet<StonecutterRecipe> stonecutterRecipes() {
        List<SelectableRecipe.SingleInputEntry<StonecutterRecipe>> entries = new ArrayList<>();
        for (RecipeHolder<StonecutterRecipe> h : getAllOfType(RecipeType.STONECUTTING)) {
            StonecutterRecipe recipe = h.value();
            entries.add(new SelectableRecipe.SingleInputEntry<>(recipe.input(),
                    new SelectableRecipe<>(recipe.resultDisplay(), Optional.of(h))));
        }
        return new SelectableRecipe.SingleInputSet<>(entries);
    }

    @Override
    public List<BrewingRecipe> brewingRecipes() {
        List<BrewingRecipe> out = new ArrayList<>();
        for (RecipeHolder<BrewingRecipe> h : getAllOfType(RecipeType.BREWING)) {
            out.add(h.value());
        }
        return out;
    }

    /**
     * The recipe book entries: every display of every recipe, numbered in order (the number is the
     * {@link RecipeDisplayId}).
     */
    public List<RecipeDisplayEntry> displayEntries() {
        List<RecipeDisplayEntry> out = new ArrayList<>();
        int index = 0;
        for (RecipeHolder<?> holder : getRecipes()) {
            Recipe<?> recipe = holder.value();
            for (RecipeDisplay display : recipe.display()) {
                PlacementInfo placement = recipe.placementInfo();
                Optional<List<Ingredient>> requirements = placement.isImpossibleToPlace()
                        ? Optional.empty() : Optional.of(placement.ingredients());
                // In this stub the group is always empty. In Minecraft, recipes that share a
                // non-empty group string get the same group number, so the recipe book groups them
                // together.
                out.add(new RecipeDisplayEntry(new RecipeDisplayId(index++), display, OptionalInt.empty(),
                        recipe.recipeBookCategory(), requirements));
            }
        }
        return out;
    }

    /** The recipe whose display has id {@code id} (as numbered by {@link #displayEntries()}). */
    public Optional<RecipeHolder<?>> getRecipeFromDisplay(RecipeDisplayId id) {
        // In this stub, ids are counted again from the current recipes on each call, so adding or
        // removing a recipe renumbers every display after it. In Minecraft the numbering is fixed
        // once recipe loading finishes.
        int index = 0;
        for (RecipeHolder<?> holder : getRecipes()) {
            int count = holder.value().display().size();
            if (id.index() >= index && id.index() < index + count) return Optional.of(holder);
            index += count;
        }
        return Optional.empty();
    }
}
