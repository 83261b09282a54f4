// Stand-in for Minecraft's CartographyTableMenu: map and paper/map/glass slots plus a result (map editing is not rebuilt, so no result is made).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public class CartographyTableMenu extends AbstractContainerMenu {
    private static final int MAP_SLOT = 0;
    private static final int ADDITIONAL_SLOT = 1;
    private static final int RESULT_SLOT = 2;

    private final ContainerLevelAccess access;
    /**
     * No listener is added to this container, so placing a map and paper, a map or a glass pane
     * never fills the result slot in this stub, unlike Minecraft, which puts a zoomed, copied or
     * locked map there.
     */
    private final SimpleContainer container = new SimpleContainer(2);
    private final ResultContainer resultContainer = new ResultContainer();

    public CartographyTableMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public CartographyTableMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.CARTOGRAPHY_TABLE, containerId);
        this.access = access;
        addSlot(new Slot(container, MAP_SLOT, 15, 15) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.FILLED_MAP);
            }
        });
        addSlot(new Slot(container, ADDITIONAL_SLOT, 15, 52) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.PAPER) || stack.is(Items.MAP) || stack.is(Items.GLASS_PANE);
            }
        });
        addSlot(new Slot(resultContainer, 0, 145, 39) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                container.removeItem(MAP_SLOT, 1);
                container.removeItem(ADDITIONAL_SLOT, 1);
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Blocks.CARTOGRAPHY_TABLE);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        resultContainer.removeItemNoUpdate(0);
        access.execute((level, pos) -> clearContainer(player, container));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return MenuQuickMove.quickMove(this, player, index, RESULT_SLOT + 1, MAP_SLOT, RESULT_SLOT);
    }
}
