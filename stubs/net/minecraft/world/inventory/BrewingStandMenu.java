// Stand-in for Minecraft's BrewingStandMenu: three bottle slots, ingredient and fuel over a brewing container, plus its synced brew time and fuel.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Lays bottle, ingredient and fuel slots over the given container and syncs its two data values.
 */
public class BrewingStandMenu extends AbstractContainerMenu {
    private static final int BOTTLE_SLOTS = 3;
    private static final int INGREDIENT_SLOT = 3;
    private static final int FUEL_SLOT = 4;
    private static final int SLOT_COUNT = 5;
    private static final int DATA_COUNT = 2;

    private final Container brewingStand;

    public BrewingStandMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(SLOT_COUNT), new SimpleContainerData(DATA_COUNT));
    }

    /**
     * Unlike the game, which checks for 5 container slots and 2 data values, this constructor
     * accepts any sizes.
     */
    public BrewingStandMenu(int containerId, Inventory inventory, Container brewingStand, ContainerData brewingStandData) {
        super(MenuType.BREWING_STAND, containerId);
        this.brewingStand = brewingStand;
        int[][] bottlePositions = {{56, 51}, {79, 58}, {102, 51}};
        for (int i = 0; i < BOTTLE_SLOTS; i++) {
            addSlot(new Slot(brewingStand, i, bottlePositions[i][0], bottlePositions[i][1]) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return container.canPlaceItem(getContainerSlot(), stack);
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }
        addSlot(new Slot(brewingStand, INGREDIENT_SLOT, 79, 17) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return container.canPlaceItem(INGREDIENT_SLOT, stack);
            }
        });
        addSlot(new Slot(brewingStand, FUEL_SLOT, 17, 17) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return container.canPlaceItem(FUEL_SLOT, stack);
            }
        });
        addDataSlots(brewingStandData);
        addStandardInventorySlots(inventory, 8, 84);
    }

    @Override
    public boolean stillValid(Player player) {
        return brewingStand.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return MenuQuickMove.quickMove(this, player, index, SLOT_COUNT, 0, SLOT_COUNT);
    }
}
