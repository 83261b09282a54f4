package com.briderio.boatrefit.mixin.client;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.screen.recipebook.DockedCraftingRecipeBookComponent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the recipe book component with a docked variant at the end of
 * the recipe book screen constructor.
 *
 * <p>Only activates for the crafting screen, when the player is looking at a workstation block.</p>
 */
@Mixin(AbstractRecipeBookScreen.class)
public abstract class CraftingScreenMixin {

    @Shadow @Mutable private RecipeBookComponent<?> recipeBookComponent;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void boatrefit$useDockedRecipeBook(RecipeBookMenu menu, RecipeBookComponent<?> book,
                                                Inventory inventory, Component title, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        // The choice depends on the block under the crosshair when the screen is built. A screen
        // built while looking elsewhere keeps the passed-in book.
        if (mc.level != null && mc.hitResult instanceof BlockHitResult hit
                && (Object) this instanceof CraftingScreen) {
            if (mc.level.getBlockState(hit.getBlockPos()).getBlock() instanceof WorkstationBlock) {
                // Only the crafting screen takes the docked crafting book: an inventory or furnace
                // opened while looking at a workstation keeps its own.
                this.recipeBookComponent = new DockedCraftingRecipeBookComponent();
            }
        }
    }
}
