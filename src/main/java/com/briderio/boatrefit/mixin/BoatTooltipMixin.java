/*
 * Adds lines to the hover tooltip of boat items, listing the refit slot contents packed into the
 * stack. The hook sits on the base Item class and runs for every item, so it checks the runtime
 * type before doing anything.
 */
package com.briderio.boatrefit.mixin;

import com.briderio.boatrefit.util.BoatPackHelper;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Appends the packed refit slot contents to {@code BoatItem}'s tooltip.
 */
@Mixin(Item.class)
public class BoatTooltipMixin {

    /**
     * Injecting at TAIL puts the refit lines after the lines the normal tooltip code has already
     * added.
     */
    @Inject(method = "appendHoverText", at = @At("TAIL"))
    private void boatRefit$refitContentsTooltip(ItemStack stack,
                                                Item.TooltipContext context,
                                                TooltipDisplay display,
                                                Consumer<Component> tooltipAdder,
                                                TooltipFlag tooltipFlag,
                                                CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not a BoatItem at compile
        // time; for every other item the method returns without adding anything.
        if (!((Object) this instanceof BoatItem)) return;
        // Each line from the helper goes to the tooltip consumer in the order the helper returns
        // it, and the context's registry access is passed along to the helper.
        BoatPackHelper.describeRefitSlots(stack, context.registries()).forEach(tooltipAdder);
    }
}
