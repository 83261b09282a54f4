/*
 * Reads a 3x3 grid from a container and builds a separate view of it in which iron nuggets appear
 * as flint. It looks up a crafting recipe for that view and keeps the result only if it is tagged
 * as an arrow, then scales the count by BONUS_RATE. The container is never modified. Only a server
 * level can produce a result; any other level gets an empty stack.
 */
package com.briderio.boatrefit.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/** Matches crafting recipes that yield arrows, with iron nuggets standing in for flint, and applies
 * a bonus count multiplier. */
public final class FletchingHelper {

    /**
     * The product is rounded up: 4 arrows become 6, and 1 becomes ceil(1.5) = 2.
     */
    public static final double BONUS_RATE = 1.5;

    private FletchingHelper() {}

    public static ItemStack match(Container input, Level level) {
        if (level instanceof ServerLevel serverLevel) {
            List<ItemStack> viewed = new ArrayList<>(9);
            // The container needs at least 9 slots; index i fills the 3x3 input row by row.
            for (int i = 0; i < 9; i++) {
                ItemStack s = input.getItem(i);
                if (s.is(Items.IRON_NUGGET)) {
                    // A fresh flint stack of the same count stands in for the nuggets, and the
                    // other stacks are copied, so the recipe never sees or touches the container's
                    // own stacks.
                    viewed.add(new ItemStack(Items.FLINT, s.getCount()));
                } else {
                    viewed.add(s.copy());
                }
            }
            CraftingInput craftInput = CraftingInput.of(3, 3, viewed);
            Optional<RecipeHolder<CraftingRecipe>> found = serverLevel.recipeAccess()
                    .getRecipeFor(RecipeType.CRAFTING, craftInput, serverLevel);
            if (found.isEmpty()) {
                return ItemStack.EMPTY;
            }
            ItemStack result = found.get().value().assemble(craftInput);
            // Any other result the substituted grid could craft is rejected, so the
            // nugget-for-flint swap only ever yields arrows.
            if (!result.is(ItemTags.ARROWS)) {
                return ItemStack.EMPTY;
            }
            result.setCount(Mth.ceil(result.getCount() * BONUS_RATE));
            return result;
        }
        return ItemStack.EMPTY;
    }
}
