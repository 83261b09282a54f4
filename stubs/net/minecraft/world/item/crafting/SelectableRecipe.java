// Stand-in for Minecraft's SelectableRecipe: a recipe offered as a button (stonecutter), with how its option is shown.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/** One selectable option: its icon and (on the server) its recipe. */
public record SelectableRecipe<T extends Recipe<?>>(SlotDisplay optionDisplay, Optional<RecipeHolder<T>> recipe) {

    /** An option reachable from one input ingredient. */
    public record SingleInputEntry<T extends Recipe<?>>(Ingredient input, SelectableRecipe<T> recipe) {
    }

    /** Options keyed by their input. */
    public record SingleInputSet<T extends Recipe<?>>(List<SingleInputEntry<T>> entries) {

        public SingleInputSet {
            entries = List.copyOf(entries);
        }

        public static <T extends Recipe<?>> SingleInputSet<T> empty() {
            return new SingleInputSet<>(List.of());
        }

        public boolean isEmpty() {
            return entries.isEmpty();
        }

        public int size() {
            return entries.size();
        }

        /** Whether some option takes {@code stack}. */
        public boolean acceptsInput(ItemStack stack) {
            for (SingleInputEntry<T> entry : entries) {
                if (entry.input().test(stack)) return true;
            }
            return false;
        }

        /** The options that take {@code stack}, in order. */
        public SingleInputSet<T> selectByInput(ItemStack stack) {
            List<SingleInputEntry<T>> out = new ArrayList<>();
            for (SingleInputEntry<T> entry : entries) {
                if (entry.input().test(stack)) out.add(entry);
            }
            return new SingleInputSet<>(out);
        }
    }
}
