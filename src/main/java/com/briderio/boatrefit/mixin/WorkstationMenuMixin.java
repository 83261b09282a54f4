/*
 * Keeps the vanilla smithing and anvil menus valid when they are opened at any WorkstationBlock,
 * by forcing their block check to true.
 */
package com.briderio.boatrefit.mixin;

import com.briderio.boatrefit.block.WorkstationBlock;

import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Make vanilla smithing/anvil menus treat this mod's workstation blocks as valid blocks.
 */
@Mixin({SmithingMenu.class, AnvilMenu.class})
public class WorkstationMenuMixin {

    @Inject(method = "isValidBlock", at = @At("HEAD"), cancellable = true)
    private void boatrefit$acceptWorkstation(BlockState state, CallbackInfoReturnable<Boolean> cir) {
        // For any other block the vanilla check runs unchanged, so normal smithing tables and
        // anvils still work.
        if (state.getBlock() instanceof WorkstationBlock) {
            cir.setReturnValue(true);
        }
    }
}
