// Stand-in for Minecraft's PlacementInfo: a recipe's ingredients and which grid slot takes which.
package net.minecraft.world.item.crafting;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.ints.IntLists;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The non-empty ingredients of a recipe, and for each slot of its pattern the index of its
 * ingredient (-1 for an empty slot).
 */
public final class PlacementInfo {

    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of(), IntLists.emptyList(), true);

    private final List<Ingredient> ingredients;
    private final IntList slotsToIngredientIndex;
    private final boolean impossibleToPlace;

    private PlacementInfo(List<Ingredient> ingredients, IntList slotsToIngredientIndex, boolean impossibleToPlace) {
        this.ingredients = ingredients;
        this.slotsToIngredientIndex = slotsToIngredientIndex;
        this.impossibleToPlace = impossibleToPlace;
    }

    public static PlacementInfo create(Ingredient ingredient) {
        return create(List.of(ingredient));
    }

    /** One ingredient per slot, in order. */
    public static PlacementInfo create(List<Ingredient> ingredients) {
        IntList slots = new IntArrayList();
        for (int i = 0; i < ingredients.size(); i++) {
            slots.add(i);
        }
        return new PlacementInfo(List.copyOf(ingredients), IntLists.unmodifiable(slots), ingredients.isEmpty());
    }

    /** A pattern with empty slots. */
    public static PlacementInfo createFromOptionals(List<Optional<Ingredient>> slots) {
        List<Ingredient> ingredients = new ArrayList<>();
        IntList indexes = new IntArrayList();
        for (Optional<Ingredient> slot : slots) {
            if (slot.isPresent()) {
                indexes.add(ingredients.size());
                ingredients.add(slot.get());
            } else {
                indexes.add(-1);
            }
        }
        return new PlacementInfo(List.copyOf(ingredients), IntLists.unmodifiable(indexes), ingredients.isEmpty());
    }

    public List<Ingredient> ingredients() {
        return ingredients;
    }

    public IntList slotsToIngredientIndex() {
        return slotsToIngredientIndex;
    }

    public boolean isImpossibleToPlace() {
        return impossibleToPlace;
    }
}
