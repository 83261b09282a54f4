/*
 * Supplies the docked recipe book with crafting grid geometry read from the real menu. When that
 * menu is an AbstractCraftingMenu, the slots are its input grid followed by the result slot, and
 * the size comes from the menu. Otherwise there are no slots and the size is 3 by 3. Each call
 * reads realMenu again, so nothing is cached.
 */
package com.briderio.boatrefit.screen.recipebook;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;

/**
 * {@link DockedRecipeBookComponent} 的合成网格版本。
 *
 * <p>网格槽位与尺寸取自 {@link AbstractCraftingMenu}；其他菜单没有网格槽位，尺寸按 3×3。</p>
 */
public class DockedCraftingRecipeBookComponent extends DockedRecipeBookComponent {
    private static final int IMAGE_WIDTH = 176;

    public DockedCraftingRecipeBookComponent() {
        super(IMAGE_WIDTH);
    }

    @Override
    protected List<Slot> gridSlots() {
        RecipeBookMenu menu = this.realMenu();
        if (menu instanceof AbstractCraftingMenu craftingMenu) {
            // Capacity 10 fits a 3 by 3 grid plus the result slot, which always comes last.
            List<Slot> slots = new ArrayList<>(10);
            slots.addAll(craftingMenu.getInputGridSlots());
            slots.add(craftingMenu.getResultSlot());
            return slots;
        }
        // Other menus contribute no grid slots.
        return List.of();
    }

    @Override
    protected int gridWidth() {
        RecipeBookMenu menu = this.realMenu();
        return menu instanceof AbstractCraftingMenu craftingMenu ? craftingMenu.getGridWidth() : 3;
    }

    @Override
    protected int gridHeight() {
        RecipeBookMenu menu = this.realMenu();
        return menu instanceof AbstractCraftingMenu craftingMenu ? craftingMenu.getGridHeight() : 3;
    }

    /**
     * 返回居中的界面左边缘位置。
     */
    public int updateScreenPosition(int width, int imageWidth) {
        // A 400-wide screen with a 176-wide image gives (400 - 176) / 2 = 112; an odd remainder
        // rounds down.
        return (width - imageWidth) / 2;
    }
}
