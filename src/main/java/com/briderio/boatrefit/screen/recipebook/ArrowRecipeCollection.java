/*
 * A recipe collection for the arrow panel that keeps its own selected and craftable id sets.
 * selectRecipes fills those sets, and isCraftable, hasCraftable, hasAnySelected and
 * getSelectedRecipes read them. Ordinary entries check materials through the entry's own canCraft
 * against the counted contents. A virtual tipped-arrow group instead needs eight arrows in the
 * counted contents plus a lingering potion of the exact potion in the player's inventory or the
 * open menu's slots. Both sets start empty and each selectRecipes call clears them, so the query
 * methods are only meaningful after it runs.
 */
package com.briderio.boatrefit.screen.recipebook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;

import org.jetbrains.annotations.Nullable;

/**
 * 箭配方在配方书面板里的分组单元（每组对应一个配方）。
 *
 * <p>重写 {@link #selectRecipes} 与 {@link #isCraftable}：虚拟药箭是否可制作由 8 支箭
 * 加背包或网格中对应的滞留药水决定，普通配方沿用配方自身的材料检查。</p>
 */
public class ArrowRecipeCollection extends RecipeCollection {
    /** 制作药箭所需的箭数。 */
    private static final int TIPPED_ARROW_COST = 8;
    /** 复用的材料检查输入（8 支箭）。 */
    private static final List<Ingredient> ARROW_COST_INGREDIENTS = Collections.nCopies(TIPPED_ARROW_COST, Ingredient.of(Items.ARROW));

    /** 虚拟药箭配方，普通配方为 {@code null} */
    @Nullable
    private final VirtualTippedArrowRecipe virtual;

    /** 可见食谱 id。 */
    private final Set<RecipeDisplayId> selectedIds = new HashSet<>();
    /** 可制作食谱 id。 */
    private final Set<RecipeDisplayId> craftableIds = new HashSet<>();

    /**
     * The virtual recipe is null for groups built from real recipes.
     */
    public ArrowRecipeCollection(List<RecipeDisplayEntry> entries, @Nullable VirtualTippedArrowRecipe virtual) {
        super(entries);
        this.virtual = virtual;
    }

    @Nullable
    public VirtualTippedArrowRecipe virtual() {
        return this.virtual;
    }

    @Override
    public void selectRecipes(StackedItemContents contents, Predicate<RecipeDisplay> filter) {
        // Cleared first, so the sets reflect only this call's contents and filter.
        this.selectedIds.clear();
        this.craftableIds.clear();
        for (RecipeDisplayEntry entry : this.getRecipes()) {
            // An entry the filter rejects is neither selected nor craftable.
            if (!filter.test(entry.display())) {
                continue;
            }
            this.selectedIds.add(entry.id());
            // Only selected entries are checked, so every craftable id is also a selected id.
            if (this.hasMaterials(contents, entry)) {
                this.craftableIds.add(entry.id());
            }
        }
    }

    private boolean hasMaterials(StackedItemContents contents, RecipeDisplayEntry entry) {
        if (this.virtual != null) {
            return hasTippedArrowMaterials(contents, this.virtual.potion());
        }
        return entry.canCraft(contents);
    }

    private static boolean hasTippedArrowMaterials(StackedItemContents contents, Holder<Potion> exactPotion) {
        // Eight separate single-arrow ingredients, so the contents need at least eight arrows;
        // seven arrows fail here before any potion search.
        if (!contents.canCraft(ARROW_COST_INGREDIENTS, null)) {
            return false;
        }
        // The potion is looked up in the live player inventory and the open menu's slots, not in
        // contents. A potion already sitting in the grid counts, since placing empties the grid
        // back into the inventory first.
        Minecraft mc = Minecraft.getInstance();
        // With no player there is nothing to search, so the recipe counts as not craftable.
        if (mc.player == null) {
            return false;
        }
        Inventory inv = mc.player.getInventory();
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            stacks.add(inv.getItem(i));
        }
        // Only presence matters, so a stack reached both through the inventory and through a menu
        // slot is just checked twice.
        for (Slot slot : mc.player.containerMenu.slots) {
            stacks.add(slot.getItem());
        }
        for (ItemStack s : stacks) {
            // Only lingering potions qualify; drinkable and splash potions are skipped.
            if (!s.is(Items.LINGERING_POTION)) {
                continue;
            }
            PotionContents potionContents = s.get(DataComponents.POTION_CONTENTS);
            // Matches only the exact potion holder, so a different potion with a similar effect
            // does not count.
            if (potionContents != null && potionContents.is(exactPotion)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCraftable(RecipeDisplayId id) {
        return this.craftableIds.contains(id);
    }

    public boolean hasCraftable() {
        return !this.craftableIds.isEmpty();
    }

    public boolean hasAnySelected() {
        return !this.selectedIds.isEmpty();
    }

    /**
     * Filters by the stored sets: an entry that is selected but not craftable appears for ANY and
     * NOT_CRAFTABLE but not CRAFTABLE. CRAFTABLE needs no selected check, since craftable ids are
     * always selected.
     */
    public List<RecipeDisplayEntry> getSelectedRecipes(RecipeCollection.CraftableStatus craftableStatus) {
        List<RecipeDisplayEntry> result = new ArrayList<>();
        for (RecipeDisplayEntry entry : this.getRecipes()) {
            boolean selected = this.selectedIds.contains(entry.id());
            boolean craftable = this.craftableIds.contains(entry.id());
            boolean include = switch (craftableStatus) {
                case ANY -> selected;
                case CRAFTABLE -> craftable;
                case NOT_CRAFTABLE -> selected && !craftable;
            };
            if (include) {
                result.add(entry);
            }
        }
        return result;
    }
}
