/*
 * Both inputs reach removeNonCurses: one enchanted item on its own is stripped directly, and two
 * of the same item are first merged for durability and enchantments. removeNonCurses also sets the
 * repair cost from the number of curses left. getExperienceAmount sums the minimum costs of the
 * non-curse enchantments on both inputs and adds a random share. canPlace accepts any damageable
 * or enchanted stack.
 */
package com.briderio.boatrefit.util;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

/** Grindstone result and experience logic as plain static functions, without menu or slot coupling. */
public final class GrindstoneHelper {

    private GrindstoneHelper() {}

    public static boolean canPlace(ItemStack stack) {
        return stack.isDamageableItem() || EnchantmentHelper.hasAnyEnchantments(stack);
    }

    public static ItemStack computeResult(ItemStack input, ItemStack additional) {
        boolean any = !input.isEmpty() || !additional.isEmpty();
        if (!any) {
            return ItemStack.EMPTY;
        }
        // A stack with a count above 1 in either slot gives no result.
        if (input.getCount() <= 1 && additional.getCount() <= 1) {
            boolean hasInput = !input.isEmpty();
            boolean hasAdditional = !additional.isEmpty();
            if (!hasInput || !hasAdditional) {
                ItemStack single = !input.isEmpty() ? input : additional;
                // A lone item without enchantments has nothing to remove, so it gives no result;
                // the copy keeps the input stack unchanged.
                return EnchantmentHelper.hasAnyEnchantments(single) ? removeNonCurses(single.copy()) : ItemStack.EMPTY;
            }
            return mergeItems(input, additional);
        }
        return ItemStack.EMPTY;
    }

    private static ItemStack mergeItems(ItemStack input, ItemStack additional) {
        // Two different items never merge.
        if (!input.is(additional.getItem())) {
            return ItemStack.EMPTY;
        }
        int maxDamage = Math.max(input.getMaxDamage(), additional.getMaxDamage());
        int remaining = input.getMaxDamage() - input.getDamageValue();
        int additionalRemaining = additional.getMaxDamage() - additional.getDamageValue();
        // The remaining durability of both items is added, plus 5% of the larger maximum (integer
        // division). Two items with a maximum of 250 and 100 and 120 left give 100 + 120 + 12 =
        // 232.
        int mergedRemaining = remaining + additionalRemaining + maxDamage * 5 / 100;
        int resultCount = 1;
        // Non-damageable items merge only when they stack and are identical, and the result then
        // holds both items.
        if (!input.isDamageableItem()) {
            if (input.getMaxStackSize() < 2 || !ItemStack.matches(input, additional)) {
                return ItemStack.EMPTY;
            }
            resultCount = 2;
        }
        ItemStack result = input.copyWithCount(resultCount);
        if (result.isDamageableItem()) {
            result.set(DataComponents.MAX_DAMAGE, maxDamage);
            // Damage is clamped at 0, so combined durability above the maximum gives a fully
            // repaired item; in the example, 250 − 232 = 18 damage.
            result.setDamageValue(Math.max(maxDamage - mergedRemaining, 0));
        }
        mergeEnchants(result, additional);
        return removeNonCurses(result);
    }

    private static void mergeEnchants(ItemStack target, ItemStack additional) {
        EnchantmentHelper.updateEnchantments(target, mutable -> {
            ItemEnchantments enchants = EnchantmentHelper.getEnchantmentsForCrafting(additional);
            for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchants.entrySet()) {
                Holder<Enchantment> holder = entry.getKey();
                // Non-curses are raised to the higher level, and curses are added only if the
                // target lacks them. removeNonCurses then strips the non-curses, so the curses are
                // what carries over.
                if (!holder.is(EnchantmentTags.CURSE) || mutable.getLevel(holder) == 0) {
                    mutable.upgrade(holder, entry.getIntValue());
                }
            }
        });
    }

    private static ItemStack removeNonCurses(ItemStack item) {
        ItemEnchantments remaining = EnchantmentHelper.updateEnchantments(item,
                mutable -> mutable.removeIf(holder -> !holder.is(EnchantmentTags.CURSE)));
        // An enchanted book left with no curses becomes a plain book.
        if (item.is(Items.ENCHANTED_BOOK) && remaining.isEmpty()) {
            item = item.transmuteCopy(Items.BOOK);
        }
        int cost = 0;
        // The cost grows once per remaining curse, starting from 0, so no curses give a cost of 0.
        for (int i = 0; i < remaining.size(); i++) {
            cost = AnvilMenu.calculateIncreasedRepairCost(cost);
        }
        item.set(DataComponents.REPAIR_COST, cost);
        return item;
    }

    public static int getExperienceAmount(Level level, ItemStack input, ItemStack additional) {
        int total = experienceFrom(input) + experienceFrom(additional);
        if (total <= 0) {
            return 0;
        }
        // total > 0 keeps half at 1 or more, which nextInt requires; a total of 7 gives half = 4
        // and a result from 4 to 7.
        int half = (int) Math.ceil(total / 2.0);
        return half + level.getRandom().nextInt(half);
    }

    private static int experienceFrom(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }
        int sum = 0;
        ItemEnchantments enchants = EnchantmentHelper.getEnchantmentsForCrafting(stack);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchants.entrySet()) {
            Holder<Enchantment> holder = entry.getKey();
            // Curses add no experience.
            if (!holder.is(EnchantmentTags.CURSE)) {
                sum += holder.value().getMinCost(entry.getIntValue());
            }
        }
        return sum;
    }
}
