// Stand-in for Minecraft's GrindstoneMenu: two inputs and a result; the stand-in merges two damaged items of one kind (it does not strip enchantments).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

public class GrindstoneMenu extends AbstractContainerMenu {
    private static final int INPUT_SLOT = 0;
    private static final int ADDITIONAL_SLOT = 1;
    private static final int RESULT_SLOT = 2;

    private final ContainerLevelAccess access;
    private final SimpleContainer repairSlots = new SimpleContainer(2);
    private final ResultContainer resultSlots = new ResultContainer();

    public GrindstoneMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public GrindstoneMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.GRINDSTONE, containerId);
        this.access = access;
        repairSlots.addListener(this::slotsChanged);
        addSlot(new Slot(repairSlots, INPUT_SLOT, 49, 19));
        addSlot(new Slot(repairSlots, ADDITIONAL_SLOT, 49, 40));
        addSlot(new Slot(resultSlots, 0, 129, 34) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                repairSlots.setItem(INPUT_SLOT, ItemStack.EMPTY);
                repairSlots.setItem(ADDITIONAL_SLOT, ItemStack.EMPTY);
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container == repairSlots) {
            createResult();
        }
    }

    /** Two damaged items of the same kind: one item with the durability left on both added up. */
    private void createResult() {
        ItemStack a = repairSlots.getItem(INPUT_SLOT);
        ItemStack b = repairSlots.getItem(ADDITIONAL_SLOT);
        // Only two damaged items of one kind give a result here, while Minecraft also takes a
        // single enchanted item and strips its enchantments other than curses.
        if (a.isEmpty() || b.isEmpty() || a.getItem() != b.getItem() || !a.isDamageableItem()) {
            resultSlots.setItem(0, ItemStack.EMPTY);
            return;
        }
        ItemStack result = a.copyWithCount(1);
        int max = result.getMaxDamage();
        // Minecraft adds a bonus of 5% of the maximum damage to the summed durability, and this
        // stub adds none: max 250, damages 200 and 180 give 50 + 70 = 120 left, so damage 130.
        int remaining = (max - a.getDamageValue()) + (max - b.getDamageValue());
        result.setDamageValue(Math.max(0, max - remaining));
        resultSlots.setItem(0, result);
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Blocks.GRINDSTONE);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, repairSlots));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return MenuQuickMove.quickMove(this, player, index, RESULT_SLOT + 1, INPUT_SLOT, RESULT_SLOT);
    }
}
