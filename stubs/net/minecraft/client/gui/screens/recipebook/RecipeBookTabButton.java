// Stand-in for Minecraft's RecipeBookTabButton: one category tab on the side of the recipe book.
package net.minecraft.client.gui.screens.recipebook;

import java.util.List;

import net.minecraft.client.ClientRecipeBook;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.StateSwitchingButton;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;

/**
 * A tab is shown when the book has recipes of its category (the search tab always). It bounces
 * for a while after {@link #startAnimation} when one of those recipes is new to the player.
 */
public class RecipeBookTabButton extends StateSwitchingButton {
    private static final WidgetSprites SPRITES = new WidgetSprites(
            Identifier.withDefaultNamespace("recipe_book/tab"),
            Identifier.withDefaultNamespace("recipe_book/tab_selected"),
            Identifier.withDefaultNamespace("recipe_book/tab"),
            Identifier.withDefaultNamespace("recipe_book/tab_selected"));
    private static final float ANIMATION_TIME = 15.0F;

    private final RecipeBookComponent.TabInfo tabInfo;
    private float animationTime;

    public RecipeBookTabButton(int x, int y, RecipeBookComponent.TabInfo tabInfo) {
        super(x, y, 35, 27, false);
        this.tabInfo = tabInfo;
        initTextureValues(SPRITES);
    }

    /** The tab's category: a {@link SearchRecipeBookCategory} or a recipe book category. */
    public Object getCategory() {
        return tabInfo.category();
    }

    public RecipeBookComponent.TabInfo tabInfo() {
        return tabInfo;
    }

    /** Shows the tab if the book has recipes of its category; returns whether it is shown. */
    public boolean updateVisibility(ClientRecipeBook book) {
        this.visible = !RecipeBookComponent.collectionsFor(book, tabInfo.category()).isEmpty();
        return this.visible;
    }

    /** Starts the bounce if a recipe of this tab (a craftable one when filtering) is new. */
    public void startAnimation(ClientRecipeBook book, boolean isFiltering) {
        for (RecipeCollection collection : RecipeBookComponent.collectionsFor(book, tabInfo.category())) {
            List<RecipeDisplayEntry> entries = isFiltering
                    ? collection.getSelectedRecipes(RecipeCollection.CraftableStatus.CRAFTABLE)
                    : collection.getRecipes();
            for (RecipeDisplayEntry entry : entries) {
                if (book.willHighlight(entry.id())) {
                    animationTime = ANIMATION_TIME;
                    return;
                }
            }
        }
    }

    public boolean isAnimating() {
        return animationTime > 0.0F;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (animationTime > 0.0F) {
            animationTime = Math.max(0.0F, animationTime - partialTick);
        }
        super.extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);
        int iconX = getX() + (isStateTriggered ? 9 : 11);
        int iconY = getY() + 5;
        if (tabInfo.secondaryIcon().isPresent()) {
            graphics.fakeItem(tabInfo.primaryIcon(), iconX - 3, iconY);
            graphics.fakeItem(tabInfo.secondaryIcon().get(), iconX + 3, iconY);
        } else {
            graphics.fakeItem(tabInfo.primaryIcon(), iconX, iconY);
        }
    }
}
