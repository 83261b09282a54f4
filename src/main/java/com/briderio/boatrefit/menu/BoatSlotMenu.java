/*
 * A menu for one boat direction: a single slot bound to that direction's capability container,
 * followed by the player's 27 main slots and 9 hotbar slots. Tire directions accept only
 * amphibious treads, and every direction holds at most one item. Shift-click moves items between
 * the boat slot at index 0 and the player slots. The client constructor resolves the boat and
 * direction from the packet, then runs the same setup.
 */
package com.briderio.boatrefit.menu;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.capability.IBoatInventory;
import com.briderio.boatrefit.init.ModItems;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * 船单个方向槽的菜单。
 * 布局：
 *   顶部居中 1 槽：本方向槽（80,40）
 *   下方玩家主背包 3×9：（8,98）起
 *   底部快捷栏 1×9：（8,156）起
 */
public class BoatSlotMenu extends AbstractContainerMenu {

    private final AbstractBoat boat;
    private final BoatDirection direction;
    private final SimpleContainer slotInventory;

    // 布局常量（像素坐标）
    private static final int SLOT_INV_X = 80;
    private static final int SLOT_INV_Y = 40;
    private static final int PLAYER_INV_X = 8;
    private static final int PLAYER_INV_Y = 98;
    private static final int HOTBAR_Y = 156;

    /** 服务端构造器：传入船实例。 */
    public BoatSlotMenu(int containerId, Inventory playerInventory, AbstractBoat boat, BoatDirection direction) {
        super(ModMenuTypes.BOAT_SLOT_MENU, containerId);
        this.boat = boat;
        this.direction = direction;

        // The client constructor delegates here, so the capability is queried on both sides. When
        // it returns null, a one-slot placeholder is used.
        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY
            .getCapability(boat, null);
        // 槽内容直接引用能力内的容器；无能力时用占位容器。
        this.slotInventory = cap != null ? cap.getInventory(direction) : new SimpleContainer(1);

        // The flag is computed once and captured by the anonymous slot below.
        boolean tireSlot = isTireSlot(direction);
        // 本方向槽：轮胎槽只允许放入两栖履带，每槽限 1 个
        addSlot(new Slot(slotInventory, 0, SLOT_INV_X, SLOT_INV_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                if (tireSlot) {
                    return stack.is(ModItems.AMPHIBIOUS_TREAD);
                }
                return true;
            }

            @Override
            public int getMaxStackSize() {
                // The limit of 1 applies to every direction, not only tire slots.
                return 1;
            }
        });

        // 玩家主背包 3 排 ×9 格
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9 to 35 form the main grid. For example, row 1, column
                // 2 gives index 20, drawn at (44, 116).
                int idx = 9 + row * 9 + col;
                addSlot(new Slot(playerInventory, idx,
                    PLAYER_INV_X + col * 18, PLAYER_INV_Y + row * 18));
            }
        }

        // 快捷栏 9 格
        for (int col = 0; col < 9; col++) {
            // Hotbar slots are player inventory indices 0 to 8 and are added last, becoming menu
            // slots 28 to 36.
            addSlot(new Slot(playerInventory, col,
                PLAYER_INV_X + col * 18, HOTBAR_Y));
        }
    }

    /** 客户端构造器：按网络数据解析船实体与方向。 */
    public BoatSlotMenu(int containerId, Inventory playerInventory, ModMenuTypes.BoatSlotData data) {
        // The entity is looked up by id in the client level before the shared constructor runs.
        this(containerId, playerInventory,
            (AbstractBoat) playerInventory.player.level().getEntity(data.boatId()),
            BoatDirection.byOrdinal(data.directionOrdinal()));
    }

    public AbstractBoat getBoat() {
        return boat;
    }

    public BoatDirection getDirection() {
        return direction;
    }

    public SimpleContainer getSlotInventory() {
        return slotInventory;
    }

    private static boolean isTireSlot(BoatDirection dir) {
        return dir == BoatDirection.LEFT_FRONT
            || dir == BoatDirection.LEFT_BACK
            || dir == BoatDirection.RIGHT_FRONT
            || dir == BoatDirection.RIGHT_BACK;
    }

    @Override
    public boolean stillValid(Player player) {
        // 64.0 is a squared distance, so the menu closes beyond 8 blocks.
        return boat != null && boat.isAlive() && player.distanceToSqr(boat) <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) {
            return result;
        }

        ItemStack stack = slot.getItem();
        result = stack.copy();

        int boatSlotCount = 1;
        // 从本方向槽转入 → 玩家；从玩家转入 → 本方向槽
        if (index < boatSlotCount) {
            if (!this.moveItemStackTo(stack, boatSlotCount, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!this.moveItemStackTo(stack, 0, boatSlotCount, false)) {
            return ItemStack.EMPTY;
        }

        // An emptied source is set to EMPTY; a partly moved one is only marked changed.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return result;
    }
}
