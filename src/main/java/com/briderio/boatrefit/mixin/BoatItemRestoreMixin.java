/*
 * Hooks the return of BoatItem.getBoat, so a boat built from a boat item has its refit inventory
 * filled from data on that same item stack.
 */
package com.briderio.boatrefit.mixin;

import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.util.BoatPackHelper;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A boat placed from a packed boat item gets back the refit stored on the item
 * (see BoatPackHelper.packInto).
 */
@Mixin(BoatItem.class)
public abstract class BoatItemRestoreMixin {

    @Inject(method = "getBoat", at = @At("RETURN"))
    private void boatRefit$restorePackedRefit(Level level, HitResult hit, ItemStack stack, Player player,
                                              CallbackInfoReturnable<AbstractBoat> cir) {
        // getBoat can return null; null boats and boats without a BoatInventory capability are
        // left as built.
        AbstractBoat boat = cir.getReturnValue();
        if (boat != null && BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null) instanceof BoatInventory inv) {
            // stack is the boat item being used, which carries the packed data.
            BoatPackHelper.restoreInto(boat, inv, stack);
        }
    }
}
