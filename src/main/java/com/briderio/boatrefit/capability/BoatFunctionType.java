/*
 * Classifies the block item in the function slot into a boat mode; any stack that is not a block
 * item, or not one of the listed blocks, counts as NONE. Checks run in a fixed order, so the mod's
 * workstation and any bed are tested before the chest, barrel, furnace and dropper cases.
 */
package com.briderio.boatrefit.capability;

import com.briderio.boatrefit.init.ModBlocks;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;

/**
 * 船的当前功能模式，由置物槽中的方块物品推断。
 */
public enum BoatFunctionType {
    NONE,
    CHEST,
    FURNACE,
    DROPPER,
    WORKSTATION,
    BED;

    /** 按槽物品推断模式；只读操作，不改变物品 */
    public static BoatFunctionType of(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return NONE;
        if (!(stack.getItem() instanceof BlockItem blockItem)) return NONE;
        if (blockItem.getBlock() == ModBlocks.WORKSTATION) return WORKSTATION;
        if (blockItem.getBlock() instanceof BedBlock) return BED;
        // Both chest-type blocks and barrels map to the same CHEST mode.
        if (blockItem.getBlock() instanceof ChestBlock || blockItem.getBlock() == Blocks.BARREL) return CHEST;
        if (blockItem.getBlock() == Blocks.FURNACE) return FURNACE;
        if (blockItem.getBlock() == Blocks.DROPPER) return DROPPER;
        return NONE;
    }
}
