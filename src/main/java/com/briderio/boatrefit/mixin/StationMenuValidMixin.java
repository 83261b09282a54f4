package com.briderio.boatrefit.mixin;

import com.briderio.boatrefit.block.WorkstationBlock;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Vanilla crafting, grindstone, stonecutter, cartography and loom menus opened at a workstation
 * check for their own block there; the workstation is accepted in its place. The distance check
 * stays as it is.
 */
@Mixin(AbstractContainerMenu.class)
public abstract class StationMenuValidMixin {

    @ModifyVariable(method = "stillValid(Lnet/minecraft/world/inventory/ContainerLevelAccess;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/level/block/Block;)Z",
            at = @At("HEAD"), argsOnly = true)
    private static Block boatrefit$acceptWorkstation(Block block, ContainerLevelAccess access) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).getBlock() instanceof WorkstationBlock ws
                ? (Block) ws : block, block);
    }
}
