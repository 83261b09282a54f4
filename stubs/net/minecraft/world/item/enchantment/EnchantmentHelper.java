// Stand-in for Minecraft's EnchantmentHelper: reading and changing the enchantments on stacks, and summing their effects.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** Enchantment helpers over the stack's enchantment components. */
public final class EnchantmentHelper {

    private EnchantmentHelper() {
    }

    /** Enchanted books keep theirs as stored enchantments; other items apply them. */
    private static DataComponentType<ItemEnchantments> componentType(ItemStack stack) {
        return stack.has(DataComponents.STORED_ENCHANTMENTS) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(enchantment);
    }

    /** The enchantments a crafting station works with (stored ones for books). */
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getOrDefault(componentType(stack), ItemEnchantments.EMPTY);
    }

    public static void setEnchantments(ItemStack stack, ItemEnchantments enchantments) {
        stack.set(componentType(stack), enchantments);
    }

    /** Edits the stack's enchantments and returns the result. */
    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> updater) {
        DataComponentType<ItemEnchantments> type = componentType(stack);
        ItemEnchantments current = stack.get(type);
        if (current == null) return ItemEnchantments.EMPTY;
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(current);
        updater.accept(mutable);
        ItemEnchantments result = mutable.toImmutable();
        stack.set(type, result);
        return result;
    }

    /** Whether the stack can hold enchantments (applied or stored). */
    public static boolean canStoreEnchantments(ItemStack stack) {
        return stack.has(componentType(stack));
    }

    public static boolean hasAnyEnchantments(ItemStack stack) {
        return !stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty()
                || !stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
    }

    private static float sumEffect(ItemStack stack, Enchantment.Effect effect) {
        float total = 0.0F;
        for (Object2IntMap.Entry<Holder<Enchantment>> entry
                : stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).entrySet()) {
            total += entry.getKey().value().effectValue(effect, entry.getIntValue());
        }
        return total;
    }

    /** The fishing luck the rod's enchantments add. */
    public static int getFishingLuckBonus(ServerLevel level, ItemStack stack, Entity entity) {
        return (int) sumEffect(stack, Enchantment.Effect.FISHING_LUCK_BONUS);
    }

    /** Seconds the rod's enchantments take off the wait for a bite. */
    public static float getFishingTimeReduction(ServerLevel level, ItemStack stack, Entity entity) {
        return sumEffect(stack, Enchantment.Effect.FISHING_TIME_REDUCTION);
    }
}
