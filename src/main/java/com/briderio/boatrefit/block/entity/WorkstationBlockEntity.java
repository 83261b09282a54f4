/*
 * Holds a workstation's remembered tab plus a five-slot brewing inventory and runs brewing on
 * server ticks. Slots 0 to 2 hold potions, 3 the ingredient and 4 fuel. Placement rules come from
 * BrewingHelper.canPlace, and hopper access is split by face. serverTick first ejects stacks that
 * no longer fit, then turns a fuel item into 20 charges, then either counts an active brew down
 * from 400 ticks or starts a new one for one charge. brewTime, fuel and their totals are shared
 * with menus through dataAccess and written to and read from saved data.
 */
package com.briderio.boatrefit.block.entity;

import com.briderio.boatrefit.BoatRefit;
import com.briderio.boatrefit.init.ModBlockEntities;
import com.briderio.boatrefit.util.BrewingHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class WorkstationBlockEntity extends BlockEntity implements WorldlyContainer {
    private static final int INGREDIENT_SLOT = 3;
    private static final int FUEL_SLOT       = 4;

    // 顶部只开放燃料槽，底部开放药水与材料槽
    private static final int[] SLOTS_FOR_UP   = { FUEL_SLOT };
    /**
     * Bottom extraction includes the ingredient slot as well as the three potion slots; the
     * ingredient only comes out while no brew runs (see canTakeItemThroughFace).
     */
    private static final int[] SLOTS_FOR_DOWN = { 0, 1, 2, INGREDIENT_SLOT };
    // 侧面开放材料与燃料槽
    private static final int[] SLOTS_FOR_SIDES = { INGREDIENT_SLOT, FUEL_SLOT };

    /* 当前记忆的 Tab（0 = 合成） */
    private byte currentTab = 0;

    /* 0/1/2 = 药水位, 3 = 配方, 4 = 燃料 */
    private NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);

    /**
     * currentTab is read by the block on each right-click to choose which menu opens, and is saved
     * with the block entity.
     */
    public byte getCurrentTab() { return currentTab; }
    public void setCurrentTab(byte tab) { this.currentTab = tab; }
    /**
     * brewTime counts down from BREW_TIME_TOTAL during a brew and is 0 when idle; fuel is the
     * charges left, one spent per brew started.
     */
    int brewTime;
    int fuel;

    /**
     * 400 ticks is the length of one brew, 20 seconds at the game's usual 20 ticks per second.
     */
    private static final int BREW_TIME_TOTAL = 400;
    int totalBrewTime = BREW_TIME_TOTAL;
    /**
     * totalFuel is the charge count one fuel item grants; the refill in serverTick sets it to 20.
     */
    int totalFuel = 20;

    /* 当前酿造开始时的配方物品，用于检测中途被替换 */
    private Item ingredient;

    /* 客户端同步 Data */
    private final SimpleContainerData dataAccess = new SimpleContainerData(4) {
        // Indices 0 to 3 map to brewTime, fuel, totalBrewTime and totalFuel, read live from the
        // fields; any other index reads 0.
        @Override public int get(int id) {
            return switch (id) {
                case 0 -> WorkstationBlockEntity.this.brewTime;
                case 1 -> WorkstationBlockEntity.this.fuel;
                case 2 -> WorkstationBlockEntity.this.totalBrewTime;
                case 3 -> WorkstationBlockEntity.this.totalFuel;
                default -> 0;
            };
        }
        // set writes the same fields, so values written through the data object change this block
        // entity directly; indices outside 0 to 3 are ignored.
        @Override public void set(int id, int v) {
            switch (id) {
                case 0 -> WorkstationBlockEntity.this.brewTime = v;
                case 1 -> WorkstationBlockEntity.this.fuel = v;
                case 2 -> WorkstationBlockEntity.this.totalBrewTime = v;
                case 3 -> WorkstationBlockEntity.this.totalFuel = v;
            }
        }
    };
    public WorkstationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WORKSTATION_BE, pos, state);
    }
    /**
     * Returns the same data object each time, so a menu holding it reads the current field values
     * on every get.
     */
    public SimpleContainerData getBrewingData() { return dataAccess; }
    /* ---------- WorldlyContainer ---------- */
    @Override public int getContainerSize() { return items.size(); }
    public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }
    @Override public ItemStack getItem(int i) { return items.get(i); }
    public ItemStack removeItem(int i, int c) { return ContainerHelper.removeItem(items, i, c); }
    public ItemStack removeItemNoUpdate(int i) { return ContainerHelper.takeItem(items, i); }
    @Override public int getMaxStackSize() { return 64; }
    /**
     * A stack rejected by canPlaceItem is not stored, and the slot keeps its old content. An
     * accepted stack is stored before truncation, but because it is the same object, a count of 70
     * still ends up as 64 in the slot.
     */
    @Override public void setItem(int index, ItemStack stack) {
            // 不能放的一律不接收
            if (!canPlaceItem(index, stack)) {
                return;
            }
            this.items.set(index, stack);
            // 最大堆叠截断
            if (!stack.isEmpty() && stack.getCount() > this.getMaxStackSize()) {
                stack.setCount(this.getMaxStackSize());
            }
            this.setChanged();
        }

    public void clearContent() { items.clear(); setChanged(); }

    /**
     * A null level counts as valid. Otherwise this must still be the block entity at its position,
     * and the player's squared distance to the block center must be at most 64, which is 8 blocks.
     * For example, 6 blocks out horizontally and 3 up gives 36 + 9 = 45, which passes.
     */
    public boolean stillValid(Player player) {
        if (this.level == null) {
            return true;
        }

        if (this.level.getBlockEntity(this.worldPosition) != this) {
            return false;
        }

        return player.distanceToSqr(
                this.worldPosition.getX() + 0.5,
                this.worldPosition.getY() + 0.5,
                this.worldPosition.getZ() + 0.5
        ) <= 64.0D;
    }

    /* ============== 限制放入槽 ============== */
    @Override
    public boolean canPlaceItem(int index, ItemStack stack) {
        // serverTick applies the same rule on every tick and ejects stacks that stop passing, so
        // changing it can drop items from stations already placed.
        return BrewingHelper.canPlace(index, stack, this.level); // 交给助手类判定
    }

    /** 按面分配可访问的槽位 */
    @Override
    public int[] getSlotsForFace(Direction side) {
        // Top reaches only fuel, bottom reaches the potions and the ingredient, and every
        // horizontal side reaches the ingredient and fuel.
        return switch (side) {
            case UP   -> SLOTS_FOR_UP;
            case DOWN -> SLOTS_FOR_DOWN;
            default   -> SLOTS_FOR_SIDES;
        };
    }

    @Override
    public boolean canPlaceItemThroughFace(int index, ItemStack stack, Direction direction) {
        // Insertion ignores the direction and uses the same slot rule as menus; which slots a face
        // reaches is set by getSlotsForFace.
        return this.canPlaceItem(index, stack);
    }
    @Override
    public boolean canTakeItemThroughFace(int index, ItemStack stack, Direction direction) {
        // 酿造中不放出配方材料，否则漏斗会中断酿造
        return index != INGREDIENT_SLOT || this.brewTime <= 0;
    }
    /** 把当前所有非空槽位的物品掉落到世界。 */
    public void dropContentsAndRemove() {
        // Only the server drops items: the non-empty stacks in items are collected and dropped at
        // the block's position.
        if (level == null || level.isClientSide()) return;
        NonNullList<ItemStack> drops = NonNullList.create();
        for (ItemStack s : items) if (!s.isEmpty()) drops.add(s);
        Containers.dropContents(level, worldPosition, drops);
    }
    /* ============== 存盘读盘 ============== */
    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // The keys written here are the ones loadAdditional reads back.
        output.putByte("CurrentTab", currentTab);
        ContainerHelper.saveAllItems(output, items);
        output.putInt("BrewTime", brewTime);
        output.putInt("TotalBrewTime", totalBrewTime);
        output.putInt("Fuel", fuel);
        output.putInt("TotalFuel", totalFuel);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Missing keys fall back to idle defaults: tab 0, no progress, no fuel, and totals of 400
        // and 20.
        currentTab = input.getByteOr("CurrentTab", (byte)0);
        ContainerHelper.loadAllItems(input, items);
        brewTime        = input.getIntOr("BrewTime", 0);
        totalBrewTime   = input.getIntOr("TotalBrewTime", BREW_TIME_TOTAL);
        fuel            = input.getIntOr("Fuel", 0);
        totalFuel       = input.getIntOr("TotalFuel", 20);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // 方块移除前掉落内容物
        dropContentsAndRemove();
    }
    public static void serverTick(Level level, BlockPos pos, BlockState state, WorkstationBlockEntity be) {
        // cleaned records whether any slot was ejected, so the brew is reset once after the scan.
        boolean cleaned = false;
        /* ---------- 清理非法物品 ---------- */
        for (int slot = 0; slot < 5; slot++) {
            ItemStack stack = be.items.get(slot);
            if (!stack.isEmpty()) {
                if (!be.canPlaceItem(slot, stack)) {
                    BoatRefit.LOGGER.info("[Brewing] CLEAN slot[{}] invalid stack={}", slot, stack);
                    // Ejected stacks spawn at the block's minimum corner, not at its center as
                    // doBrew uses.
                    Containers.dropItemStack(
                            level,
                            pos.getX(), pos.getY(), pos.getZ(),
                            stack
                    );
                    be.items.set(slot, ItemStack.EMPTY);
                    cleaned = true;
                }
            }
        }
        if (cleaned) {
            // Any ejection cancels a running brew; the fuel charge spent to start it is not
            // returned.
            be.brewTime = 0;
            be.ingredient = null;
            be.setChanged();
            BoatRefit.LOGGER.info("[Brewing] Cleaned invalid items, reset brewTime");
        }
        /* ---------- 燃料补充 ---------- */
        ItemStack fuelStack = be.items.get(FUEL_SLOT);
        // Refill happens only when charges are used up. With fuel at 0 and 3 items in slot 4, fuel
        // becomes 20 and the stored stack shrinks in place to 2. This runs before the brew checks,
        // so a fresh fuel item can start a brew in the same tick.
        if (be.fuel <= 0 && !fuelStack.isEmpty()) {
            be.fuel = be.totalFuel = 20;
            fuelStack.shrink(1);
            be.setChanged();
        }
        // The ticker is only installed on the server, so this check passes there and yields the
        // ServerLevel that BrewingHelper needs.
        if (!(level instanceof ServerLevel serverLevel)) return;
        boolean canBrew = BrewingHelper.isBrewable(serverLevel, be.items);
        ItemStack ingredientStack = be.items.get(INGREDIENT_SLOT);
        boolean brewing = be.brewTime > 0;
        if (brewing) {
            // A brew started at 400 reaches 0 on the 400th later tick. There, doBrew runs only if
            // the inputs are still brewable, and either way the method returns, so the next tick
            // may start another brew.
            be.brewTime--;
            /* ---------- 酿造完成 ---------- */
            if (be.brewTime <= 0) {
                if (canBrew) {   // 再确认一次合法性
                    BrewingHelper.doBrew(
                            serverLevel,
                            pos.getX() + 0.5,
                            pos.getY() + 0.5,
                            pos.getZ() + 0.5,
                            be.items
                    );
                }
                be.setChanged();
                return;
            }
            /* ---------- 中途被取走或替换配方 ---------- */
            if (!canBrew || be.ingredient != ingredientStack.getItem()) {
                be.brewTime = 0;
            }
            return;
        }

        /* ---------- 启动酿造 ---------- */
        if (canBrew && be.fuel > 0) {
            BoatRefit.LOGGER.info("[Brewing] START brewing");
            be.fuel--;
            be.brewTime = BREW_TIME_TOTAL;
            be.totalBrewTime = BREW_TIME_TOTAL;
            be.ingredient = ingredientStack.getItem();
            be.setChanged();
        }
    }

}
