/*
 * Standalone fletching screen: a 176x166 container drawn with the crafting table texture, a recipe
 * book component and a fixed +50% bonus label. The recipe book sees the menu through a reordered
 * slot list. It gets the first chance at mouse, scroll, key and character input, and it is told
 * about slot clicks, recipe updates and ticks. Rendering layers the container first, then the
 * book, then the carried item and tooltips, using separate strata.
 */
package com.briderio.boatrefit.screen;

import com.briderio.boatrefit.menu.WorkstationFletchingMenu;
import com.briderio.boatrefit.screen.recipebook.ArrowRecipeBookComponent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

public class WorkstationFletchingScreen extends AbstractContainerScreen<WorkstationFletchingMenu>
        implements RecipeUpdateListener {

    private static final Identifier CRAFTING_TABLE_LOCATION =
            Identifier.parse("textures/gui/container/crafting_table.png");

    private static final int BONUS_TEXT_COLOR = 0xFF66FF00;
    private static final int BONUS_TEXT_X = 148;
    private static final int BONUS_TEXT_Y = 40;

    private final ArrowRecipeBookComponent recipeBook;
    private ImageButton recipeBookButton;
    private boolean widthTooNarrow;

    public WorkstationFletchingScreen(WorkstationFletchingMenu menu,
                                       Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 166);
        this.titleLabelX = 10;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        // Places the inventory label at 166 - 94 = 72.
        this.inventoryLabelY = this.imageHeight - 94;
        // The supplier builds a fresh list on each call, with grid slots 1..9 first and output
        // slot 0 last, so the book sees a 10-slot layout with the result at index 9.
        this.recipeBook = new ArrowRecipeBookComponent(() -> {
            // Virtual 10-slot layout: 9 grid (menu slots 1-9) + 1 output (menu slot 0).
            List<Slot> virtual = new ArrayList<>(10);
            virtual.addAll(menu.slots.subList(1, 10));
            virtual.add(menu.slots.get(0));
            return virtual;
        });
    }

    @Override
    protected void init() {
        super.init();
        // The narrow check happens in init because the screen width is known there; it decides
        // both the book layout and how input and drawing behave below.
        this.widthTooNarrow = this.width < BoatRefitScreen.NARROW_WIDTH;
        this.recipeBook.init(this.width, this.height, this.minecraft, this.widthTooNarrow);
        this.addWidget(this.recipeBook);
        // The book is registered as a widget but starts hidden, and the recipe button at (5,34)
        // toggles it.
        this.recipeBook.forceHidden();
        this.addRenderableWidget(new ImageButton(
                this.leftPos + 5, this.topPos + 34, 20, 18,
                RecipeBookComponent.RECIPE_BUTTON_SPRITES,
                button -> this.recipeBook.toggleVisibility()));
    }

    @Override
    public void recipesUpdated() {
        this.recipeBook.recipesUpdated();
    }

    @Override
    public void fillGhostRecipe(RecipeDisplay display) {
        this.recipeBook.fillGhostRecipe(display);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        this.recipeBook.tick();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (this.recipeBook.mouseClicked(event, doubleClick)) {
            this.setFocused(this.recipeBook);
            return true;
        }
        // On a narrow screen the visible book covers the container, so clicks that miss the book
        // are swallowed instead of reaching the slots underneath.
        if (this.widthTooNarrow && this.recipeBook.isVisible()) return true;
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (this.recipeBook.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (this.recipeBook.keyPressed(event)) return true;
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (this.recipeBook.charTyped(event)) return true;
        return super.charTyped(event);
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop) {
        boolean outsideBook = this.recipeBook.hasClickedOutside(
                mouseX, mouseY, this.leftPos, this.topPos, this.imageWidth, this.imageHeight);
        // A click counts as outside only when it misses both the book and the container panel, so
        // clicking inside the book is not treated as outside.
        return outsideBook && super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop);
    }

    @Override
    protected void slotClicked(Slot slot, int slotId, int mouseButton, ContainerInput type) {
        super.slotClicked(slot, slotId, mouseButton, type);
        // The book is told about the click after normal slot handling, so it sees the slot after
        // the click has been processed.
        this.recipeBook.slotClicked(slot);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY,
                                    float partialTick) {
        // With a narrow screen and a visible book, only the background is drawn, which leaves out
        // the slots and labels that the book overlaps.
        if (this.widthTooNarrow && this.recipeBook.isVisible()) {
            this.extractBackground(guiGraphics, mouseX, mouseY, partialTick);
        } else {
            super.extractContents(guiGraphics, mouseX, mouseY, partialTick);
        }
        // Each nextStratum starts a new layer, so the book sits above the container and the
        // carried item and tooltips sit above the book.
        guiGraphics.nextStratum();
        this.recipeBook.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.nextStratum();
        this.extractCarriedItem(guiGraphics, mouseX, mouseY);
        this.extractTooltip(guiGraphics, mouseX, mouseY);
        this.recipeBook.extractTooltip(guiGraphics, mouseX, mouseY, this.hoveredSlot);

        // Draw the "+50%" bonus text
        guiGraphics.text(this.font,
                Component.literal("+50%").withStyle(ChatFormatting.GREEN),
                this.leftPos + BONUS_TEXT_X, this.topPos + BONUS_TEXT_Y,
                BONUS_TEXT_COLOR, false);
    }

    @Override
    protected void extractSlots(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        super.extractSlots(guiGraphics, mouseX, mouseY);
        // Ghost recipe items are drawn after the real slots, so they appear over them.
        this.recipeBook.extractGhostRecipe(guiGraphics, true);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY,
                                  float partialTick) {
        super.extractBackground(guiGraphics, mouseX, mouseY, partialTick);
        // Takes the whole 176x166 panel from the crafting table texture, starting at (0,0).
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, CRAFTING_TABLE_LOCATION,
                this.leftPos, this.topPos, 0.0f, 0.0f,
                this.imageWidth, this.imageHeight, 256, 256);
    }
}
