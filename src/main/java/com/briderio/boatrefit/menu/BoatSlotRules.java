/*
 * Static predicates decide which item stacks each boat slot accepts; menu code asks them about one
 * stack at a time, and none of them changes the stack. Every check rejects an empty stack first.
 * The dispenser ammo list sets both what the ranged weapon slot accepts and its firing priority,
 * with a set built from it for fast membership tests. The stern check and the function-block check
 * accept the same vanilla blocks, but only the stern check also accepts the workstation item.
 */
package com.briderio.boatrefit.menu;

import com.briderio.boatrefit.init.ModItems;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;

/**
 * 各槽位的物品放入规则(单一职责：只做"某物品能否放进某位")。
 */
public final class BoatSlotRules {

    private BoatSlotRules() {}

    // ===== 槽位物品规则 =====

    /** 前方展示：拴绳、发射器、钓竿、盾、剑、镐、铲、斧、锄、矛、重锤、三叉戟 */
    static boolean isFrontAllowed(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.is(Items.LEAD))               return true;
        if (stack.is(Items.DISPENSER))          return true;
        if (stack.is(Items.FISHING_ROD))        return true;
        if (stack.is(Items.SHIELD))             return true;
        // Tag checks cover every tool material at once, so any item in the sword, pickaxe, shovel,
        // axe, hoe or spear tag passes.
        if (stack.is(ItemTags.SWORDS))          return true;
        if (stack.is(ItemTags.PICKAXES))        return true;
        if (stack.is(ItemTags.SHOVELS))         return true;
        if (stack.is(ItemTags.AXES))            return true;
        if (stack.is(ItemTags.HOES))            return true;
        if (stack.is(ItemTags.SPEARS))          return true;
        // Mace and trident use instanceof on the item class rather than a tag or a single item.
        if (stack.getItem() instanceof MaceItem)    return true;
        if (stack.getItem() instanceof TridentItem) return true;
        return false;
    }

    /** 尾部方块：床、箱子、陷阱箱、木桶、熔炉、投掷器、工作台 */
    static boolean isSternBlock(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Any block item whose block is a BedBlock passes, which covers every bed colour in one
        // check.
        if (stack.getItem() instanceof BlockItem bi && bi.getBlock() instanceof BedBlock) return true;
        return stack.is(Items.CHEST) || stack.is(Items.TRAPPED_CHEST)
            || stack.is(Items.BARREL) || stack.is(Items.FURNACE)
            || stack.is(Items.DROPPER)
            || stack.getItem() == ModItems.WORKSTATION_ITEM;
    }

    /** 床 */
    public static boolean isBedItem(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof BlockItem bi
            && bi.getBlock() instanceof BedBlock;
    }

    /** 侧面覆盖：两栖履带、鞘翅、玻璃 */
    static boolean isSideTreadItem(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.is(ModItems.AMPHIBIOUS_TREAD)) return true;
        if (stack.is(Items.ELYTRA))     return true;
        if (isGlass(stack))             return true;
        return false;
    }

    /** 船体可放置的 BlockItem */
    static boolean isHullMaterial(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Any BlockItem counts as hull material, including beds, chests and glass, so this rule
        // overlaps the other slot rules.
        return stack.getItem() instanceof BlockItem;
    }

    // ===== 远程武器槽（dispenser）=====

    /** 远程武器弹药白名单，列表顺序即发射优先级。 */
    private static final List<Item> DISPENSER_AMMO_ORDER = List.of(
        Items.ARROW, Items.SPECTRAL_ARROW, Items.TIPPED_ARROW,
        Items.FIREWORK_ROCKET, Items.WIND_CHARGE, Items.FIRE_CHARGE,
        Items.TRIDENT,
        Items.TNT,
        Items.SNOWBALL, Items.EGG,
        Items.EXPERIENCE_BOTTLE,
        Items.SPLASH_POTION, Items.LINGERING_POTION
    );

    /**
     * Membership tests use this set while the list keeps the firing order; both hold the same 13
     * items.
     */
    private static final Set<Item> DISPENSER_AMMO_WHITELIST = Set.copyOf(DISPENSER_AMMO_ORDER);

    /** 是否可装入远程武器槽 */
    static boolean isDispenserAmmoAllowed(ItemStack stack) {
        // Matching is by item only, so a tipped arrow or a splash potion passes whatever potion it
        // carries.
        return !stack.isEmpty() && DISPENSER_AMMO_WHITELIST.contains(stack.getItem());
    }

    /** 发射优先级排序（已白名单化的物品，顺序即优先级，index 小优先级高） */
    public static List<Item> dispenserAmmoOrder() {
        // The list comes from List.of and cannot be modified, so callers can read the priority but
        // not reorder it; index 0, the plain arrow, fires first.
        return DISPENSER_AMMO_ORDER;
    }

    /**
     * 船尾功能方块白名单：熔炉、箱子、陷阱箱、木桶、投掷器、床。
     */
    static boolean isFunctionBlock(ItemStack stack) {
        // Unlike the other checks, this one also accepts null and returns false for it.
        if (stack == null || stack.isEmpty()) return false;
        return stack.is(Items.FURNACE)
            || stack.is(Items.CHEST) || stack.is(Items.TRAPPED_CHEST) || stack.is(Items.BARREL)
            || stack.is(Items.DROPPER)
            || isBedItem(stack);
    }

    /** 玻璃方块（普通玻璃与染色玻璃） */
    static boolean isGlass(ItemStack stack) {
        if (stack.isEmpty() || !(stack.getItem() instanceof BlockItem bi)) return false;
        Block block = bi.getBlock();
        // Matching uses the block's registry path only: "glass" and "red_stained_glass" pass,
        // while "glass_pane" and "tinted_glass" do not. The namespace is ignored, so a block from
        // any namespace with such a path passes too.
        String blockPath = BuiltInRegistries.BLOCK.getKey(block).getPath();
        return blockPath.equals("glass") || blockPath.endsWith("_stained_glass");
    }
}
