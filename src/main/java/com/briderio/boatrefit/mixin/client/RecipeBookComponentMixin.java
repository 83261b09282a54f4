package com.briderio.boatrefit.mixin.client;

import com.briderio.boatrefit.screen.recipebook.DockedRecipeBookComponent;

import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * For docked recipe book components, reports the panel as offset next to
 * the main GUI whenever the screen is not too narrow.
 */
@Mixin(RecipeBookComponent.class)
public class RecipeBookComponentMixin {

    /**
     * This width flag is shadowed from vanilla.
     */
    @Shadow private boolean widthTooNarrow;

    @Inject(method = "isOffsetNextToMainGUI", at = @At("HEAD"), cancellable = true)
    private void boatRefit$dockedOffset(CallbackInfoReturnable<Boolean> cir) {
        // Only docked components are overridden; others keep the vanilla result. The answer here
        // depends only on the width flag, not on whether the book is open.
        if ((Object) this instanceof DockedRecipeBookComponent) {
            cir.setReturnValue(!widthTooNarrow);
        }
    }
}
