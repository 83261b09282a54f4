package com.briderio.boatrefit.screen.recipebook;

import java.util.List;

import net.minecraft.client.ClientRecipeBook;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.gui.screens.recipebook.GhostSlots;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeBookTabButton;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.client.gui.screens.recipebook.SearchRecipeBookCategory;
import net.minecraft.network.chat.Component;
import net.minecraft.recipebook.PlaceRecipeHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

import org.jetbrains.annotations.Nullable;

/**
 * Base {@link RecipeBookComponent} docked beside a custom crafting menu.
 *
 * <p>The component is given a placeholder {@link RecipeBookMenu}; whatever needs
 * the real menu resolves it at call time via {@link #resolveMenu()}. Subclasses
 * supply the target grid {@link #gridSlots()}.
 */
public abstract class DockedRecipeBookComponent extends RecipeBookComponent<RecipeBookMenu> {
    private static final int PANEL_WIDTH = 147;
    private static final int PANEL_HEIGHT = 166;

    private static final List<TabInfo> TABS = List.of(
            new TabInfo(SearchRecipeBookCategory.CRAFTING),
            new TabInfo(Items.IRON_AXE, Items.GOLDEN_SWORD, RecipeBookCategories.CRAFTING_EQUIPMENT),
            new TabInfo(Items.BRICKS, RecipeBookCategories.CRAFTING_BUILDING_BLOCKS),
            new TabInfo(Items.LAVA_BUCKET, Items.APPLE, RecipeBookCategories.CRAFTING_MISC),
            new TabInfo(Items.REDSTONE, RecipeBookCategories.CRAFTING_REDSTONE));

    private static final WidgetSprites FILTER_BUTTON_SPRITES = new WidgetSprites(
            Identifier.withDefaultNamespace("recipe_book/filter_enabled"),
            Identifier.withDefaultNamespace("recipe_book/filter_disabled"),
            Identifier.withDefaultNamespace("recipe_book/filter_enabled_highlighted"),
            Identifier.withDefaultNamespace("recipe_book/filter_disabled_highlighted"));

    private final int dockedXOffset;

    // Captured from ghost placement so forceHidden() can clear the ghosts.
    @Nullable
    private GhostSlots capturedGhost;

    protected DockedRecipeBookComponent(int imageWidth) {
        super(new LazyRecipeBookMenu(), TABS);
        // Places the panel left of the menu's centre. Example: imageWidth 176 gives 147 + 29/2 + 2
        // = 163, with integer division.
        this.dockedXOffset = PANEL_WIDTH + (imageWidth - PANEL_WIDTH) / 2 + 2;
    }

    /**
     * Placeholder {@link RecipeBookMenu} passed as the component's {@code menu}.
     *
     * <p>It holds no slots itself; stacked contents are filled from the real menu,
     * resolved at call time via {@link #resolveMenu()}.
     */
    private static final class LazyRecipeBookMenu extends RecipeBookMenu {
        private LazyRecipeBookMenu() {
            // The placeholder has no menu type and container id 0. It is never opened as a real
            // container.
            super(null, 0);
        }

        /**
         * Placement through the placeholder always does nothing.
         */
        public PostPlaceAction handlePlacement(boolean shift, boolean isCreative,
                RecipeHolder<?> recipe, ServerLevel level,
                Inventory playerInventory) {
            return PostPlaceAction.NOTHING;
        }

        @Override
        public void fillCraftSlotsStackedContents(StackedItemContents contents) {
            // Resolved on every call, so the book counts the items of whichever menu is open now.
            // If no real menu is found, contents stay unfilled.
            RecipeBookMenu real = resolveMenu();
            if (real != null) real.fillCraftSlotsStackedContents(contents);
        }

        @Override
        public RecipeBookType getRecipeBookType() {
            return RecipeBookType.CRAFTING;
        }

        public ItemStack quickMoveStack(Player player, int index) {
            return ItemStack.EMPTY;
        }

        public boolean stillValid(Player player) {
            return true;
        }
    }

    /**
     * Resolves the real {@link RecipeBookMenu} from the current screen, falling back
     * to the player's open container menu.
     */
    @Nullable
    protected static RecipeBookMenu resolveMenu() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return null;
        // The current screen's menu takes precedence over the player's containerMenu.
        if (mc.gui.screen() instanceof MenuAccess<?> screen) {
            AbstractContainerMenu menu = screen.getMenu();
            if (menu instanceof RecipeBookMenu) return (RecipeBookMenu) menu;
        }
        if (mc.player != null && mc.player.containerMenu instanceof RecipeBookMenu real) {
            return real;
        }
        return null;
    }

    @Nullable
    protected RecipeBookMenu realMenu() {
        return resolveMenu();
    }

    /** Target crafting-grid slots. */
    protected abstract List<Slot> gridSlots();

    protected int gridWidth() {
        return 3;
    }

    protected int gridHeight() {
        return 3;
    }

    /** Called when {@link #slotClicked} hits one of {@link #gridSlots()}. */
    protected void onOwnedSlotClicked() {
    }

    /** Called at the end of {@link #layoutDocked()}. */
    protected void onLayoutUpdated() {
    }

    @Override
    public void init(int width, int height, Minecraft minecraft, boolean widthTooNarrow) {
        super.init(width, height, minecraft, widthTooNarrow);
        if (this.isVisible()) {
            this.layoutDocked();
        }
    }

    @Override
    protected void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            this.layoutDocked();
        }
    }

    /** Positions the book panel and its widgets next to the docked crafting area. */
    private void layoutDocked() {
        // Layout is skipped until a player exists, because repositionTabs reads the player's
        // recipe book.
        if (this.minecraft == null || this.minecraft.player == null) {
            return;
        }
        // When the screen is too narrow, the superclass layout is kept, but onLayoutUpdated still
        // runs.
        if (!this.widthTooNarrow) {
            this.xOffset = this.dockedXOffset;
            // Example: width 480 and xOffset 163 give 333/2 - 163 = 3.
            int originX = (this.width - PANEL_WIDTH) / 2 - this.xOffset;
            int originY = (this.height - PANEL_HEIGHT) / 2;
            this.searchBox.setX(originX + 25);
            this.recipeBookPage.init(this.minecraft, originX, originY);
            this.filterButton.setX(originX + 110);
            this.repositionTabs();
        }
        this.onLayoutUpdated();
    }

    /**
     * Stacks the tabs down the left edge of the panel. The search tab is always
     * shown; the other tabs only when they have recipes to show.
     */
    private void repositionTabs() {
        ClientRecipeBook book = this.minecraft.player.getRecipeBook();
        // Tabs sit 30 pixels left of the panel, starting 3 pixels below its top.
        int originX = (this.width - PANEL_WIDTH) / 2 - this.xOffset - 30;
        int originY = (this.height - PANEL_HEIGHT) / 2 + 3;
        int rowSize = 27;
        int relX = 0;
        boolean isFiltering = book.isFiltering(this.menu.getRecipeBookType());
        for (RecipeBookTabButton tab : this.tabButtons) {
            if (tab.getCategory() instanceof SearchRecipeBookCategory) {
                tab.visible = true;
                // relX only advances for shown tabs, so hidden tabs leave no gap in the column.
                tab.setPosition(originX, originY + rowSize * relX++);
            } else if (tab.updateVisibility(book)) {
                tab.setPosition(originX, originY + rowSize * relX++);
                tab.startAnimation(book, isFiltering);
            }
        }
    }

    /** Clears any pending ghost recipe on the displayed grid. */
    protected void clearGhost() {
        if (this.capturedGhost != null) {
            this.capturedGhost.clear();
        }
    }

    /** Clears ghosts and hides the panel. */
    public void forceHidden() {
        // Ghosts are cleared before hiding so no preview stays on the grid.
        this.clearGhost();
        this.setVisible(false);
    }

    @Override
    public void extractGhostRecipe(GuiGraphicsExtractor graphics, boolean isFirst) {
        // No ghost recipe while the panel is hidden.
        if (!this.isVisible()) {
            return;
        }
        super.extractGhostRecipe(graphics, isFirst);
    }

    @Override
    public void slotClicked(@Nullable Slot slot) {
        // The superclass handles the click first. The hook fires only for visible-panel clicks on
        // a grid slot.
        super.slotClicked(slot);
        if (slot != null && this.isVisible() && this.gridSlots().contains(slot)) {
            this.onOwnedSlotClicked();
        }
    }

    /** True if {@code slot} is owned by the docked grid. */
    protected boolean isCraftingSlot(@Nullable Slot slot) {
        return slot != null && this.gridSlots().contains(slot);
    }

    protected WidgetSprites getFilterButtonTextures() {
        return FILTER_BUTTON_SPRITES;
    }

    protected Component getRecipeFilterName() {
        return Component.translatable("gui.recipebook.toggleRecipes.craftable");
    }

    /** Selects the crafting displays that fit the docked grid. */
    protected void selectMatchingRecipes(RecipeCollection collection,
            StackedItemContents contents) {
        // Only displays accepted by canDisplay are selected.
        collection.selectRecipes(contents, this::canDisplay);
    }

    private boolean canDisplay(RecipeDisplay display) {
        int w = this.gridWidth();
        int h = this.gridHeight();
        return switch (display) {
            // Shaped recipes must fit both dimensions. Shapeless recipes only need enough cells.
            // For example, a 2x2 grid accepts up to 4 shapeless ingredients. Every other display
            // type is rejected.
            case ShapedCraftingRecipeDisplay shaped -> w >= shaped.width() && h >= shaped.height();
            case ShapelessCraftingRecipeDisplay shapeless -> w * h >= shapeless.ingredients().size();
            default -> false;
        };
    }

    /**
     * Paints a recipe's ghost preview onto {@link #gridSlots()}: the result goes to
     * slot 9, the ingredients to the first nine slots.
     */
    protected void fillGhostRecipe(GhostSlots ghostSlots, RecipeDisplay display, ContextMap context) {
        // Captured before the size check, so forceHidden can clear this ghost even when nothing
        // was painted.
        this.capturedGhost = ghostSlots;
        List<Slot> grid = this.gridSlots();
        // Indices 0 to 8 are inputs and 9 is the result, so at least ten slots are needed.
        if (grid.size() < 10) {
            return;
        }
        ghostSlots.setResult(grid.get(9), context, display.result());
        switch (display) {
            case ShapedCraftingRecipeDisplay shapedDisplay -> {
                // Maps the recipe's pattern into a gridWidth by gridHeight area. The callback's
                // slotIndex is used directly as an index into gridSlots.
                PlaceRecipeHelper.placeRecipe(
                        this.gridWidth(), this.gridHeight(), shapedDisplay.width(), shapedDisplay.height(),
                        shapedDisplay.ingredients(),
                        (slotDisplay, slotIndex, x, y) -> ghostSlots.setInput(grid.get(slotIndex), context, slotDisplay));
            }
            case ShapelessCraftingRecipeDisplay shapelessDisplay -> {
                List<SlotDisplay> ingredients = shapelessDisplay.ingredients();
                // Capped at nine so shapeless inputs never reach the result slot at index 9.
                int count = Math.min(ingredients.size(), 9);
                for (int i = 0; i < count; i++) {
                    ghostSlots.setInput(grid.get(i), context, ingredients.get(i));
                }
            }
            // Other display types get only the result ghost.
            default -> {
            }
        }
    }
}
