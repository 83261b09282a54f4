// Stand-in for Minecraft's CyclingSlotBackground: an empty slot's placeholder icon that cycles through a list.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Shows one of its icons in the menu slot with the given index while that slot is empty. The
 * icon moves on every 30 ticks; a new list starts again from its first icon.
 */
public class CyclingSlotBackground {
    private static final int ICON_CHANGE_TICK_RATE = 30;

    private final int slotIndex;
    private List<Identifier> icons = List.of();
    private int tick;
    private int iconIndex;

    public CyclingSlotBackground(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public void tick(List<Identifier> newIcons) {
        if (!icons.equals(newIcons)) {
            icons = List.copyOf(newIcons);
            iconIndex = 0;
            tick = 0;
        }
        if (!icons.isEmpty() && ++tick % ICON_CHANGE_TICK_RATE == 0) {
            iconIndex = (iconIndex + 1) % icons.size();
        }
    }

    /** The icon shown now, or null when there is none. */
    public Identifier currentIcon() {
        return icons.isEmpty() ? null : icons.get(iconIndex);
    }

    public void extractRenderState(AbstractContainerMenu menu, GuiGraphicsExtractor graphics, float partialTick,
                                   int left, int top) {
        Slot slot = menu.getSlot(slotIndex);
        if (icons.isEmpty() || slot.hasItem()) {
            return;
        }
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, icons.get(iconIndex), left + slot.x, top + slot.y, 16, 16);
    }
}
