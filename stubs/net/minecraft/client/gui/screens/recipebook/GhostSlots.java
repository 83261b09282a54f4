// Stand-in for Minecraft's GhostSlots: the faded preview of a recipe's items laid over a crafting grid.
package net.minecraft.client.gui.screens.recipebook;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/**
 * Each grid slot may hold one ghost item, resolved from its slot display when set. Ghosts are
 * drawn at the slots' positions (relative to the container image) as a tinted square with the
 * item on top; the result slot's square is larger when asked.
 */
public class GhostSlots {
    private static final int INPUT_TINT = 0x30FF0000;

    private record Ghost(ItemStack stack, boolean isResult) {
    }

    private final Map<Slot, Ghost> ghosts = new LinkedHashMap<>();

    public void clear() {
        ghosts.clear();
    }

    public void setInput(Slot slot, ContextMap context, SlotDisplay display) {
        ghosts.put(slot, new Ghost(display.resolveForFirstStack(context), false));
    }

    public void setResult(Slot slot, ContextMap context, SlotDisplay display) {
        ghosts.put(slot, new Ghost(display.resolveForFirstStack(context), true));
    }

    public boolean isEmpty() {
        return ghosts.isEmpty();
    }

    /** The ghost item of each slot that has one, in the order set. */
    public Map<Slot, ItemStack> items() {
        Map<Slot, ItemStack> items = new LinkedHashMap<>();
        ghosts.forEach((slot, ghost) -> items.put(slot, ghost.stack()));
        return Collections.unmodifiableMap(items);
    }

    /** Draws every ghost; slots that already hold an item are skipped. */
    public void extractRenderState(GuiGraphicsExtractor graphics, boolean isBigResultSlot) {
        for (Map.Entry<Slot, Ghost> entry : ghosts.entrySet()) {
            Slot slot = entry.getKey();
            Ghost ghost = entry.getValue();
            if (slot.hasItem() || ghost.stack().isEmpty()) {
                continue;
            }
            int x = slot.x;
            int y = slot.y;
            if (ghost.isResult() && isBigResultSlot) {
                graphics.fill(x - 4, y - 4, x + 20, y + 20, INPUT_TINT);
            } else {
                graphics.fill(x, y, x + 16, y + 16, INPUT_TINT);
            }
            graphics.fakeItem(ghost.stack(), x, y);
        }
    }
}
