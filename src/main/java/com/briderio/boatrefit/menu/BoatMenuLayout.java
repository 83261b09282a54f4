/*
 * Builds and registers every slot of the boat refit menu in a fixed order, taking most positions
 * from ScreenLayoutConfig and the menu's brewing slot config. Each conditional slot is an
 * anonymous Slot subclass whose isActive reads live menu state, such as the function type, a flag
 * value or the workstation tab. The menu therefore carries the slots for every mode and enables
 * only those whose condition holds. Placement rules are delegated to BoatSlotRules, FuelHelper and
 * the workstation logic. Furnace and brewing data are added to the menu for syncing.
 */
package com.briderio.boatrefit.menu;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatFunctionType;
import com.briderio.boatrefit.config.ScreenLayoutConfig;
import com.briderio.boatrefit.menu.ws.WorkstationFeature;
import com.briderio.boatrefit.util.FuelHelper;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * 船菜单的槽位布局：船槽（1×1）、发射器弹药槽（3×3）、功能槽（箱子 27 / 熔炉 3），
 * 工作台合成槽位 + ResultSlot、酿造台槽位（固定 5 个）、玩家背包 + 快捷栏。
 *
 * <p>槽位坐标取自 {@link ScreenLayoutConfig}。</p>
 */
public final class BoatMenuLayout {

    /**
     * Left edge of the player grid; each column adds 18, so the ninth column sits at x = 8 + 8*18
     * = 152.
     */
    private static final int PLAYER_INV_X = 8;
    private static final int CHEST_X = 8;
    /** 熔炉输入槽 X。 */
    public static final int FURNACE_INPUT_X = 82;
    /** 熔炉燃料槽 X —— 与输入槽同列，正下方。 */
    public static final int FURNACE_FUEL_X = 82;
    /**
     * Column of the furnace result slot, which is placed at cargoTopY + 18, halfway between the
     * input and fuel rows.
     */
    private static final int FURNACE_RESULT_X = 140;

    // 工作台合成槽位坐标
    private static final int WS_CRAFT_X = 30;
    private static final int WS_CRAFT_RESULT_X = 124;

    private BoatMenuLayout() {}

    /** 箱子区域顶部 y（功能区顶部下移 20）。 */
    public static int cargoTopY() {
        // With a configured function top of 50, the chest rows start at y = 70.
        return ScreenLayoutConfig.get().getFuncTopY() + 20;
    }

    /** 船槽坐标，按 {@link ScreenLayoutConfig#get()} 的配置取值，顺序与 {@link BoatDirection#values()} 一致。 */
    private static int[][] slotPositionsFromConfig() {
        // The seven rows must keep the order and count of BoatDirection.values(), because
        // addBoatSlots looks them up by that index.
        ScreenLayoutConfig.Snapshot snap = ScreenLayoutConfig.get();
        return new int[][]{
                {snap.front.x, snap.front.y},
                {snap.back.x, snap.back.y},
                {snap.leftFront.x, snap.leftFront.y},
                {snap.leftBack.x, snap.leftBack.y},
                {snap.rightFront.x, snap.rightFront.y},
                {snap.rightBack.x, snap.rightBack.y},
                {snap.material.x, snap.material.y},
        };
    }

    /**
     * 构造 + 注册所有槽位。
     * 注册顺序：船槽 → 弹药 → 功能 → 工作台 → 玩家背包。
     */
    static void buildAll(BoatRefitMenu menu, Inventory playerInventory) {
        // Slot indices follow this call order, so inserting or reordering a group shifts every
        // later index: boat slots, then 9 ammo, 27 cargo, 3 furnace, the crafting grid and result,
        // 5 brewing, any feature slots, and the 36 player slots last.
        addBoatSlots(menu);
        addDispenserAmmoSlots(menu);
        addFunctionSlots(menu);
        addWorkstationSlots(menu);
        addPlayerInventory(menu, playerInventory);
    }

    // ==================== 船槽（1×1 × 7） ====================

    private static void addBoatSlots(BoatRefitMenu menu) {
        int[][] positions = slotPositionsFromConfig();
        BoatDirection[] dirs = BoatDirection.values();
        for (int i = 0; i < dirs.length; i++) {
            int x = positions[i][0];
            int y = positions[i][1];
            final BoatDirection dir = dirs[i];
            // Each direction has its own container, read at index 0.
            menu.placeSlot(new Slot(menu.inventories.get(dir), 0, x, y) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    if (stack.isEmpty()) {
                        return false;
                    }
                    // Front, back and material each have their own rule; every other direction,
                    // the four side positions, uses the side tread rule.
                    return switch (dir) {
                        case FRONT -> BoatSlotRules.isFrontAllowed(stack);
                        case BACK -> BoatSlotRules.isSternBlock(stack);
                        case MATERIAL -> BoatSlotRules.isHullMaterial(stack);
                        default -> BoatSlotRules.isSideTreadItem(stack);
                    };
                }

                @Override
                public int getMaxStackSize() {
                    // Caps each boat slot at one item, whatever the stack.
                    return 1;
                }
            });
        }
    }

    // ==================== 发射器弹药（3×3） ====================

    private static void addDispenserAmmoSlots(BoatRefitMenu menu) {
        // A negative x puts the ammo grid left of the main image. Slot index row*3+col sits at x +
        // col*18, y + row*18, so row 1, column 2 is index 5 at (-16, 50).
        int x = -52;
        int y = 32;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                menu.placeSlot(new Slot(menu.dispenserAmmo, row * 3 + col,
                        x + col * 18, y + row * 18) {
                    @Override
                    public boolean isActive() {
                        // Usable only while the menu's flag value at index 1 equals 1.
                        return menu.flagData.get(1) == 1;
                    }

                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        // Placement also requires the slot to be active, so hidden slots refuse
                        // items.
                        return isActive() && BoatSlotRules.isDispenserAmmoAllowed(stack);
                    }

                    @Override
                    public int getMaxStackSize(ItemStack stack) {
                        // Takes the smaller of the slot limit and the item's own maximum, so an
                        // unstackable item stays at one.
                        return Math.min(super.getMaxStackSize(), stack.getMaxStackSize());
                    }
                });
            }
        }
    }

    // ==================== 功能槽 ====================

    /** 箱子 27 槽（左侧 3×3 + 外圈 3×6）+ 熔炉三槽。 */
    private static void addFunctionSlots(BoatRefitMenu menu) {
        int cargoTopY = cargoTopY();
        // 3×3（箱子 / 熔炉 / 投掷器共用）
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Cargo is indexed nine wide; this inner block uses indices 0 to 2, 9 to 11 and 18
                // to 20.
                int slotIndex = row * 9 + col;
                menu.placeSlot(new Slot(menu.cargo, slotIndex,
                        CHEST_X + col * 18, cargoTopY + row * 18) {
                    @Override
                    public boolean isActive() {
                        // This block is shared by chest, furnace and dropper boats.
                        BoatFunctionType type = menu.getCurrentFunctionType();
                        return type == BoatFunctionType.CHEST
                                || type == BoatFunctionType.FURNACE
                                || type == BoatFunctionType.DROPPER;
                    }

                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return isActive();
                    }
                });
            }
        }
        // 3×6 仅箱子可见（外圈）
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 6; col++) {
                // The +3 fills columns 3 to 8 of each nine-wide row (indices 3 to 8, 12 to 17 and
                // 21 to 26), so the two loops cover all 27 cargo indices once; row 1, column 2 is
                // index 14 at x = 8 + 5*18 = 98.
                int slotIndex = row * 9 + col + 3;
                menu.placeSlot(new Slot(menu.cargo, slotIndex,
                        CHEST_X + (col + 3) * 18, cargoTopY + row * 18) {
                    @Override
                    public boolean isActive() {
                        return menu.getCurrentFunctionType() == BoatFunctionType.CHEST;
                    }

                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return isActive();
                    }
                });
            }
        }

        // ===== 熔炉槽位 =====
        menu.placeSlot(new Slot(menu.furnaceLogic.getContainer(), 0, FURNACE_INPUT_X, cargoTopY) {
            @Override
            public boolean isActive() {
                // Furnace container index 0 is the input, 1 the fuel and 2 the result; all three
                // are active only for a furnace boat.
                return menu.getCurrentFunctionType() == BoatFunctionType.FURNACE;
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return isActive();
            }
        });
        // 燃料槽 —— 与输入槽同列，正下方
        menu.placeSlot(new Slot(menu.furnaceLogic.getContainer(), 1, FURNACE_FUEL_X, cargoTopY + 36) {
            @Override
            public boolean isActive() {
                return menu.getCurrentFunctionType() == BoatFunctionType.FURNACE;
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                // The fuel check is also given the stack already in the slot.
                return isActive() && FuelHelper.canPlaceInFuelSlot(stack, getItem());
            }
        });
        // 产物槽 —— 只取不放
        menu.placeSlot(new Slot(menu.furnaceLogic.getContainer(), 2, FURNACE_RESULT_X, cargoTopY + 18) {
            @Override
            public boolean isActive() {
                return menu.getCurrentFunctionType() == BoatFunctionType.FURNACE;
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                // Items can be taken out of the result slot but never placed in it.
                return false;
            }
        });
        // Adds the furnace's data values to the menu so they sync to the client with the slots.
        menu.addContainerData(menu.furnaceLogic.getData());
    }

    // ==================== 工作台槽位 ====================

    /** 当前 Tab 的槽位统一用 isActive() 控制显隐 + 禁用。 */
    private static void addWorkstationSlots(BoatRefitMenu menu) {
        int funcTopY = ScreenLayoutConfig.get().getFuncTopY();
        // 合成
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Grid index is row*3+col; rows start 17 below the function top and are spaced 18
                // apart.
                Slot craftGridSlot = menu.placeSlot(new Slot(menu.craftSlots, row * 3 + col,
                        WS_CRAFT_X + col * 18, funcTopY + 17 + row * 18) {
                    @Override
                    public boolean isActive() {
                        return menu.isWorkstationTab(WorkstationBlock.TAB_CRAFTING);
                    }
                });
                // Kept in craftSlotRefs in grid order, index 0 to 8.
                menu.craftSlotRefs.add(craftGridSlot);
            }
        }
        // Placed at x 124 and funcTopY + 35, level with the middle grid row (17 + 18); it reads
        // craftSlots and shows craftResult.
        menu.placeSlot(new ResultSlot(menu.player, menu.craftSlots, menu.craftResult, 0,
                WS_CRAFT_RESULT_X, funcTopY + 35) {
            @Override
            public boolean isActive() {
                return menu.isWorkstationTab(WorkstationBlock.TAB_CRAFTING);
            }
        });

        // 酿造台（固定 5 个槽）
        SimpleContainer brew = menu.workstationLogic.getBrewItems();
        // Potion x values come straight from the brewing config, while y is offset by funcTopY.
        int[][] potionCoords = {
                {menu.brewingSlotConfig.potion0X, menu.brewingSlotConfig.potion0Y},
                {menu.brewingSlotConfig.potion1X, menu.brewingSlotConfig.potion1Y},
                {menu.brewingSlotConfig.potion2X, menu.brewingSlotConfig.potion2Y}};
        for (int i = 0; i < 3; i++) {
            // A per-iteration copy of i, because the anonymous class below can only capture an
            // effectively final local.
            int slotIndex = i;
            int slotX = potionCoords[i][0];
            int slotY = funcTopY + potionCoords[i][1];
            menu.placeSlot(new Slot(brew, i, slotX, slotY) {
                @Override
                public boolean isActive() {
                    return menu.isWorkstationTab(WorkstationBlock.TAB_BREWING);
                }

                @Override
                public boolean mayPlace(ItemStack stack) {
                    // Each potion slot passes its own index to canPlaceBrew, along with the
                    // player's level.
                    return isActive() && menu.workstationLogic.canPlaceBrew(slotIndex, stack, menu.player.level());
                }

                @Override
                public int getMaxStackSize() {
                    // Potion slots hold one item each.
                    return 1;
                }
            });
        }
        // Index 3 is the ingredient slot and index 4 the fuel slot; neither overrides the stack
        // limit.
        menu.placeSlot(new Slot(brew, 3, menu.brewingSlotConfig.ingredientX, funcTopY + menu.brewingSlotConfig.ingredientY) {
            @Override
            public boolean isActive() {
                return menu.isWorkstationTab(WorkstationBlock.TAB_BREWING);
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return isActive() && menu.workstationLogic.canPlaceBrew(3, stack, menu.player.level());
            }
        });
        menu.placeSlot(new Slot(brew, 4, menu.brewingSlotConfig.fuelX, funcTopY + menu.brewingSlotConfig.fuelY) {
            @Override
            public boolean isActive() {
                return menu.isWorkstationTab(WorkstationBlock.TAB_BREWING);
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return isActive() && menu.workstationLogic.canPlaceBrew(4, stack, menu.player.level());
            }
        });

        // Appended after the furnace data, so the brewing values follow the furnace's in the
        // menu's data list.
        menu.addContainerData(menu.workstationLogic.getBrewData());

        // 附加特征 Tab（如制箭）的槽位
        for (WorkstationFeature feature : menu.features) {
            // Feature slots come after brewing and before the player inventory, so the player slot
            // indices depend on how many slots each feature adds.
            feature.addSlots(menu);
        }
    }

    // ==================== 玩家背包 + 快捷栏 ====================

    private static void addPlayerInventory(BoatRefitMenu menu, Inventory playerInventory) {
        ScreenLayoutConfig.Snapshot s = ScreenLayoutConfig.get();
        int playerInvY = s.getPlayerInvY();
        int hotbarY = s.getHotbarY();
        // Main inventory indices 9 to 35 run row by row; row 2, column 8 is index 35 at x 152.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                menu.placeSlot(new Slot(playerInventory,
                        9 + row * 9 + col,
                        PLAYER_INV_X + col * 18,
                        playerInvY + row * 18));
            }
        }
        // Hotbar indices 0 to 8 go on their own configured row.
        for (int col = 0; col < 9; col++) {
            menu.placeSlot(new Slot(playerInventory,
                    col,
                    PLAYER_INV_X + col * 18,
                    hotbarY));
        }
    }
}
