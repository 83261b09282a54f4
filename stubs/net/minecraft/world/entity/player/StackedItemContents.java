// Stand-in for Minecraft's StackedItemContents: a tally of available items used to check and plan recipe book crafts.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;

import org.jetbrains.annotations.Nullable;

public class StackedItemContents {
    private final Map<Item, Integer> amounts = new LinkedHashMap<>();
    private final Map<Item, ItemStack> samples = new HashMap<>();

    /** Counts a stack that is not worn down (damaged stacks are kept out of recipes). */
    public void accountSimpleStack(ItemStack stack) {
        if (!stack.isEmpty() && stack.getDamageValue() == 0) {
            accountStack(stack);
        }
    }

    /** Counts the whole stack. */
    public void accountStack(ItemStack stack) {
        accountStack(stack, stack.getCount());
    }

    /** Counts the stack's items of its kind, at most {@code amount} of them. */
    public void accountStack(ItemStack stack, int amount) {
        int counted = Math.min(amount, stack.getCount());
        if (stack.isEmpty() || counted <= 0) return;
        Item item = stack.getItem();
        amounts.merge(item, counted, Integer::sum);
        samples.putIfAbsent(item, stack.copyWithCount(1));
    }

    /** Whether one craft of the recipe is covered; {@code output} receives the item picked per ingredient. */
    public boolean canCraft(Recipe<?> recipe, @Nullable Consumer<Holder<Item>> output) {
        return canCraft(recipe, 1, output);
    }

    /** Whether {@code count} crafts are covered (each ingredient slot then holds {@code count} items). */
    public boolean canCraft(Recipe<?> recipe, int count, @Nullable Consumer<Holder<Item>> output) {
        PlacementInfo placementInfo = recipe.placementInfo();
        if (placementInfo.isImpossibleToPlace()) return false;
        return canCraft(placementInfo.ingredients(), count, output);
    }

    public boolean canCraft(List<Ingredient> ingredients, @Nullable Consumer<Holder<Item>> output) {
        return canCraft(ingredients, 1, output);
    }

    /**
     * Looks for one item kind per ingredient, each with {@code count} items to spare; kinds shared
     * by several ingredients must cover all of them. How many fit one slot is not considered.
     */
    public boolean canCraft(List<Ingredient> ingredients, int count, @Nullable Consumer<Holder<Item>> output) {
        if (count <= 0) return false;
        Item[] chosen = new Item[ingredients.size()];
        Map<Item, Integer> left = new HashMap<>(amounts);
        if (!assign(ingredients, 0, count, left, chosen)) return false;
        if (output != null) {
            for (Item item : chosen) {
                output.accept(item.builtInRegistryHolder());
            }
        }
        return true;
    }

    private boolean assign(List<Ingredient> ingredients, int index, int count, Map<Item, Integer> left, Item[] chosen) {
        if (index == ingredients.size()) return true;
        Ingredient ingredient = ingredients.get(index);
        for (Item item : new ArrayList<>(amounts.keySet())) {
            int available = left.getOrDefault(item, 0);
            ItemStack sample = samples.get(item);
            if (available < count || !ingredient.test(sample)) continue;
            left.put(item, available - count);
            chosen[index] = item;
            if (assign(ingredients, index + 1, count, left, chosen)) return true;
            left.put(item, available);
        }
        return false;
    }

    /** The largest number of crafts the tally covers at once (0 when none); {@code output} as in canCraft. */
    public int getBiggestCraftableStack(Recipe<?> recipe, @Nullable Consumer<Holder<Item>> output) {
        if (!canCraft(recipe, 1, null)) return 0;
        int low = 1;
        int high = 0;
        for (int amount : amounts.values()) {
            high = Math.max(high, amount);
        }
        while (low < high) {
            int mid = (low + high + 1) >>> 1;
            if (canCraft(recipe, mid, null)) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        if (output != null) {
            canCraft(recipe, low, output);
        }
        return low;
    }
}
