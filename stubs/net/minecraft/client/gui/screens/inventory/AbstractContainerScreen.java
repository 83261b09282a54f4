// Stand-in for Minecraft's AbstractContainerScreen: the screen of a container menu, with its slots, labels, clicks and tooltips.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The container image ({@link #imageWidth} by {@link #imageHeight}) is centred on the screen at
 * {@link #leftPos}, {@link #topPos}. Slots and labels are drawn relative to that corner. A click on
 * a slot, or outside the image, goes to the menu through the client's game mode, as the game's
 * container click packet would.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    public static final Identifier INVENTORY_LOCATION =
            Identifier.withDefaultNamespace("textures/gui/container/inventory.png");
    private static final int LABEL_COLOR = 0xFF404040;
    private static final int SLOT_HIGHLIGHT_COLOR = 0x80FFFFFF;

    public int imageWidth;
    public int imageHeight;
    public int titleLabelX;
    public int titleLabelY;
    public int inventoryLabelX;
    public int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    @Nullable
    protected Slot hoveredSlot;
    public int leftPos;
    public int topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        this(menu, playerInventory, title, 176, 166);
    }

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = imageHeight - 94;
        this.playerInventoryTitle = Component.translatable("container.inventory");
    }

    @Override
    protected void init() {
        this.leftPos = (this.width - this.imageWidth) / 2;
        this.topPos = (this.height - this.imageHeight) / 2;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    // ---- drawing ----

    /** The whole frame: contents, then the carried item and the hovered slot's tooltip. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractContents(graphics, mouseX, mouseY, partialTick);
        extractCarriedItem(graphics, mouseX, mouseY);
        extractTooltip(graphics, mouseX, mouseY);
    }

    /** Background and widgets, then slots and labels translated to the image corner. */
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        hoveredSlot = getHoveredSlot(mouseX, mouseY);
        extractSlots(graphics, mouseX, mouseY);
        extractLabels(graphics, mouseX, mouseY);
        graphics.pose().popMatrix();
    }

    /** Every active slot's item, and a highlight on the hovered slot (image-relative). */
    protected void extractSlots(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) {
                continue;
            }
            extractSlot(graphics, slot, mouseX, mouseY);
            if (slot == hoveredSlot) {
                graphics.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, SLOT_HIGHLIGHT_COLOR);
            }
        }
    }

    /** One slot's item (image-relative). */
    protected void extractSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY) {
        graphics.item(slot.getItem(), slot.x, slot.y);
    }

    /** The title and the inventory title (image-relative). */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, LABEL_COLOR, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, LABEL_COLOR, false);
    }

    /** The stack on the cursor, centred on it. */
    protected void extractCarriedItem(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty()) {
            graphics.item(carried, mouseX - 8, mouseY - 8);
        }
    }

    /** The hovered slot's item tooltip, when nothing is carried. */
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (hoveredSlot != null && hoveredSlot.hasItem() && menu.getCarried().isEmpty()) {
            graphics.setTooltipForNextFrame(font, hoveredSlot.getItem(), mouseX, mouseY);
        }
    }

    // ---- slots and clicks ----

    @Nullable
    private Slot getHoveredSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }

    /** Whether the mouse (screen coordinates) is over the slot's 18 by 18 frame. */
    protected boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - leftPos;
        double y = mouseY - topPos;
        return x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17;
    }

    /** Whether a click at the given point misses the container image. */
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop) {
        return mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + imageWidth || mouseY >= guiTop + imageHeight;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        int button = event.button();
        if (button != 0 && button != 1) {
            return false;
        }
        Slot slot = getHoveredSlot(event.x(), event.y());
        int slotId;
        if (slot != null) {
            slotId = slot.index;
        } else if (hasClickedOutside(event.x(), event.y(), leftPos, topPos)) {
            slotId = AbstractContainerMenu.SLOT_CLICKED_OUTSIDE;
        } else {
            return false;
        }
        ContainerInput input = slot != null && event.hasShiftDown() ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP;
        slotClicked(slot, slotId, button, input);
        return true;
    }

    /** Sends a slot click to the menu, as the game's container click packet. */
    protected void slotClicked(@Nullable Slot slot, int slotId, int mouseButton, ContainerInput type) {
        if (slot != null) {
            slotId = slot.index;
        }
        if (minecraft != null && minecraft.gameMode != null && minecraft.player != null) {
            minecraft.gameMode.handleContainerInput(menu.containerId, slotId, mouseButton, type, minecraft.player);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) {
            return true;
        }
        if (minecraft != null && minecraft.options.keyInventory.matches(event)) {
            onClose();
            return true;
        }
        return false;
    }

    // ---- lifecycle ----

    @Override
    public void tick() {
        containerTick();
    }

    /** Per-tick work of the container screen. */
    protected void containerTick() {
    }

    /** Closes the container (client and server side) and the screen. */
    @Override
    public void onClose() {
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.closeContainer();
        }
        hoveredSlot = null;
        super.onClose();
    }

    @Override
    public void removed() {
        if (minecraft != null && minecraft.player != null) {
            menu.removed(minecraft.player);
        }
    }
}
