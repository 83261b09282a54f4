// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots and synced ints, the click/shift-click paths and change broadcasting.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    /** Slot id meaning "outside the menu": a click there throws the carried stack. */
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final NonNullList<ItemStack> lastSlots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack lastCarried = ItemStack.EMPTY;
    @Nullable
    private ContainerSynchronizer synchronizer;
    private final List<ContainerListener> containerListeners = new ArrayList<>();

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    // ---------------------------------------------------------------- slots and data

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        return dataSlot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            addDataSlot(DataSlot.forContainer(data, i));
        }
    }

    /** Adds the 27 main inventory slots at (x, y) and the 9 hotbar slots 58 pixels lower. */
    protected void addStandardInventorySlots(Container inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, 9 + row * 9 + col, x + col * 18, y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, x + col * 18, y + 58));
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    // ---------------------------------------------------------------- sync

    public void setSynchronizer(@Nullable ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    public void addSlotListener(ContainerListener listener) {
        if (!containerListeners.contains(listener)) {
            containerListeners.add(listener);
        }
    }

    public void removeSlotListener(ContainerListener listener) {
        containerListeners.remove(listener);
    }

    private void notifySlotChanged(int slot, ItemStack stack) {
        for (ContainerListener listener : List.copyOf(containerListeners)) {
            listener.slotChanged(this, slot, stack.copy());
        }
    }

    private void notifyDataChanged(int id, int value) {
        for (ContainerListener listener : List.copyOf(containerListeners)) {
            listener.dataChanged(this, id, value);
        }
    }

    /**
     * Sends every slot whose stack differs from the one last sent, every data slot whose value
     * changed, and the carried stack when it changed; slot listeners hear of the same changes.
     */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack current = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), current)) {
                ItemStack copy = current.copy();
                lastSlots.set(i, copy);
                notifySlotChanged(i, copy);
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, i, copy.copy());
                }
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot dataSlot = dataSlots.get(i);
            if (dataSlot.checkAndClearUpdateFlag()) {
                notifyDataChanged(i, dataSlot.get());
                if (synchronizer != null) {
                    synchronizer.sendDataChange(this, i, dataSlot.get());
                }
            }
        }
        if (!ItemStack.matches(lastCarried, carried)) {
            lastCarried = carried.copy();
            if (synchronizer != null) {
                synchronizer.sendCarriedChange(this, lastCarried.copy());
            }
        }
    }

    /** Sends every slot, data value and the carried stack, whether changed or not. */
    public void sendAllDataToRemote() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack copy = slots.get(i).getItem().copy();
            lastSlots.set(i, copy);
            if (synchronizer != null) {
                synchronizer.sendSlotChange(this, i, copy.copy());
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot dataSlot = dataSlots.get(i);
            dataSlot.checkAndClearUpdateFlag();
            if (synchronizer != null) {
                synchronizer.sendDataChange(this, i, dataSlot.get());
            }
        }
        lastCarried = carried.copy();
        if (synchronizer != null) {
            synchronizer.sendCarriedChange(this, lastCarried.copy());
        }
    }

    /** Receiving side of {@link ContainerSynchronizer#sendSlotChange}; slot listeners hear of it. */
    public void setItem(int slotId, ItemStack stack) {
        if (slotId >= 0 && slotId < slots.size()) {
            slots.get(slotId).set(stack);
            lastSlots.set(slotId, stack.copy());
            notifySlotChanged(slotId, stack);
        }
    }

    /** Receiving side of {@link ContainerSynchronizer#sendDataChange}; slot listeners hear of it. */
    public void setData(int id, int value) {
        if (id >= 0 && id < dataSlots.size()) {
            DataSlot dataSlot = dataSlots.get(id);
            dataSlot.set(value);
            dataSlot.checkAndClearUpdateFlag();
            notifyDataChanged(id, value);
        }
    }

    // ---------------------------------------------------------------- life cycle

    /** Handles a menu button (id is menu-specific); true when it did something. */
    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** Called when one of the menu's containers changed. */
    public void slotsChanged(Container container) {
    }

    /** The menu is closed: a stack still carried goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            ItemStack stack = carried;
            carried = ItemStack.EMPTY;
            player.getInventory().placeItemBackInInventory(stack, false, Prediction.SERVER_ONLY);
        }
    }

    /** Gives every stack of the container back to the player and empties it. */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (!stack.isEmpty()) {
                player.getInventory().placeItemBackInInventory(stack, false, Prediction.SERVER_ONLY);
            }
        }
    }

    /** The check block menus share: the block at the menu's position is still {@code block} and within 8 blocks. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    // ---------------------------------------------------------------- clicks

    /** A click on slot {@code slotId} as the game's click packet carries it. */
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        switch (input) {
            case PICKUP -> clickPickup(slotId, button, player);
            case QUICK_MOVE -> {
                if (slotId < 0 || slotId >= slots.size()) return;
                Slot slot = slots.get(slotId);
                if (!slot.mayPickup(player)) return;
                quickMoveStack(player, slotId);
            }
            case SWAP -> clickSwap(slotId, button, player);
            case THROW -> {
                if (!carried.isEmpty() || slotId < 0 || slotId >= slots.size()) return;
                Slot slot = slots.get(slotId);
                if (!slot.hasItem() || !slot.mayPickup(player)) return;
                ItemStack thrown = slot.remove(button == 0 ? 1 : slot.getItem().getCount());
                slot.onTake(player, thrown);
                player.drop(thrown, false, Prediction.SERVER_ONLY);
            }
        }
    }

    private void clickPickup(int slotId, int button, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (carried.isEmpty()) return;
            ItemStack thrown = button == 0 ? carried : carried.split(1);
            if (button == 0) carried = ItemStack.EMPTY;
            player.drop(thrown, false, Prediction.SERVER_ONLY);
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (carried.isEmpty() || !slot.mayPlace(carried)) return;
            int amount = button == 0 ? carried.getCount() : 1;
            amount = Math.min(amount, slot.getMaxStackSize(carried));
            if (amount > 0) {
                slot.set(carried.split(amount));
            }
            return;
        }
        if (!slot.mayPickup(player)) return;
        if (carried.isEmpty()) {
            int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
            ItemStack taken = slot.remove(amount);
            carried = taken;
            slot.onTake(player, taken.copy());
            return;
        }
        if (slot.mayPlace(carried)) {
            if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int amount = button == 0 ? carried.getCount() : 1;
                int room = slot.getMaxStackSize(carried) - inSlot.getCount();
                amount = Math.min(amount, room);
                if (amount > 0) {
                    inSlot.grow(amount);
                    carried.shrink(amount);
                    slot.setChanged();
                }
            } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                // A swap in one step: the slot never stands empty in between.
                ItemStack previous = inSlot;
                slot.set(carried);
                carried = previous;
                slot.onTake(player, previous.copy());
            }
        } else if (ItemStack.isSameItemSameComponents(inSlot, carried)
                && carried.getCount() + inSlot.getCount() <= carried.getMaxStackSize()) {
            // Output slots: the whole stack joins the carried one when it fits.
            ItemStack taken = slot.remove(inSlot.getCount());
            carried.grow(taken.getCount());
            slot.onTake(player, taken);
        }
    }

    private void clickSwap(int slotId, int hotbar, Player player) {
        if (slotId < 0 || slotId >= slots.size() || hotbar < 0 || hotbar >= 9) return;
        Slot slot = slots.get(slotId);
        Inventory inventory = player.getInventory();
        ItemStack fromHotbar = inventory.getItem(hotbar);
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty() && fromHotbar.isEmpty()) return;
        if (!inSlot.isEmpty() && !slot.mayPickup(player)) return;
        if (!fromHotbar.isEmpty() && (!slot.mayPlace(fromHotbar)
                || fromHotbar.getCount() > slot.getMaxStackSize(fromHotbar))) return;
        // Two stacks trade places in one change of the slot, as in the game; a slot only emptied
        // gives its stack up through remove.
        ItemStack taken = inSlot.isEmpty() || !fromHotbar.isEmpty() ? inSlot : slot.remove(inSlot.getCount());
        slot.set(fromHotbar);
        inventory.setItem(hotbar, taken);
        if (!taken.isEmpty()) {
            slot.onTake(player, taken.copy());
        }
    }

    /**
     * Moves as much of {@code stack} as fits into slots {@code start} (inclusive) to {@code end}
     * (exclusive): first onto matching stacks, then into empty slots that accept it, searching from
     * the end when {@code reverse}. The stack shrinks by what was moved; true when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.getMaxStackSize() > 1) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack target = slot.getItem();
                if (target.isEmpty() || !ItemStack.isSameItemSameComponents(stack, target) || !slot.mayPlace(stack)) {
                    continue;
                }
                int room = slot.getMaxStackSize(target) - target.getCount();
                int amount = Math.min(room, stack.getCount());
                if (amount > 0) {
                    target.grow(amount);
                    stack.shrink(amount);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            if (slot.hasItem() || !slot.mayPlace(stack)) continue;
            int amount = Math.min(slot.getMaxStackSize(stack), stack.getCount());
            if (amount > 0) {
                slot.set(stack.split(amount));
                moved = true;
            }
        }
        return moved;
    }
}
