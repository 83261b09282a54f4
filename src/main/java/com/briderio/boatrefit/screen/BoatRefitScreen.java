/*
 * This is the boat refit container screen. It holds the state that its helper classes
 * BoatScreenBackground, BoatScreenInput, RefitSlotTips and WorkstationTabOverlay are handed: the
 * hull-skin flag, preview drag fields, one renderer per function and two recipe books. init places
 * both books and two book buttons and registers a slot listener. Each tick, containerTick compares
 * the stern function type and workstation tab with the last values seen and closes text boxes and
 * books when either changes. Drawing runs in three layers: background and slots, then the active
 * book, tabs and panel foregrounds, then the carried item and tooltips. Input goes to
 * BoatScreenInput first and reaches the vanilla handlers only if it is not consumed; activeBook
 * picks at most one book from the current tab.
 */
package com.briderio.boatrefit.screen;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.capability.BoatFunctionType;
import com.briderio.boatrefit.config.ScreenLayoutConfig;
import com.briderio.boatrefit.menu.BoatRefitMenu;
import com.briderio.boatrefit.menu.ws.WorkstationFeature;
import com.briderio.boatrefit.screen.recipebook.ArrowRecipeBookComponent;
import com.briderio.boatrefit.screen.recipebook.DockedRecipeBookComponent;
import com.briderio.boatrefit.screen.ws.AnvilRenderer;
import com.briderio.boatrefit.screen.ws.CartographyRenderer;
import com.briderio.boatrefit.screen.ws.FletchingRenderer;
import com.briderio.boatrefit.screen.ws.LoomRenderer;
import com.briderio.boatrefit.screen.ws.SmithingRenderer;
import com.briderio.boatrefit.screen.ws.StonecutterRenderer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

import org.jetbrains.annotations.Nullable;

/**
 * 船只换装主界面：只负责把各部件接在一起——背景（{@link BoatScreenBackground}）、输入
 * （{@link BoatScreenInput}）、槽位提示（{@link RefitSlotTips}）、工作台页签
 * （{@link WorkstationTabOverlay}）、各功能渲染器与两本配方书。
 */
public class BoatRefitScreen extends AbstractContainerScreen<BoatRefitMenu> implements RecipeUpdateListener {

    /** 外壳材料栏（槽 6）是否展开；展开时才显示该槽。 */
    static boolean hullSkinExpanded = false;
    /** BoatScreenBackground 绘制预览船时置为 true，渲染钩子据此区分预览与世界渲染。 */
    public static boolean renderingPreview = false;
    /**
     * Menu index of the hull material slot; extractSlot and isHovering hide it while
     * hullSkinExpanded is false, and isSkinSlotHovered reads its position.
     */
    static final int MATERIAL_SLOT_INDEX = 6;

    /**
     * Below this width an open book covers the panel, as on the vanilla crafting screen. Same limit
     * as the fletching screen: at 343 px the 176 px panel and the 147 px book (323 px together) fit
     * side by side with 20 px to spare.
     */
    static final int NARROW_WIDTH = 343;

    // ── 配方书 ──
    final BoatRefitRecipeBookComponent recipeBookComponent = new BoatRefitRecipeBookComponent();
    /**
     * Created in the constructor because its slot supplier reads the menu; the supplier runs on
     * each call, so it follows the menu's current fletching feature and yields an empty list when
     * there is none.
     */
    final ArrowRecipeBookComponent fletchingBook;
    /**
     * The two buttons share one position; updateBookButtons makes each visible only on its own
     * tab, so at most one shows.
     */
    private ImageButton craftBookButton;
    private ImageButton fletchingBookButton;
    /**
     * Set in init from NARROW_WIDTH and passed to both books; with a visible book it makes
     * extractRenderState draw the background only.
     */
    boolean widthTooNarrow;

    // ── 预览拖拽旋转 ──
    boolean dragging;
    /**
     * Drag state for the preview boat; dragging is cleared on every mouse release, and boatYRot
     * starts at 0.
     */
    double dragStartX;
    float dragStartRot;
    float boatYRot = 0.0F;

    // ── 各功能渲染器 ──
    final StonecutterRenderer stonecutterRenderer = new StonecutterRenderer();
    final LoomRenderer loomRenderer = new LoomRenderer();
    final AnvilRenderer anvilRenderer = new AnvilRenderer();
    final SmithingRenderer smithingRenderer = new SmithingRenderer();
    final CartographyRenderer cartographyRenderer = new CartographyRenderer();
    final FletchingRenderer fletchingRenderer = new FletchingRenderer();
    /**
     * The anvil and dropper renderers are closed by deactivatePanels, the stonecutter and loom
     * renderers get every mouse release, and the smithing renderer is ticked each container tick.
     */
    final DropperRenderer dropperRenderer = new DropperRenderer();
    final BedRenderer bedRenderer = new BedRenderer();

    /** Stern type and workstation tab last seen, to notice a tab change. */
    private BoatFunctionType lastType;
    /**
     * Starts at -1 and is replaced in init with the menu's tab, so the first containerTick sees no
     * change.
     */
    private byte lastTab = -1;

    /** Feeds slot changes to the anvil renderer, which refreshes its rename box. */
    private final ContainerListener slotListener = new ContainerListener() {
        @Override
        public void slotChanged(AbstractContainerMenu changedMenu, int slotIndex, ItemStack stack) {
            // The changedMenu argument is ignored; the screen's own menu is passed with the slot
            // looked up by the reported index.
            anvilRenderer.onSlotChanged(menu, menu.getSlot(slotIndex), stack);
        }

        // Data-slot changes are ignored; only item changes reach the anvil renderer.
        @Override
        public void dataChanged(AbstractContainerMenu changedMenu, int index, int value) {
        }
    };

    /**
     * Width is fixed at 176 px; height is read from the layout config once, when the screen is
     * built.
     */
    public BoatRefitScreen(BoatRefitMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, ScreenLayoutConfig.get().imageHeight);
        this.fletchingBook = new ArrowRecipeBookComponent(() -> {
            // 制箭台页签（8）的槽位
            WorkstationFeature feature = menu.getFeature(WorkstationBlock.TAB_FLETCHING);
            return feature != null ? feature.getOwnedSlots() : List.of();
        });
    }

    // ── 供各部件使用的访问器 ──

    BoatRefitMenu menu() { return this.menu; }
    /**
     * Package-private getters for the protected screen fields, for the classes in this package
     * that take the screen as an argument.
     */
    int guiLeft() { return this.leftPos; }
    int guiTop() { return this.topPos; }
    int imageW() { return this.imageWidth; }
    int imageH() { return this.imageHeight; }
    Font font() { return this.font; }
    Minecraft mc() { return this.minecraft; }
    int screenWidth() { return this.width; }
    int screenHeight() { return this.height; }

    /**
     * 材料栏展开按钮：材料槽右侧。
     *
     * <p>The 5 px square sits 2 px right of the slot's 18 px frame, level with the slot's middle:
     * the material slot at (76, 13) puts it at (95, 19) to (99, 23).
     */
    int skinToggleX() { return ScreenLayoutConfig.get().material.x + 19; }
    int skinToggleY() { return ScreenLayoutConfig.get().material.y + 6; }

    /**
     * The bounds are half-open, 5 px each way: with leftPos 100 and toggle x 95, x from 195 up to
     * but not including 200 counts.
     */
    boolean isSkinToggleHovered(double mouseX, double mouseY) {
        int x = this.leftPos + skinToggleX();
        int y = this.topPos + skinToggleY();
        return mouseX >= x && mouseX < x + 5 && mouseY >= y && mouseY < y + 5;
    }

    /**
     * Slot x and y are panel-relative; this tests the frame area whether or not the section is
     * expanded, while isHovering is the method that hides the slot.
     */
    boolean isSkinSlotHovered(double mouseX, double mouseY) {
        Slot slot = this.menu.slots.get(MATERIAL_SLOT_INDEX);
        int x = this.leftPos + slot.x;
        int y = this.topPos + slot.y;
        // 槽框 18×18：16 px 物品区外各扩 1 px
        return mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17;
    }

    /**
     * Workstation mode is checked first, so the tab value alone never selects the crafting book.
     */
    boolean isOnCraftingTab() {
        // 页签 0：工作台
        return this.menu.isWorkstationMode() && this.menu.getCurrentWorkstationTab() == WorkstationBlock.TAB_CRAFTING;
    }

    boolean isOnFletchingTab() {
        // 页签 8：制箭台
        return this.menu.isWorkstationMode() && this.menu.getCurrentWorkstationTab() == WorkstationBlock.TAB_FLETCHING;
    }

    /** 当前页签的配方书；其它页签为 null。 */
    @Nullable
    private DockedRecipeBookComponent activeBook() {
        // A tab holds one value, so at most one of these checks is true.
        if (isOnCraftingTab()) return recipeBookComponent;
        if (isOnFletchingTab()) return fletchingBook;
        return null;
    }

    // ── 生命周期 ──

    @Override
    protected void init() {
        // super.init sets leftPos and topPos, which the button positions below read, so it has to
        // run first.
        super.init();
        // 两本配方书
        this.widthTooNarrow = this.width < NARROW_WIDTH;
        this.recipeBookComponent.init(this.width, this.height, this.minecraft, this.widthTooNarrow);
        this.fletchingBook.init(this.width, this.height, this.minecraft, this.widthTooNarrow);
        // addWidget registers the books for input only; they are drawn by extractRenderState, not
        // as renderables.
        this.addWidget(this.recipeBookComponent);
        this.addWidget(this.fletchingBook);
        // Both toggles sit where the crafting table's book button is, on the workstation panel;
        // only the active tab's one is shown.
        int buttonY = this.topPos + ScreenLayoutConfig.get().recipeBookY;
        this.craftBookButton = this.addRenderableWidget(new ImageButton(
                this.leftPos + 5, buttonY, 20, 18,
                RecipeBookComponent.RECIPE_BUTTON_SPRITES,
                button -> this.recipeBookComponent.toggleVisibility()));
        this.fletchingBookButton = this.addRenderableWidget(new ImageButton(
                this.leftPos + 5, buttonY, 20, 18,
                RecipeBookComponent.RECIPE_BUTTON_SPRITES,
                button -> this.fletchingBook.toggleVisibility()));
        // Sets button visibility before the first tick, so the screen opens with the correct
        // button.
        updateBookButtons();
        // Paired with removeSlotListener in removed(); without the removal the menu would keep
        // calling into a closed screen.
        this.menu.addSlotListener(this.slotListener);
        // Seeding the last-seen values here stops the first tick from treating the opening tab as
        // a change.
        this.lastType = this.menu.getFunctionType();
        this.lastTab = this.menu.getCurrentWorkstationTab();
    }

    private void updateBookButtons() {
        this.craftBookButton.visible = isOnCraftingTab();
        this.fletchingBookButton.visible = isOnFletchingTab();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // 功能或页签变了：收起输入框和配方书
        BoatFunctionType type = this.menu.getFunctionType();
        byte tab = this.menu.getCurrentWorkstationTab();
        // Panels are closed once per change; while type and tab stay the same, open text boxes and
        // books are left alone.
        if (type != this.lastType || tab != this.lastTab) {
            this.lastType = type;
            this.lastTab = tab;
            deactivatePanels();
        }
        // Runs every tick, not only on a change, so button visibility follows the tab within one
        // tick.
        updateBookButtons();
        this.smithingRenderer.tick(this.menu);
        this.recipeBookComponent.tick();
        this.fletchingBook.tick();
    }

    /** Tab change or close: text boxes lose focus and both books hide. */
    private void deactivatePanels() {
        // Text boxes lose focus before the books are force-hidden; both books are hidden even if
        // only one was active.
        this.anvilRenderer.deactivate(this);
        this.dropperRenderer.deactivate(this);
        this.recipeBookComponent.forceHidden();
        this.fletchingBook.forceHidden();
    }

    @Override
    public void removed() {
        // Panels are closed and the listener removed before super.removed, while the menu is still
        // in use.
        deactivatePanels();
        this.menu.removeSlotListener(this.slotListener);
        super.removed();
    }

    // ── 配方书回调 ──

    @Override
    public void recipesUpdated() {
        // Both books are updated, even the inactive one, so it is current when its tab is opened.
        this.recipeBookComponent.recipesUpdated();
        this.fletchingBook.recipesUpdated();
    }

    @Override
    public void fillGhostRecipe(RecipeDisplay display) {
        // On tabs without a book the ghost recipe request is dropped.
        DockedRecipeBookComponent book = activeBook();
        if (book != null) book.fillGhostRecipe(display);
    }

    @Override
    protected void slotClicked(Slot slot, int slotId, int mouseButton, ContainerInput type) {
        // The vanilla click handling runs first, then the active book is told about the clicked
        // slot.
        super.slotClicked(slot, slotId, mouseButton, type);
        DockedRecipeBookComponent book = activeBook();
        if (book != null) book.slotClicked(slot);
    }

    // ── 绘制 ──

    @Override
    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY,
                                  float partialTick) {
        // The vanilla background runs first; BoatScreenBackground then draws the panel and preview
        // on top.
        super.extractBackground(guiGraphics, mouseX, mouseY, partialTick);
        // 背景：面板、槽框、功能贴图与预览船
        BoatScreenBackground.render(this, guiGraphics, partialTick, mouseX, mouseY);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY,
                                   float partialTick) {
        // The book is looked up once and reused for all three layers, so they agree within a
        // frame.
        DockedRecipeBookComponent book = activeBook();
        // With a narrow window and the book open, only the background is drawn.
        if (this.widthTooNarrow && book != null && book.isVisible()) {
            this.extractBackground(guiGraphics, mouseX, mouseY, partialTick);
        } else {
            super.extractContents(guiGraphics, mouseX, mouseY, partialTick);
        }
        // 配方书、页签与面板前景在容器之上
        guiGraphics.nextStratum();
        if (book != null) book.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        // The tab is read once, so tabs, anvil foreground and tooltips all use the same value.
        byte tab = this.menu.getCurrentWorkstationTab();
        if (this.menu.isWorkstationMode()) {
            WorkstationTabOverlay.renderTabs(this.leftPos, this.topPos, this.imageWidth,
                    guiGraphics, mouseX, mouseY, tab);
            // The anvil foreground draws only on the anvil tab in workstation mode.
            if (tab == WorkstationBlock.TAB_ANVIL) this.anvilRenderer.renderForeground(guiGraphics, mouseX, mouseY, partialTick);
        }
        if (this.menu.isDropperMode()) {
            this.dropperRenderer.renderForeground(guiGraphics, mouseX, mouseY, partialTick);
        }
        // 手持物品与各种提示在最上层
        guiGraphics.nextStratum();
        this.extractCarriedItem(guiGraphics, mouseX, mouseY);
        this.extractTooltip(guiGraphics, mouseX, mouseY);
        // The book receives the hovered slot so it can show tooltips for ghost items in that slot.
        if (book != null) book.extractTooltip(guiGraphics, mouseX, mouseY, this.hoveredSlot);
        if (this.menu.isWorkstationMode()) {
            WorkstationTabOverlay.renderTooltip(this.leftPos, this.topPos, this.imageWidth, this.font,
                    guiGraphics, mouseX, mouseY, tab);
            if (tab == WorkstationBlock.TAB_STONECUTTER) {
                this.stonecutterRenderer.renderTooltip(guiGraphics, this.menu, this.leftPos, this.topPos,
                        mouseX, mouseY);
            }
        }
        if (this.menu.isDropperMode()) {
            this.dropperRenderer.renderTooltip(this, guiGraphics, mouseX, mouseY);
        }
        // 空槽候选提示
        RefitSlotTips.HoverResult hover = RefitSlotTips.findHover(this, mouseX, mouseY);
        if (hover != null) RefitSlotTips.renderTooltip(this, guiGraphics, hover);
    }

    @Override
    protected void extractSlots(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        // Slots are drawn first so the ghost recipe overlays their contents.
        super.extractSlots(guiGraphics, mouseX, mouseY);
        DockedRecipeBookComponent book = activeBook();
        // The ghost recipe is drawn over the real slot contents.
        if (book != null) book.extractGhostRecipe(guiGraphics, true);
    }

    /** The material slot's item shows only while the hull skin section is expanded. */
    @Override
    protected void extractSlot(GuiGraphicsExtractor guiGraphics, Slot slot, int mouseX, int mouseY) {
        // While the section is collapsed the item is skipped entirely, so a stack in the slot
        // stays hidden.
        if (slot.index == MATERIAL_SLOT_INDEX && !hullSkinExpanded) return;
        super.extractSlot(guiGraphics, slot, mouseX, mouseY);
    }

    @Override
    protected boolean isHovering(Slot slot, double mouseX, double mouseY) {
        // Reporting no hover hides the slot from vanilla hover handling, highlight and tooltip
        // while collapsed.
        if (slot.index == MATERIAL_SLOT_INDEX && !hullSkinExpanded) return false;
        return super.isHovering(slot, mouseX, mouseY);
    }

    // ── 输入：先交给 BoatScreenInput，再交给父类 ──

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // BoatScreenInput returns true when it consumed the event; vanilla handling then does not
        // run.
        if (BoatScreenInput.mouseClicked(this, event, doubleClick)) return true;
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // The event's position and button are passed, not the drag deltas.
        if (BoatScreenInput.mouseDragged(this, event.x(), event.y(), event.button())) return true;
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Every release ends a preview drag and stops the stonecutter and loom drags, whatever
        // else handles the event; BoatScreenInput is not consulted.
        this.dragging = false;
        this.stonecutterRenderer.mouseReleased();
        this.loomRenderer.mouseReleased();
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (BoatScreenInput.mouseScrolled(this, mouseX, mouseY, scrollX, scrollY)) return true;
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (BoatScreenInput.keyPressed(this, event)) return true;
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (BoatScreenInput.charTyped(this, event)) return true;
        return super.charTyped(event);
    }

    /** Clicks inside the open recipe book or the dispenser side panel are not outside. */
    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop) {
        // Vanilla treats a click outside the panel as a drop of the carried stack, so the book and
        // side panel areas are excluded.
        if (BoatScreenInput.isInsideRecipeBook(this, mouseX, mouseY)) return false;
        // 发射器侧面板
        // BoatScreenBackground draws it 56 px wide, right up to the main panel, from 30 px below
        // its top for 58 px, so it ends at 30 + 58 = 88.
        if (this.menu.isDispenserActive()
                && mouseX >= guiLeft - 56 && mouseX < guiLeft
                && mouseY >= guiTop + 30 && mouseY < guiTop + 88) {
            return false;
        }
        // Any other position falls back to the vanilla panel bounds test.
        return super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop);
    }
}
