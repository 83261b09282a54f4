// Stand-in for Minecraft's CraftingRecipeBookComponent: the recipe book of crafting grids (crafting table).
package net.minecraft.client.gui.screens.recipebook;

import java.util.List;

import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.network.chat.Component;
import net.minecraft.recipebook.PlaceRecipeHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/**
 * Shows the crafting recipes that fit the menu's grid (shaped ones by width and height, shapeless
 * ones by ingredient count) and lays ghosts onto its input and result slots.
 */
public class CraftingRecipeBookComponent extends RecipeBookComponent<AbstractCraftingMenu> {
    private static final WidgetSprites FILTER_BUTTON_SPRITES = new WidgetSprites(
            Identifier.withDefaultNamespace("recipe_book/filter_enabled"),
            Identifier.withDefaultNamespace("recipe_book/filter_disabled"),
            Identifier.withDefaultNamespace("recipe_book/filter_enabled_highlighted"),
            Identifier.withDefaultNamespace("recipe_book/filter_disabled_highlighted"));
    private static final List<TabInfo> TABS = List.of(
            new TabInfo(SearchRecipeBookCategory.CRAFTING),
            new TabInfo(Items.IRON_AXE, Items.GOLDEN_SWORD, RecipeBookCategories.CRAFTING_EQUIPMENT),
            new TabInfo(Items.BRICKS, RecipeBookCategories.CRAFTING_BUILDING_BLOCKS),
            new TabInfo(Items.LAVA_BUCKET, Items.APPLE, RecipeBookCategories.CRAFTING_MISC),
            new TabInfo(Items.REDSTONE, RecipeBookCategories.CRAFTING_REDSTONE));

    public CraftingRecipeBookComponent(AbstractCraftingMenu menu) {
        super(menu, TABS);
    }

    @Override
    protected boolean isCraftingSlot(Slot slot) {
        return menu.getResultSlot() == slot || menu.getInputGridSlots().contains(slot);
    }

    private boolean canDisplay(RecipeDisplay display) {
        int width = menu.getGridWidth();
        int height = menu.getGridHeight();
        if (display instanceof ShapedCraftingRecipeDisplay shaped) {
            return width >= shaped.width() && height >= shaped.height();
        }
        if (display instanceof ShapelessCraftingRecipeDisplay shapeless) {
            return width * height >= shapeless.ingredients().size();
        }
        return false;
    }

    @Override
    protected void selectMatchingRecipes(RecipeCollection collection, StackedItemContents contents) {
        collection.selectRecipes(contents, this::canDisplay);
    }

    @Override
    protected void fillGhostRecipe(GhostSlots ghostSlots, RecipeDisplay display, ContextMap context) {
        ghostSlots.setResult(menu.getResultSlot(), context, display.result());
        List<Slot> inputs = menu.getInputGridSlots();
        if (display instanceof ShapedCraftingRecipeDisplay shaped) {
            PlaceRecipeHelper.placeRecipe(menu.getGridWidth(), menu.getGridHeight(), shaped.width(), shaped.height(),
                    shaped.ingredients(), (slotDisplay, slotIndex, x, y) ->
                            ghostSlots.setInput(inputs.get(slotIndex), context, slotDisplay));
        } else if (display instanceof ShapelessCraftingRecipeDisplay shapeless) {
            List<SlotDisplay> ingredients = shapeless.ingredients();
            int count = Math.min(ingredients.size(), inputs.size());
            for (int i = 0; i < count; i++) {
                ghostSlots.setInput(inputs.get(i), context, ingredients.get(i));
            }
        }
    }

    @Override
    protected WidgetSprites getFilterButtonTextures() {
        return FILTER_BUTTON_SPRITES;
    }

    @Override
    protected Component getRecipeFilterName() {
        return Component.translatable("gui.recipebook.toggleRecipes.craftable");
    }
}
