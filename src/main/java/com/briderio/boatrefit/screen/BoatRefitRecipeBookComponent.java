package com.briderio.boatrefit.screen;

import com.briderio.boatrefit.menu.BoatRefitMenu;
import com.briderio.boatrefit.screen.recipebook.DockedRecipeBookComponent;

import java.util.List;

import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Recipe book for the boat refit screen. The crafting grid slots are
 * {@code subList(46, 56)} of the boat menu's slots; any other menu has no grid slots.
 */
public class BoatRefitRecipeBookComponent extends DockedRecipeBookComponent {

    public BoatRefitRecipeBookComponent() {
        super(176);
    }

    @Override
    protected List<Slot> gridSlots() {
        RecipeBookMenu menu = realMenu();
        // Ten slots, indices 46 to 55, as a view into the menu's list. The menu must hold at least
        // 56 slots.
        return menu instanceof BoatRefitMenu m ? m.slots.subList(BoatRefitMenu.CRAFT_GRID_GLOBAL_START, BoatRefitMenu.CRAFT_RESULT_GLOBAL + 1) : List.of();
    }
}
