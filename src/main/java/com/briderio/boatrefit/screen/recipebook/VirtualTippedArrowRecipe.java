/*
 * Turns one potion into a recipe-book entry for tipped arrows. The constructor caches the potion's
 * registry identifier and a lowercase search name. buildEntry wraps a shaped 3x3 display from
 * buildDisplay with a caller-supplied id in the CRAFTING_MISC category. The display's ingredients,
 * result and fletching-table station are rebuilt from the potion on each call.
 */
package com.briderio.boatrefit.screen.recipebook;

import com.briderio.boatrefit.util.FletchingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/**
 * Builds a virtual recipe-book entry for the tipped arrows of one potion.
 */
public final class VirtualTippedArrowRecipe {
    /** Vanilla tipped-arrow recipes produce 8 arrows per potion. */
    private static final int VANILLA_RESULT_COUNT = 8;

    private final Holder.Reference<Potion> potion;
    private final Identifier potionId;
    private final String searchName;

    public VirtualTippedArrowRecipe(Holder.Reference<Potion> potion) {
        this.potion = potion;
        this.potionId = potion.key().identifier();
        // This calls resultStack, which reads this.potion, so the potion must be assigned first.
        // Locale.ROOT keeps the lowercasing the same whatever the default locale.
        this.searchName = this.resultStack().getHoverName().getString().toLowerCase(Locale.ROOT);
    }

    public Holder<Potion> potion() {
        return this.potion;
    }

    public Identifier potionId() {
        return this.potionId;
    }

    public String searchName() {
        return this.searchName;
    }

    /**
     * Maps each ordinal to a distinct negative id, so ordinal 0 gives -1 and ordinal 2 gives -3.
     */
    public RecipeDisplayId displayId(int ordinal) {
        return new RecipeDisplayId(-1 - ordinal);
    }

    public RecipeDisplayEntry buildEntry(RecipeDisplayId displayId) {
        // Both optional fields are left empty, and the entry is always filed under CRAFTING_MISC.
        return new RecipeDisplayEntry(
                displayId,
                this.buildDisplay(),
                OptionalInt.empty(),
                RecipeBookCategories.CRAFTING_MISC,
                Optional.empty());
    }

    /**
     * Eight arrows in the surrounding slots with one lingering potion in the center,
     * matching vanilla's tipped-arrow grid layout.
     */
    public ShapedCraftingRecipeDisplay buildDisplay() {
        SlotDisplay arrow = new SlotDisplay.ItemSlotDisplay(Items.ARROW);
        SlotDisplay potionSlot = new SlotDisplay.ItemStackSlotDisplay(
                ItemStackTemplate.fromNonEmptyStack(this.potionStack()));
        List<SlotDisplay> ingredients = new ArrayList<>(9);
        for (int slotIndex = 0; slotIndex < 9; slotIndex++) {
            // In the row-major 3x3 list, index 4 is the centre cell, so the potion sits in the
            // middle with eight arrows around it.
            ingredients.add(slotIndex == 4 ? potionSlot : arrow);
        }
        return new ShapedCraftingRecipeDisplay(
                3,
                3,
                ingredients,
                new SlotDisplay.ItemStackSlotDisplay(ItemStackTemplate.fromNonEmptyStack(this.resultStack())),
                new SlotDisplay.ItemSlotDisplay(Items.FLETCHING_TABLE));
    }

    /**
     * Tipped arrows of this potion, one and a half times vanilla's yield.
     */
    public ItemStack resultStack() {
        // Mth.ceil rounds the scaled yield up. For example, a rate of 1.3 gives 8 * 1.3 = 10.4,
        // which becomes 11 arrows.
        ItemStack result = new ItemStack(Items.TIPPED_ARROW,
                Mth.ceil(VANILLA_RESULT_COUNT * FletchingHelper.BONUS_RATE));
        result.set(DataComponents.POTION_CONTENTS, new PotionContents(this.potion));
        return result;
    }

    private ItemStack potionStack() {
        // The centre ingredient is a lingering potion carrying the same potion contents as the
        // result arrows.
        ItemStack stack = new ItemStack(Items.LINGERING_POTION);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(this.potion));
        return stack;
    }
}
