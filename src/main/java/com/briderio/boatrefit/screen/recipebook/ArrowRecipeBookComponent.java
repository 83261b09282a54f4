/*
 * Runs the client side of the docked arrow recipe panel. Arrow groups are gathered once through
 * ArrowRecipeGatherer. Each refresh then recomputes which groups show, from the player's
 * inventory, the grid contents, the search text and the craftable-only filter, and hands them to
 * the recipe page. Refresh runs on layout, recipe updates, owned slot clicks, search input and
 * filter toggles, and in tick only when the inventory change counter moves. Clicking a virtual
 * tipped arrow sends a PlaceTippedArrowPayload to the server, while other recipes go through the
 * vanilla place-recipe call; virtualById is rebuilt with the groups and is how a clicked id is
 * known to be virtual.
 */
package com.briderio.boatrefit.screen.recipebook;

import com.briderio.boatrefit.network.NetworkHandler;
import com.briderio.boatrefit.network.PlaceTippedArrowPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * 箭配方面板的客户端逻辑：在库存变化 / 搜索框输入时重算可见箭分组，并处理点击放置。
 *
 * <p>箭分组由 {@link ArrowRecipeGatherer} 收集：可见的原版箭配方，加上每种药水一个虚拟药箭配方。</p>
 */
public class ArrowRecipeBookComponent extends DockedRecipeBookComponent {
    /**
     * An empty list means the groups have not been gathered: refresh gathers whenever it finds
     * this empty, and recipesUpdated empties it to force that.
     */
    private List<ArrowRecipeCollection> arrowCollections = List.of();
    /** 虚拟食谱 id -> 对应虚拟药箭配方，供点击放置时查 potionId。 */
    private final Map<RecipeDisplayId, VirtualTippedArrowRecipe> virtualById = new HashMap<>();
    /**
     * Last inventory change counter seen; tick compares against it so refresh runs only after a
     * real change.
     */
    private int invTimesChanged;
    @Nullable
    private RecipeDisplayId lastPlacedArrow;
    /**
     * Read on every gridSlots call, so the slot list always comes from the supplier rather than a
     * stored copy.
     */
    private final Supplier<List<Slot>> gridSlotsProvider;

    public ArrowRecipeBookComponent(Supplier<List<Slot>> gridSlotsProvider) {
        super(176);
        this.gridSlotsProvider = gridSlotsProvider;
    }

    @Override
    protected List<Slot> gridSlots() {
        return this.gridSlotsProvider.get();
    }

    @Override
    protected void onLayoutUpdated() {
        // 我们的分组没有 tab，不用基类的那套 tab 派生
        this.tabButtons.clear();
        // Seeding the counter here stops the next tick from refreshing again for the state the
        // refresh below already covers.
        if (this.minecraft != null && this.minecraft.player != null) {
            this.invTimesChanged = this.minecraft.player.getInventory().getTimesChanged();
        }
        this.refresh(false);
    }

    @Override
    public void recipesUpdated() {
        this.arrowCollections = List.of(); // 可见食谱变了：下次 refresh 重新收集
        this.virtualById.clear();
        // A hidden panel skips the work; the emptied list makes its next refresh gather again.
        if (this.isVisible()) {
            this.refresh(false);
        }
    }

    @Override
    protected void onOwnedSlotClicked() {
        this.refresh(false);
    }

    /**
     * Rebuilds the shown groups: gathers them if needed, counts available ingredients, lets each
     * group mark selected and craftable recipes, then drops groups with nothing selected, groups
     * missing the search, and, while the book filters to craftable, groups with nothing craftable.
     * Does nothing while level, player or search box is missing.
     */
    private void refresh(boolean stayOnFirstPage) {
        if (this.minecraft == null || this.minecraft.level == null || this.minecraft.player == null || this.searchBox == null) {
            return;
        }
        if (this.arrowCollections.isEmpty()) {
            // 可见的箭配方 + 每种药水一个虚拟药箭配方
            this.arrowCollections = ArrowRecipeGatherer.gather(this.minecraft.level, this.minecraft.player.getRecipeBook());
            this.virtualById.clear();
            // Each recipe id of a virtual group maps to that group's virtual recipe, so
            // mouseClicked can tell a virtual entry from a vanilla one by id alone.
            for (ArrowRecipeCollection c : this.arrowCollections) {
                VirtualTippedArrowRecipe vr = c.virtual();
                if (vr != null) {
                    for (RecipeDisplayEntry e : c.getRecipes()) {
                        this.virtualById.put(e.id(), vr);
                    }
                }
            }
        }

        // Counted afresh each refresh, so craftability always reflects the current inventory and
        // grid.
        StackedItemContents items = new StackedItemContents();
        this.minecraft.player.getInventory().fillStackedContents(items);
        // 需看见网格内已填物品的材料，CRAFTABLE 标签才能亮
        this.menu.fillCraftSlotsStackedContents(items);
        // 铁粒兼容：铁粒也算作燧石
        this.accountIronNuggetAsFlint(items);

        for (ArrowRecipeCollection collection : this.arrowCollections) {
            // The accept-all filter selects every recipe; only the material check decides what is
            // craftable.
            collection.selectRecipes(items, d -> true);
        }

        List<ArrowRecipeCollection> toShow = new ArrayList<>(this.arrowCollections);
        // With the accept-all filter this only hides groups that have no recipes at all.
        toShow.removeIf(c -> !c.hasAnySelected());

        // Trimmed and lowercased with Locale.ROOT, so " Swift " becomes "swift" whatever the
        // default locale.
        String query = this.searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        if (!query.isEmpty()) {
            // 复用原版树搜索拿到原版箭配方 id；虚拟药箭按名称匹配
            Set<RecipeDisplayId> treeHits = new HashSet<>();
            // Without a connection treeHits stays empty, and only virtual groups can match.
            if (this.minecraft.getConnection() != null) {
                this.minecraft.getConnection().searchTrees().recipes().search(query).stream()
                        .flatMap(c -> c.getRecipes().stream())
                        .map(RecipeDisplayEntry::id)
                        .forEach(treeHits::add);
            }
            toShow.removeIf(c -> !this.isSearchHit(c, treeHits, query));
        }

        RecipeBookType bookType = this.menu.getRecipeBookType();
        // Reads the book's craftable-only toggle for this menu's book type; the same flag is
        // passed to the page.
        boolean onlyCraftable = this.minecraft.player.getRecipeBook().isFiltering(bookType);
        if (onlyCraftable) {
            toShow.removeIf(c -> !c.hasCraftable());
        }
        this.recipeBookPage.updateCollections(new ArrayList<>(toShow), stayOnFirstPage, onlyCraftable);
    }

    /** 铁粒视为燧石：把背包和网格里的铁粒数量额外记到燧石名下。 */
    private void accountIronNuggetAsFlint(StackedItemContents contents) {
        // Total nuggets across inventory and grid, recorded as one flint stack of that size; 3
        // nuggets in the inventory plus 2 in the grid count as 5 extra flint on top of any real
        // flint.
        int iron = 0;
        Inventory inv = this.minecraft.player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(Items.IRON_NUGGET)) {
                iron += s.getCount();
            }
        }
        for (Slot slot : this.gridSlots()) { // 铁粒可能已放在网格里
            ItemStack s = slot.getItem();
            if (s.is(Items.IRON_NUGGET)) {
                iron += s.getCount();
            }
        }
        // With no nuggets nothing is recorded, so no empty flint stack enters the counts.
        if (iron > 0) {
            contents.accountStack(new ItemStack(Items.FLINT, iron), iron);
        }
    }

    /**
     * Virtual groups match when their search name contains the query as a substring; other groups
     * match when any of their recipe ids came back from the vanilla search tree.
     */
    private boolean isSearchHit(ArrowRecipeCollection c, Set<RecipeDisplayId> treeHits, String query) {
        VirtualTippedArrowRecipe vr = c.virtual();
        if (vr != null) {
            return vr.searchName().contains(query);
        }
        for (RecipeDisplayEntry e : c.getRecipes()) {
            if (treeHits.contains(e.id())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Spectators get no panel interaction; returning false lets the click go elsewhere.
        if (!this.isVisible() || this.minecraft.player.isSpectator()) {
            return false;
        }
        // The panel area is centred on the screen and then shifted left by xOffset; integer
        // division drops an odd half pixel.
        int areaLeft = (this.width - IMAGE_WIDTH) / 2 - this.xOffset;
        int areaTop = (this.height - IMAGE_HEIGHT) / 2;
        if (this.recipeBookPage.mouseClicked(event, areaLeft, areaTop, IMAGE_WIDTH, IMAGE_HEIGHT, doubleClick)) {
            RecipeDisplayId id = this.recipeBookPage.getLastClickedRecipe();
            RecipeCollection collection = this.recipeBookPage.getLastClickedRecipeCollection();
            // A click the page consumed without a recipe is still reported as handled.
            if (id == null || collection == null) {
                return true;
            }
            VirtualTippedArrowRecipe vr = this.virtualById.get(id);
            if (vr != null) {
                // 虚拟药箭：交由服务端放置
                if (!collection.isCraftable(id) && id.equals(this.lastPlacedArrow)) {
                    return false;
                }
                this.lastPlacedArrow = id;
                this.clearGhost();
                // The server does the placing, identified by the open container id and the potion
                // id.
                NetworkHandler.sendToServer(new PlaceTippedArrowPayload(this.minecraft.player.containerMenu.containerId, vr.potionId()));
                // 材料不足时显示鬼影配方
                if (!collection.isCraftable(id)) {
                    this.fillGhostRecipe(vr.buildDisplay());
                }
                return true;
            }
            // 普通配方
            if (!collection.isCraftable(id) && id.equals(this.lastPlacedArrow)) {
                return false;
            }
            this.lastPlacedArrow = id;
            this.clearGhost();
            // The shift state is forwarded with the place request.
            this.minecraft.gameMode.handlePlaceRecipe(this.minecraft.player.containerMenu.containerId, id, event.hasShiftDown());
            return true;
        }

        // A click in the search box focuses it; any other click below clears that focus.
        if (this.searchBox.mouseClicked(event, doubleClick)) {
            this.searchBox.setFocused(true);
            return true;
        }
        this.searchBox.setFocused(false);
        if (this.filterButton.mouseClicked(event, doubleClick)) {
            // The filter toggle is sent to the server, and the list is rebuilt so it reflects the
            // new filter state.
            this.sendUpdateSettings();
            this.refresh(false);
            return true;
        }
        return false;
    }

    /**
     * 支持鼠标滚轮翻页（向下 = 下一页，向上 = 上一页）。
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // A purely horizontal scroll has scrollY of zero and does not page.
        if (!this.isVisible() || scrollY == 0.0) {
            return false;
        }
        int areaLeft = (this.width - IMAGE_WIDTH) / 2 - this.xOffset;
        int areaTop = (this.height - IMAGE_HEIGHT) / 2;
        // Bounds are inclusive, so the panel's edge pixels still count as inside.
        if (mouseX < areaLeft || mouseX > areaLeft + IMAGE_WIDTH || mouseY < areaTop || mouseY > areaTop + IMAGE_HEIGHT) {
            return false;
        }
        // A negative scrollY (wheel down) picks the forward button, a positive one the back
        // button.
        ImageButton arrow = scrollY < 0.0
                ? this.recipeBookPage.forwardButton : this.recipeBookPage.backButton;
        // A hidden button means there is no page in that direction, so the scroll is not consumed.
        if (!arrow.visible) {
            return false;
        }
        double ax = arrow.getX() + arrow.getWidth() / 2.0;
        double ay = arrow.getY() + arrow.getHeight() / 2.0;
        // Builds a left click at the button's centre, the one button it takes, so the page's own
        // paging logic runs. Returns false when the button does not take the click.
        return this.recipeBookPage.mouseClicked(new MouseButtonEvent(ax, ay, new MouseButtonInfo(GLFW.GLFW_MOUSE_BUTTON_LEFT, 0)), areaLeft, areaTop, IMAGE_WIDTH, IMAGE_HEIGHT, false);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!this.isVisible() || this.minecraft.player.isSpectator()) {
            return false;
        }
        if (event.isEscape()) {
            // 面板紧贴主界面时不收起，返回 false 让 ESC 照常处理
            if (!this.isOffsetNextToMainGUI()) {
                this.setVisible(false);
                return true;
            }
            return false;
        }
        // The search box took the key, which may have changed its text, so the list is filtered
        // again.
        if (this.searchBox.keyPressed(event)) {
            this.refresh(false);
            return true;
        }
        if (this.searchBox.isFocused() && this.searchBox.isVisible()) {
            return true; // 焦点在搜索框时吞掉按键
        }
        if (this.minecraft.options.keyChat.matches(event) && !this.searchBox.isFocused()) {
            this.searchBox.setFocused(true); // 聊天键：聚焦搜索而非打开聊天
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!this.isVisible() || this.minecraft.player.isSpectator()) {
            return false;
        }
        // Each character accepted by the search box refilters at once.
        if (this.searchBox.charTyped(event)) {
            this.refresh(false);
            return true;
        }
        return false;
    }

    @Override
    public void tick() {
        // 面板可见性与配方书的打开状态保持同步
        boolean bookOpen = this.minecraft.player.getRecipeBook().isOpen(this.menu.getRecipeBookType());
        // setVisible is called only when the state differs, not on every tick.
        if (this.isVisible() != bookOpen) {
            this.setVisible(bookOpen);
        }
        if (this.isVisible() && this.invTimesChanged != this.minecraft.player.getInventory().getTimesChanged()) {
            this.invTimesChanged = this.minecraft.player.getInventory().getTimesChanged();
            this.refresh(false); // 仅库存真正变化才重算
        }
    }
}
