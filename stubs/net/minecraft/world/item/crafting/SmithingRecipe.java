// Stand-in for Minecraft's SmithingRecipe: a smithing table recipe (template, base, addition).
package net.minecraft.world.item.crafting;

import java.util.Optional;

import net.minecraft.world.level.Level;

/** A smithing recipe; an absent template or addition ingredient wants an empty slot. */
public interface SmithingRecipe extends Recipe<SmithingRecipeInput> {

    @Override
    default RecipeType<SmithingRecipe> getType() {
        return RecipeType.SMITHING;
    }

    Optional<Ingredient> templateIngredient();

    Ingredient baseIngredient();

    Optional<Ingredient> additionIngredient();

    @Override
    default boolean matches(SmithingRecipeInput input, Level level) {
        return matchesSlot(templateIngredient(), input.template())
                && baseIngredient().test(input.base())
                && matchesSlot(additionIngredient(), input.addition());
    }

    private static boolean matchesSlot(Optional<Ingredient> ingredient, net.minecraft.world.item.ItemStack stack) {
        return ingredient.isPresent() ? ingredient.get().test(stack) : stack.isEmpty();
    }

    @Override
    default PlacementInfo placementInfo() {
        return PlacementInfo.createFromOptionals(java.util.List.of(
                templateIngredient(), Optional.of(baseIngredient()), additionIngredient()));
    }
}
