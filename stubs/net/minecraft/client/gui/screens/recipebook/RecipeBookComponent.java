// Stand-in for Minecraft's RecipeBookComponent: the recipe book panel beside a crafting screen (tabs, search, filter, pages, ghost recipe).
package net.minecraft.client.gui.screens.recipebook;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.ClientRecipeBook;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.StateSwitchingButton;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

import org.jetbrains.annotations.Nullable;

/**
 * The panel is 147 by 166 pixels, centred on the screen and moved left by {@link #xOffset} (86
 * when it sits next to the container, 0 when the screen is too narrow and it covers it). Whether
 * it is open and whether it shows only craftable recipes are kept per book type in the player's
 * {@link ClientRecipeBook}. Clicking a recipe asks the server, through the game mode, to place it
 * into the menu's grid.
 */
public abstract class RecipeBookComponent<T extends RecipeBookMenu> implements Renderable, GuiEventListener {
    public static final WidgetSprites RECIPE_BUTTON_SPRITES = new WidgetSprites(
            Identifier.withDefaultNamespace("recipe_book/button"),
            Identifier.withDefaultNamespace("recipe_book/button"),
            Identifier.withDefaultNamespace("recipe_book/button_highlighted"),
            Identifier.withDefaultNamespace("recipe_book/button_highlighted"));
    public static final int IMAGE_WIDTH = 147;
    public static final int IMAGE_HEIGHT = 166;
    private static final int OFFSET_X_POSITION = 86;
    private static final Identifier RECIPE_BOOK_LOCATION =
            Identifier.withDefaultNamespace("textures/gui/recipe_book.png");

    protected final T menu;
    private final List<TabInfo> tabInfos;
    protected Minecraft minecraft;
    protected int width;
    protected int height;
    protected int xOffset;
    protected boolean widthTooNarrow;
    protected EditBox searchBox;
    protected final RecipeBookPage recipeBookPage = new RecipeBookPage();
    protected StateSwitchingButton filterButton;
    protected final List<RecipeBookTabButton> tabButtons = new ArrayList<>();
    @Nullable
    private RecipeBookTabButton selectedTab;
    private final GhostSlots ghostSlots = new GhostSlots();
    private StackedItemContents stackedContents = new StackedItemContents();
    private int timesInventoryChanged;
    private boolean visible;
    private boolean ignoreTextInput;
    private String lastSearch = "";
    @Nullable
    private RecipeDisplayId lastPlacedRecipe;

    public RecipeBookComponent(T menu, List<TabInfo> tabInfos) {
        this.menu = menu;
        this.tabInfos = List.copyOf(tabInfos);
    }

    /** Binds the book to a screen of the given size and opens it if the player's book is open. */
    public void init(int width, int height, Minecraft minecraft, boolean widthTooNarrow) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        this.widthTooNarrow = widthTooNarrow;
        if (minecraft.player == null) {
            this.visible = false;
            return;
        }
        this.timesInventoryChanged = minecraft.player.getInventory().getTimesChanged();
        this.visible = isVisibleAccordingToBookData();
        if (this.visible) {
            initVisuals();
        }
    }

    /** Builds the search box, page, filter button and tabs at the panel's place. */
    private void initVisuals() {
        this.xOffset = widthTooNarrow ? 0 : OFFSET_X_POSITION;
        int left = (width - IMAGE_WIDTH) / 2 - xOffset;
        int top = (height - IMAGE_HEIGHT) / 2;
        fillStackedContents();
        String search = searchBox != null ? searchBox.getValue() : "";
        searchBox = new EditBox(minecraft.font, left + 25, top + 13, 81, 14, Component.translatable("itemGroup.search"));
        searchBox.setMaxLength(50);
        searchBox.setVisible(true);
        searchBox.setTextColor(-1);
        searchBox.setValue(search);
        recipeBookPage.init(minecraft, left, top);
        filterButton = new StateSwitchingButton(left + 110, top + 12, 26, 16, book().isFiltering(menu.getRecipeBookType())) {
            @Override
            public void onClick(MouseButtonEvent event, boolean doubleClick) {
                setStateTriggered(toggleFiltering());
            }
        };
        filterButton.initTextureValues(getFilterButtonTextures());
        Object selectedCategory = selectedTab != null ? selectedTab.getCategory() : null;
        tabButtons.clear();
        selectedTab = null;
        for (TabInfo tabInfo : tabInfos) {
            RecipeBookTabButton tab = new RecipeBookTabButton(0, 0, tabInfo);
            tabButtons.add(tab);
            if (selectedTab == null || tabInfo.category().equals(selectedCategory)) {
                selectedTab = tab;
            }
        }
        if (selectedTab != null) {
            selectedTab.setStateTriggered(true);
        }
        boolean filtering = book().isFiltering(menu.getRecipeBookType());
        updateCollections(false, filtering);
        updateTabs(filtering);
    }

    private ClientRecipeBook book() {
        return minecraft.player.getRecipeBook();
    }

    private void fillStackedContents() {
        stackedContents = new StackedItemContents();
        minecraft.player.getInventory().fillStackedContents(stackedContents);
        menu.fillCraftSlotsStackedContents(stackedContents);
    }

    /** The left edge of the container image: moved right while the book is open beside it. */
    public int updateScreenPosition(int width, int imageWidth) {
        if (isVisible() && !widthTooNarrow) {
            return 177 + (width - imageWidth - 200) / 2;
        }
        return (width - imageWidth) / 2;
    }

    public void toggleVisibility() {
        setVisible(!isVisible());
    }

    public boolean isVisible() {
        return visible;
    }

    private boolean isVisibleAccordingToBookData() {
        return book().isOpen(menu.getRecipeBookType());
    }

    /** Opens or closes the book and records that in the player's recipe book (without a player it stays closed). */
    protected void setVisible(boolean visible) {
        if (minecraft == null || minecraft.player == null) {
            this.visible = false;
            return;
        }
        if (visible) {
            initVisuals();
        }
        this.visible = visible;
        book().setOpen(menu.getRecipeBookType(), visible);
        sendUpdateSettings();
    }

    private boolean toggleFiltering() {
        boolean filtering = !book().isFiltering(menu.getRecipeBookType());
        book().setFiltering(menu.getRecipeBookType(), filtering);
        return filtering;
    }

    /**
     * Tells the server about the book's open and filter settings. The stand-in keeps those only in
     * the client's recipe book, so nothing is sent.
     */
    protected void sendUpdateSettings() {
    }

    /** The book's collections that belong to a tab category (all of them for a search tab). */
    static List<RecipeCollection> collectionsFor(ClientRecipeBook book, Object category) {
        if (category instanceof SearchRecipeBookCategory) {
            return book.getCollections();
        }
        List<RecipeCollection> matching = new ArrayList<>();
        for (RecipeCollection collection : book.getCollections()) {
            for (RecipeDisplayEntry entry : collection.getRecipes()) {
                if (category.equals(entry.category())) {
                    matching.add(collection);
                    break;
                }
            }
        }
        return matching;
    }

    private void updateCollections(boolean resetPage, boolean isFiltering) {
        if (selectedTab == null) {
            return;
        }
        List<RecipeCollection> collections = collectionsFor(book(), selectedTab.getCategory());
        collections.forEach(collection -> selectMatchingRecipes(collection, stackedContents));
        List<RecipeCollection> shown = new ArrayList<>(collections);
        shown.removeIf(collection -> !collection.hasAnySelected());
        String search = searchBox.getValue();
        if (!search.isEmpty()) {
            ClientPacketListener connection = minecraft.getConnection();
            if (connection != null) {
                Set<RecipeCollection> hits = new HashSet<>(
                        connection.searchTrees().recipes().search(search.toLowerCase(Locale.ROOT)));
                shown.removeIf(collection -> !hits.contains(collection));
            }
        }
        if (isFiltering) {
            shown.removeIf(collection -> !collection.hasCraftable());
        }
        recipeBookPage.updateCollections(shown, resetPage, isFiltering);
    }

    private void updateTabs(boolean isFiltering) {
        int left = (width - IMAGE_WIDTH) / 2 - xOffset - 30;
        int top = (height - IMAGE_HEIGHT) / 2 + 3;
        int row = 0;
        for (RecipeBookTabButton tab : tabButtons) {
            if (tab.getCategory() instanceof SearchRecipeBookCategory) {
                tab.visible = true;
                tab.setPosition(left, top + 27 * row++);
            } else if (tab.updateVisibility(book())) {
                tab.setPosition(left, top + 27 * row++);
                tab.startAnimation(book(), isFiltering);
            }
        }
    }

    /** Follows the player's book state and recounts the items when the inventory changed. */
    public void tick() {
        if (minecraft == null || minecraft.player == null) {
            return;
        }
        boolean open = isVisibleAccordingToBookData();
        if (isVisible() != open) {
            setVisible(open);
        }
        if (isVisible() && timesInventoryChanged != minecraft.player.getInventory().getTimesChanged()) {
            updateStackedContents();
            timesInventoryChanged = minecraft.player.getInventory().getTimesChanged();
        }
    }

    private void updateStackedContents() {
        fillStackedContents();
        updateCollections(false, book().isFiltering(menu.getRecipeBookType()));
    }

    /** A slot of the screen was clicked: a click in the crafting grid drops the ghost recipe. */
    public void slotClicked(@Nullable Slot slot) {
        if (slot != null && isCraftingSlot(slot)) {
            ghostSlots.clear();
            if (isVisible()) {
                updateStackedContents();
            }
        }
    }

    /** The known recipes changed. */
    public void recipesUpdated() {
        if (isVisible()) {
            boolean filtering = book().isFiltering(menu.getRecipeBookType());
            updateTabs(filtering);
            updateCollections(false, filtering);
        }
    }

    /** Whether the slot belongs to the grid the book fills. */
    protected abstract boolean isCraftingSlot(Slot slot);

    protected abstract WidgetSprites getFilterButtonTextures();

    protected abstract Component getRecipeFilterName();

    /** Selects the collection's displays that this book can place, counting the items at hand. */
    protected abstract void selectMatchingRecipes(RecipeCollection collection, StackedItemContents contents);

    /** Lays a recipe's ghost onto the grid slots. */
    protected abstract void fillGhostRecipe(GhostSlots ghostSlots, RecipeDisplay display, ContextMap context);

    /** Shows a recipe as a ghost on the grid (the server's answer to an uncraftable placement). */
    public void fillGhostRecipe(RecipeDisplay display) {
        ghostSlots.clear();
        if (minecraft == null || minecraft.level == null) {
            return;
        }
        fillGhostRecipe(ghostSlots, display, SlotDisplayContext.fromLevel(minecraft.level));
    }

    /** Whether the panel sits next to the container rather than over it. */
    public boolean isOffsetNextToMainGUI() {
        return xOffset == OFFSET_X_POSITION;
    }

    // ---- drawing ----

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!isVisible()) {
            return;
        }
        int left = (width - IMAGE_WIDTH) / 2 - xOffset;
        int top = (height - IMAGE_HEIGHT) / 2;
        graphics.blit(RenderPipelines.GUI_TEXTURED, RECIPE_BOOK_LOCATION, left, top, 1.0F, 1.0F,
                IMAGE_WIDTH, IMAGE_HEIGHT, 256, 256);
        searchBox.extractRenderState(graphics, mouseX, mouseY, partialTick);
        for (RecipeBookTabButton tab : tabButtons) {
            tab.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        filterButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
        recipeBookPage.extractRenderState(graphics, left, top, mouseX, mouseY, partialTick);
    }

    /** The hovered recipe's tooltip, and the filter button's. */
    public void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY, @Nullable Slot hoveredSlot) {
        // The hovered slot passed in is not used in this stub, so no tooltip appears for a ghost
        // item. The game's component also draws the tooltip of the ghost item under the hovered
        // slot.
        if (!isVisible()) {
            return;
        }
        recipeBookPage.extractTooltip(graphics, mouseX, mouseY);
        if (filterButton.isMouseOver(mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(minecraft.font, getRecipeFilterName(), mouseX, mouseY);
        }
    }

    /** The ghost recipe over the grid (drawn relative to the container image). */
    public void extractGhostRecipe(GuiGraphicsExtractor graphics, boolean isBiggerResultSlot) {
        ghostSlots.extractRenderState(graphics, isBiggerResultSlot);
    }

    // ---- input ----

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isVisible() || minecraft.player.isSpectator()) {
            return false;
        }
        int left = (width - IMAGE_WIDTH) / 2 - xOffset;
        int top = (height - IMAGE_HEIGHT) / 2;
        if (recipeBookPage.mouseClicked(event, left, top, IMAGE_WIDTH, IMAGE_HEIGHT, doubleClick)) {
            RecipeDisplayId recipe = recipeBookPage.getLastClickedRecipe();
            RecipeCollection collection = recipeBookPage.getLastClickedRecipeCollection();
            if (recipe != null && collection != null) {
                if (!tryPlaceRecipe(collection, recipe, event.hasShiftDown())) {
                    return false;
                }
                if (!isOffsetNextToMainGUI()) {
                    setVisible(false);
                }
            }
            return true;
        }
        if (searchBox.mouseClicked(event, doubleClick)) {
            searchBox.setFocused(true);
            return true;
        }
        searchBox.setFocused(false);
        if (filterButton.mouseClicked(event, doubleClick)) {
            sendUpdateSettings();
            updateCollections(false, book().isFiltering(menu.getRecipeBookType()));
            return true;
        }
        for (RecipeBookTabButton tab : tabButtons) {
            if (tab.mouseClicked(event, doubleClick)) {
                if (selectedTab != tab) {
                    if (selectedTab != null) {
                        selectedTab.setStateTriggered(false);
                    }
                    selectedTab = tab;
                    tab.setStateTriggered(true);
                    updateCollections(true, book().isFiltering(menu.getRecipeBookType()));
                }
                return true;
            }
        }
        return false;
    }

    private boolean tryPlaceRecipe(RecipeCollection collection, RecipeDisplayId recipe, boolean useMaxItems) {
        if (!collection.isCraftable(recipe) && recipe.equals(lastPlacedRecipe)) {
            return false;
        }
        lastPlacedRecipe = recipe;
        ghostSlots.clear();
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handlePlaceRecipe(minecraft.player.containerMenu.containerId, recipe, useMaxItems);
        }
        return true;
    }

    /**
     * Whether a click at the point misses both the container image at (x, y) of the given size and
     * the open book panel with its tabs.
     */
    public boolean hasClickedOutside(double mouseX, double mouseY, int x, int y, int width, int height) {
        if (!isVisible()) {
            return true;
        }
        boolean outsideImage = mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height;
        int bookLeft = (this.width - IMAGE_WIDTH) / 2 - xOffset;
        int bookTop = (this.height - IMAGE_HEIGHT) / 2;
        boolean insideBook = mouseX >= bookLeft && mouseX < bookLeft + IMAGE_WIDTH
                && mouseY >= bookTop && mouseY < bookTop + IMAGE_HEIGHT;
        boolean onTab = false;
        for (RecipeBookTabButton tab : tabButtons) {
            onTab |= tab.isMouseOver(mouseX, mouseY);
        }
        return outsideImage && !insideBook && !onTab;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        ignoreTextInput = false;
        if (!isVisible() || minecraft.player.isSpectator()) {
            return false;
        }
        if (event.isEscape() && !isOffsetNextToMainGUI()) {
            setVisible(false);
            return true;
        }
        if (searchBox.keyPressed(event)) {
            checkSearchStringUpdate();
            return true;
        }
        // In this stub every key stops here while the search box is focused, Escape included, so
        // Escape never reaches the screen's own key handling. The game lets Escape through at this
        // check.
        if (searchBox.isFocused() && searchBox.isVisible()) {
            return true;
        }
        if (minecraft.options.keyChat.matches(event) && !searchBox.isFocused()) {
            ignoreTextInput = true;
            searchBox.setFocused(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (ignoreTextInput || !isVisible() || minecraft.player.isSpectator()) {
            return false;
        }
        if (searchBox.charTyped(event)) {
            checkSearchStringUpdate();
            return true;
        }
        return false;
    }

    private void checkSearchStringUpdate() {
        String search = searchBox.getValue().toLowerCase(Locale.ROOT);
        if (!search.equals(lastSearch)) {
            updateCollections(false, book().isFiltering(menu.getRecipeBookType()));
            lastSearch = search;
        }
    }

    @Override
    public void setFocused(boolean focused) {
    }

    @Override
    public boolean isFocused() {
        return false;
    }

    /**
     * A tab's icons (a second icon is optional) and its category: a
     * {@link SearchRecipeBookCategory} or a recipe book category.
     */
    public record TabInfo(ItemStack primaryIcon, Optional<ItemStack> secondaryIcon, Object category) {

        public TabInfo(SearchRecipeBookCategory category) {
            this(ItemStack.EMPTY, Optional.empty(), category);
        }

        public TabInfo(Item icon, RecipeBookCategory category) {
            this(new ItemStack(icon), Optional.empty(), category);
        }

        public TabInfo(Item primaryIcon, Item secondaryIcon, RecipeBookCategory category) {
            this(new ItemStack(primaryIcon), Optional.of(new ItemStack(secondaryIcon)), category);
        }
    }
}
