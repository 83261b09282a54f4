// Stand-in for Minecraft's RecipeBookPage: the paged grid of recipe buttons inside the recipe book.
package net.minecraft.client.gui.screens.recipebook;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

import org.jetbrains.annotations.Nullable;

/**
 * Shows up to 20 collections per page, 5 across and 4 down, 25 pixels apart, starting at (11, 31)
 * inside the book panel. The forward and back arrows page through them. Clicking a collection
 * remembers it and its first shown recipe (a craftable one when filtering).
 */
public class RecipeBookPage {
    public static final int ITEMS_PER_PAGE = 20;
    private static final int COLUMNS = 5;
    private static final int BUTTON_SIZE = 25;
    private static final WidgetSprites PAGE_FORWARD_SPRITES = new WidgetSprites(
            Identifier.withDefaultNamespace("recipe_book/page_forward"),
            Identifier.withDefaultNamespace("recipe_book/page_forward"),
            Identifier.withDefaultNamespace("recipe_book/page_forward_highlighted"),
            Identifier.withDefaultNamespace("recipe_book/page_forward_highlighted"));
    private static final WidgetSprites PAGE_BACKWARD_SPRITES = new WidgetSprites(
            Identifier.withDefaultNamespace("recipe_book/page_backward"),
            Identifier.withDefaultNamespace("recipe_book/page_backward"),
            Identifier.withDefaultNamespace("recipe_book/page_backward_highlighted"),
            Identifier.withDefaultNamespace("recipe_book/page_backward_highlighted"));
    private static final Identifier SLOT_CRAFTABLE_SPRITE = Identifier.withDefaultNamespace("recipe_book/slot_craftable");
    private static final Identifier SLOT_UNCRAFTABLE_SPRITE =
            Identifier.withDefaultNamespace("recipe_book/slot_uncraftable");

    public ImageButton forwardButton;
    public ImageButton backButton;
    @Nullable
    private Minecraft minecraft;
    private List<RecipeCollection> recipeCollections = List.of();
    private int totalPages;
    private int currentPage;
    private int x;
    private int y;
    private boolean isFiltering;
    @Nullable
    private RecipeDisplayId lastClickedRecipe;
    @Nullable
    private RecipeCollection lastClickedRecipeCollection;

    public RecipeBookPage() {
        this.forwardButton = new ImageButton(0, 0, 12, 17, PAGE_FORWARD_SPRITES, button -> { });
        this.backButton = new ImageButton(0, 0, 12, 17, PAGE_BACKWARD_SPRITES, button -> { });
        updateArrowButtons();
    }

    /** Places the page inside the book panel whose top-left corner is (x, y). */
    public void init(Minecraft minecraft, int x, int y) {
        this.minecraft = minecraft;
        this.x = x;
        this.y = y;
        forwardButton.setPosition(x + 93, y + 137);
        backButton.setPosition(x + 38, y + 137);
        updateArrowButtons();
    }

    /** Shows these collections, from the first page when asked or when the page no longer exists. */
    public void updateCollections(List<RecipeCollection> collections, boolean resetPage, boolean isFiltering) {
        this.recipeCollections = List.copyOf(collections);
        this.isFiltering = isFiltering;
        this.totalPages = (int) Math.ceil(collections.size() / (double) ITEMS_PER_PAGE);
        if (totalPages <= currentPage || resetPage) {
            currentPage = 0;
        }
        updateArrowButtons();
    }

    private void updateArrowButtons() {
        forwardButton.visible = totalPages > 1 && currentPage < totalPages - 1;
        backButton.visible = totalPages > 1 && currentPage > 0;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /** The collections on the current page, in order. */
    public List<RecipeCollection> getShownCollections() {
        int from = Math.min(currentPage * ITEMS_PER_PAGE, recipeCollections.size());
        int to = Math.min(from + ITEMS_PER_PAGE, recipeCollections.size());
        return recipeCollections.subList(from, to);
    }

    @Nullable
    public RecipeDisplayId getLastClickedRecipe() {
        return lastClickedRecipe;
    }

    @Nullable
    public RecipeCollection getLastClickedRecipeCollection() {
        return lastClickedRecipeCollection;
    }

    @Nullable
    private RecipeDisplayEntry shownRecipe(RecipeCollection collection) {
        List<RecipeDisplayEntry> recipes = collection.getSelectedRecipes(
                isFiltering ? RecipeCollection.CraftableStatus.CRAFTABLE : RecipeCollection.CraftableStatus.ANY);
        return recipes.isEmpty() ? null : recipes.get(0);
    }

    /**
     * Handles a click on the page inside the panel at (x, y): the arrows turn the page, a recipe
     * button is remembered as the last clicked one. Returns whether the click was used.
     */
    public boolean mouseClicked(MouseButtonEvent event, int x, int y, int width, int height, boolean doubleClick) {
        lastClickedRecipe = null;
        lastClickedRecipeCollection = null;
        if (forwardButton.mouseClicked(event, doubleClick)) {
            currentPage++;
            updateArrowButtons();
            return true;
        }
        if (backButton.mouseClicked(event, doubleClick)) {
            currentPage--;
            updateArrowButtons();
            return true;
        }
        // The width and height arguments go unused, and any mouse button picks a recipe; in the
        // game, the left button picks it, and a right click on a collection with more than one
        // shown recipe opens an overlay of its alternatives instead.
        List<RecipeCollection> shown = getShownCollections();
        for (int i = 0; i < shown.size(); i++) {
            int bx = x + 11 + BUTTON_SIZE * (i % COLUMNS);
            int by = y + 31 + BUTTON_SIZE * (i / COLUMNS);
            if (event.x() >= bx && event.y() >= by && event.x() < bx + BUTTON_SIZE && event.y() < by + BUTTON_SIZE) {
                RecipeCollection collection = shown.get(i);
                RecipeDisplayEntry entry = shownRecipe(collection);
                if (entry != null) {
                    lastClickedRecipe = entry.id();
                    lastClickedRecipeCollection = collection;
                }
                return true;
            }
        }
        return false;
    }

    /** Draws the page's recipe buttons, the page number and the arrows. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int x, int y, int mouseX, int mouseY, float partialTick) {
        if (totalPages > 1 && minecraft != null) {
            String pageText = (currentPage + 1) + "/" + totalPages;
            int textWidth = minecraft.font.width(pageText);
            graphics.text(minecraft.font, pageText, x - textWidth / 2 + 73, y + 141, -1, false);
        }
        ContextMap context = minecraft != null && minecraft.level != null
                ? SlotDisplayContext.fromLevel(minecraft.level) : null;
        List<RecipeCollection> shown = getShownCollections();
        for (int i = 0; i < shown.size(); i++) {
            RecipeCollection collection = shown.get(i);
            // Each button always shows its collection's first shown recipe, unlike the game's
            // recipe buttons, which cycle through a collection's recipes over time.
            RecipeDisplayEntry entry = shownRecipe(collection);
            int bx = x + 11 + BUTTON_SIZE * (i % COLUMNS);
            int by = y + 31 + BUTTON_SIZE * (i / COLUMNS);
            boolean craftable = entry != null && collection.isCraftable(entry.id());
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, craftable ? SLOT_CRAFTABLE_SPRITE : SLOT_UNCRAFTABLE_SPRITE,
                    bx, by, BUTTON_SIZE, BUTTON_SIZE);
            if (entry != null && context != null) {
                ItemStack result = entry.display().result().resolveForFirstStack(context);
                graphics.fakeItem(result, bx + 4, by + 4);
            }
        }
        forwardButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
        backButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** The result tooltip of the recipe button under the mouse. */
    public void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (minecraft == null || minecraft.level == null) {
            return;
        }
        ContextMap context = SlotDisplayContext.fromLevel(minecraft.level);
        List<RecipeCollection> shown = getShownCollections();
        for (int i = 0; i < shown.size(); i++) {
            int bx = x + 11 + BUTTON_SIZE * (i % COLUMNS);
            int by = y + 31 + BUTTON_SIZE * (i / COLUMNS);
            if (mouseX >= bx && mouseY >= by && mouseX < bx + BUTTON_SIZE && mouseY < by + BUTTON_SIZE) {
                RecipeDisplayEntry entry = shownRecipe(shown.get(i));
                if (entry != null) {
                    ItemStack result = entry.display().result().resolveForFirstStack(context);
                    if (!result.isEmpty()) {
                        graphics.setTooltipForNextFrame(minecraft.font, result, mouseX, mouseY);
                    }
                }
                return;
            }
        }
    }
}
