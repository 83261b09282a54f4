// Stand-in for Minecraft's AbstractRecipeBookScreen: a container screen with a recipe book panel and its toggle button.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

import org.jetbrains.annotations.Nullable;

/**
 * The recipe book gets mouse, key and typed input before the container. With the book open
 * beside it, the container image moves right; on a screen too narrow for both, the open book
 * covers the container and takes every click.
 */
public abstract class AbstractRecipeBookScreen<T extends RecipeBookMenu> extends AbstractContainerScreen<T>
        implements RecipeUpdateListener {
    private static final int MIN_WIDTH_FOR_BOOK_BESIDE = 379;

    private final RecipeBookComponent<?> recipeBookComponent;
    private boolean widthTooNarrow;
    @Nullable
    private ImageButton recipeBookButton;

    public AbstractRecipeBookScreen(T menu, RecipeBookComponent<?> recipeBookComponent, Inventory playerInventory,
                                    Component title) {
        super(menu, playerInventory, title);
        this.recipeBookComponent = recipeBookComponent;
    }

    @Override
    protected void init() {
        super.init();
        widthTooNarrow = width < MIN_WIDTH_FOR_BOOK_BESIDE;
        recipeBookComponent.init(width, height, minecraft, widthTooNarrow);
        leftPos = recipeBookComponent.updateScreenPosition(width, imageWidth);
        recipeBookButton = addRenderableWidget(new ImageButton(leftPos + 5, topPos + 34, 20, 18,
                RecipeBookComponent.RECIPE_BUTTON_SPRITES, button -> {
                    recipeBookComponent.toggleVisibility();
                    leftPos = recipeBookComponent.updateScreenPosition(width, imageWidth);
                    button.setPosition(leftPos + 5, topPos + 34);
                }));
        addWidget(recipeBookComponent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (recipeBookComponent.isVisible() && widthTooNarrow) {
            extractBackground(graphics, mouseX, mouseY, partialTick);
        } else {
            extractContents(graphics, mouseX, mouseY, partialTick);
        }
        graphics.nextStratum();
        recipeBookComponent.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.nextStratum();
        extractCarriedItem(graphics, mouseX, mouseY);
        extractTooltip(graphics, mouseX, mouseY);
        recipeBookComponent.extractTooltip(graphics, mouseX, mouseY, hoveredSlot);
    }

    @Override
    protected void extractSlots(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractSlots(graphics, mouseX, mouseY);
        recipeBookComponent.extractGhostRecipe(graphics, true);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (recipeBookComponent.mouseClicked(event, doubleClick)) {
            setFocused(recipeBookComponent);
            return true;
        }
        if (widthTooNarrow && recipeBookComponent.isVisible()) {
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        return recipeBookComponent.keyPressed(event) || super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        return recipeBookComponent.charTyped(event) || super.charTyped(event);
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop) {
        boolean outsideBook = recipeBookComponent.hasClickedOutside(mouseX, mouseY, leftPos, topPos, imageWidth,
                imageHeight);
        return outsideBook && super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop);
    }

    @Override
    protected void slotClicked(@Nullable Slot slot, int slotId, int mouseButton, ContainerInput type) {
        super.slotClicked(slot, slotId, mouseButton, type);
        recipeBookComponent.slotClicked(slot);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        recipeBookComponent.tick();
    }

    @Override
    public void recipesUpdated() {
        recipeBookComponent.recipesUpdated();
    }

    @Override
    public void fillGhostRecipe(RecipeDisplay display) {
        recipeBookComponent.fillGhostRecipe(display);
    }
}
