/*
 * Computes what an anvil would produce from two inputs and an optional new name, together with the
 * level cost and how many repair items are used up. The right input decides the mode: repair with
 * a material, merge with a like damageable item or an enchanted book, or rename only. Each step
 * adds to xpCost; caps and the raised repair cost are applied at the end. canAfford,
 * calculateIncreasedRepairCost and validateName serve callers checking the player and the typed
 * name.
 */
package com.briderio.boatrefit.util;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.StringUtil;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.jetbrains.annotations.Nullable;

/**
 * 铁砧配方纯逻辑。{@link #compute} 复刻原版
 * {@code AnvilMenu.createResult} 的合并/重命名/经验计算。
 */
public final class AnvilHelper {
	private AnvilHelper() {}

	public static final int MAX_NAME_LENGTH = 50;
	/**
	 * Levels added when sacrificing a second item actually lowers the damage.
	 */
	private static final int COST_REPAIR_SACRIFICE = 2;
	/** 付费上限（不含创造模式） */
	private static final int MAX_COST = 40;

	/**
	 * repairMaterialCost is the number of right-hand items the repair consumed; it is 0 for merges
	 * and renames.
	 */
	public record Outcome(ItemStack result, int cost, int repairMaterialCost) {
		public static final Outcome IMPOSSIBLE = new Outcome(ItemStack.EMPTY, 0, 0);
	}

	/** 计算合并结果。{@code name} 为新名（空白或 null 时清除自定义名）。 */
	public static Outcome compute(Player player, ItemStack leftInput, ItemStack rightInput, @Nullable String name) {
		// An empty left input, or one that cannot hold enchantments, gives no result at all.
		if (leftInput.isEmpty() || !EnchantmentHelper.canStoreEnchantments(leftInput)) {
			return Outcome.IMPOSSIBLE;
		}
		// Prior repair costs are summed in a long so that two large values cannot overflow before
		// the clamp further down.
		long totalCost = (long) leftInput.getOrDefault(DataComponents.REPAIR_COST, 0)
			+ rightInput.getOrDefault(DataComponents.REPAIR_COST, 0);
		int xpCost = 0;
		int renameCost = 0;
		int materialCost = 0;
		ItemStack result = leftInput.copy();
		// Mutable copy of the left item's enchantments; the right item's enchantments are merged
		// into it and written back at the end.
		ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(EnchantmentHelper.getEnchantmentsForCrafting(result));
		boolean fromBook = false;

		if (!rightInput.isEmpty()) {
			fromBook = rightInput.has(DataComponents.STORED_ENCHANTMENTS);
			if (result.isDamageableItem() && result.isValidRepairItem(rightInput)) {
				// Each material unit heals up to a quarter of max durability. At max 100 and
				// damage 60, three units heal 25, 25 and 10, for 3 levels if the stack holds at
				// least 3.
				int healed = Math.min(result.getDamageValue(), result.getMaxDamage() / 4);
				// Repairing an undamaged item is impossible.
				if (healed <= 0) return Outcome.IMPOSSIBLE;
				int usedMaterial = 0;
				while (healed > 0 && usedMaterial < rightInput.getCount()) {
					result.setDamageValue(result.getDamageValue() - healed);
					xpCost += 1;
					healed = Math.min(result.getDamageValue(), result.getMaxDamage() / 4);
					usedMaterial++;
				}
				materialCost = usedMaterial;
			} else {
				// Beyond repair, the right input must be an enchanted book or the same item as the
				// left, and that item must be damageable.
				if (!fromBook && !(result.is(rightInput.getItem()) && result.isDamageableItem())) {
					return Outcome.IMPOSSIBLE;
				}
				if (result.isDamageableItem() && !fromBook) {
					int leftRemaining = leftInput.getMaxDamage() - leftInput.getDamageValue();
					int rightRemaining = rightInput.getMaxDamage() - rightInput.getDamageValue();
					// Worked case: max 100, left has 30 remaining, right has 40 remaining. The
					// bonus is 40 + 12 = 52, so 82 remains and the new damage is 18, which beats
					// the old 70 and costs 2.
					int bonus = rightRemaining + result.getMaxDamage() * 12 / 100;
					int resultRemaining = leftRemaining + bonus;
					int newDamage = Math.max(result.getMaxDamage() - resultRemaining, 0);
					if (newDamage < result.getDamageValue()) {
						result.setDamageValue(newDamage);
						xpCost += COST_REPAIR_SACRIFICE;
					}
				}

				ItemEnchantments source = EnchantmentHelper.getEnchantmentsForCrafting(rightInput);
				boolean anyApplicable = false;
				boolean anyIncompatible = false;

				for (Object2IntMap.Entry<Holder<Enchantment>> entry : source.entrySet()) {
					Holder<Enchantment> holder = entry.getKey();
					int oldLevel = enchantments.getLevel(holder);
					int rightLevel = entry.getIntValue();
					// Equal levels step up by one (III + III gives IV). Otherwise the higher level
					// wins; it is capped at the maximum further down.
					rightLevel = oldLevel == rightLevel ? rightLevel + 1 : Math.max(rightLevel, oldLevel);
					Enchantment enchantment = holder.value();
					boolean canApply = enchantment.canEnchant(leftInput);
					// An enchanted book takes any enchantment, so two books merge.
					if (player.getAbilities().instabuild || leftInput.is(Items.ENCHANTED_BOOK)) canApply = true;

					// Each existing enchantment that conflicts with this one blocks it and adds a
					// level even so.
					for (Holder<Enchantment> existing : enchantments.keySet()) {
						if (!existing.equals(holder) && !Enchantment.areCompatible(holder, existing)) {
							canApply = false;
							xpCost++;
						}
					}
					if (!canApply) {
						anyIncompatible = true;
						continue;
					}
					anyApplicable = true;
					rightLevel = Math.min(rightLevel, enchantment.getMaxLevel());
					enchantments.set(holder, rightLevel);
					int anvilCost = enchantment.getAnvilCost();
					// Book enchantments cost half their anvil cost, but never less than 1 per
					// level.
					if (fromBook) anvilCost = Math.max(1, anvilCost / 2);
					xpCost += anvilCost * rightLevel;
					// Enchanting a whole stack always reaches the cap, so it is too expensive.
					if (leftInput.getCount() > 1) xpCost = MAX_COST;
				}

				// Fails only when every enchantment on the right was rejected. A right item with
				// no enchantments sets neither flag and falls through.
				if (anyIncompatible && !anyApplicable) return Outcome.IMPOSSIBLE;
			}
		}

		// A non-blank name that differs from the current displayed name costs 1. A null or blank
		// name removes an existing custom name, also for 1.
		if (name != null && !StringUtil.isBlank(name)) {
			if (!name.equals(leftInput.getHoverName().getString())) {
				renameCost = 1;
				xpCost += renameCost;
				result.set(DataComponents.CUSTOM_NAME, Component.literal(name));
			}
		} else if (leftInput.has(DataComponents.CUSTOM_NAME)) {
			renameCost = 1;
			xpCost += renameCost;
			result.remove(DataComponents.CUSTOM_NAME);
		}

		int finalCost = (int) Mth.clamp(totalCost + xpCost, 0L, Integer.MAX_VALUE);

		// When nothing changed, there is nothing to take out.
		if (xpCost <= 0) result = ItemStack.EMPTY;
		// A rename on its own is held at 39, so an expensive item can always be renamed in
		// survival.
		if (renameCost == xpCost && renameCost > 0 && finalCost >= MAX_COST) finalCost = MAX_COST - 1;
		// Survival players get no result at 40 levels or more; creative players do.
		if (finalCost >= MAX_COST && !player.getAbilities().instabuild) result = ItemStack.EMPTY;

		if (!result.isEmpty()) {
			int newRepairCost = Math.max(result.getOrDefault(DataComponents.REPAIR_COST, 0),
				rightInput.getOrDefault(DataComponents.REPAIR_COST, 0));
			// Every operation except a pure rename raises the repair cost. For example, a stored
			// cost of 3 becomes 7.
			if (renameCost != xpCost || renameCost == 0) {
				newRepairCost = calculateIncreasedRepairCost(newRepairCost);
			}
			result.set(DataComponents.REPAIR_COST, newRepairCost);
			// Written last, after the result is known not to be empty.
			EnchantmentHelper.setEnchantments(result, enchantments.toImmutable());
		}
		return new Outcome(result, finalCost, materialCost);
	}

	/** 创造模式不检查经验 */
	public static boolean canAfford(Player player, int cost) {
		// A cost of zero or less is never affordable, even in creative.
		return cost > 0 && (player.hasInfiniteMaterials() || player.experienceLevel >= cost);
	}

	public static int calculateIncreasedRepairCost(int oldCost) {
		// Doubles and adds one, computed in long and clamped at Integer.MAX_VALUE, so large costs
		// cannot wrap negative.
		return (int) Math.min(oldCost * 2L + 1L, Integer.MAX_VALUE);
	}

	/** 校验改名：过滤非法字符、≤50 字符，超长返回 null */
	@Nullable
	public static String validateName(@Nullable String raw) {
		if (raw == null) return null;
		// Filters first and then measures. A name still over 50 characters is rejected as null
		// instead of being cut short.
		String filtered = StringUtil.filterText(raw);
		return filtered.length() <= MAX_NAME_LENGTH ? filtered : null;
	}
}
