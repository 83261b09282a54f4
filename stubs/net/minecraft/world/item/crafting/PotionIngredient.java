// Stand-in for Minecraft's PotionIngredient: the potion containers (and optionally the potion) a brewing recipe takes.
package net.minecraft.world.item.crafting;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;

/** Containers the stack's item must be one of, and the potion it must hold (any when absent). */
public record PotionIngredient(Ingredient containers, Optional<Holder<Potion>> potion) {

    public boolean test(ItemStack stack) {
        if (!containers.test(stack)) return false;
        if (potion.isEmpty()) return true;
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        return contents != null && contents.is(potion.get());
    }

    /**
     * Whether the stack's item is a container some brewing recipe the access knows takes, whatever
     * potion it holds: a brewing stand's bottle slots keep any such bottle, brewed ones included.
     */
    public static boolean isPotionInput(ItemStack stack, RecipeAccess recipes) {
        if (stack.isEmpty()) return false;
        for (BrewingRecipe recipe : recipes.brewingRecipes()) {
            if (recipe.input().containers().test(stack)) return true;
        }
        return false;
    }
}
