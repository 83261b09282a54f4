/*
 * The menu behind the boat refit screen. On the server it binds directly to the boat capability's
 * containers and logic objects; on the client it uses placeholders. Slots are built by
 * BoatMenuLayout, and six values are mirrored into flagData: function type, dispenser state,
 * workstation tab, plant mode, plant interval and bed respawn. Client-side getters read flagData,
 * while server-side getters read the logic objects. On the server, broadcastChanges re-reads the
 * boat's function type and front dispenser, returns contents through BoatMenuContents when either
 * changes, and refreshes flagData before the superclass syncs it. Button clicks are tried on the
 * dropper, then the bed, then each workstation feature.
 */
package com.briderio.boatrefit.menu;

import com.briderio.boatrefit.BoatRefit;
import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.capability.BoatBedLogic;
import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatDropperLogic;
import com.briderio.boatrefit.capability.BoatFunctionType;
import com.briderio.boatrefit.capability.BoatFurnaceLogic;
import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.capability.BoatWorkstationLogic;
import com.briderio.boatrefit.capability.IBoatInventory;
import com.briderio.boatrefit.config.BrewingSlotConfig;
import com.briderio.boatrefit.menu.ws.AnvilFeature;
import com.briderio.boatrefit.menu.ws.CartographyFeature;
import com.briderio.boatrefit.menu.ws.FeatureHost;
import com.briderio.boatrefit.menu.ws.FletchingFeature;
import com.briderio.boatrefit.menu.ws.GrindstoneFeature;
import com.briderio.boatrefit.menu.ws.LoomFeature;
import com.briderio.boatrefit.menu.ws.SmithingFeature;
import com.briderio.boatrefit.menu.ws.StonecutterFeature;
import com.briderio.boatrefit.menu.ws.WorkstationFeature;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.recipebook.ServerPlaceRecipe;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * 箱子船功能菜单：本类只持有数据与生命周期（构造/setup/broadcast/removed），其余职责委托给包内协作者：
 * <ul>
 *   <li>{@link BoatMenuLayout}：槽布局构建</li>
 *   <li>{@link BoatMenuQuickMove}：shift 点击的物品流转</li>
 *   <li>{@link BoatMenuContents}：功能切换时的内容物返还</li>
 *   <li>{@link BoatRecipePlacement}：配方书填充与合成结果重算</li>
 *   <li>{@link WorkstationFeature}（ws 包）：工作台各附加功能</li>
 * </ul>
 */
public class BoatRefitMenu extends RecipeBookMenu
        implements FeatureHost, ServerPlaceRecipe.CraftingMenuAccess<CraftingRecipe> {

    // ===== 船实体 / 会话上下文 =====
    /** 服务端持有船实体；客户端通过数据包携带的 boatId 在客户端构造器中解析。 */
    final AbstractBoat boat;

    // 服务端引用 BoatInventory 内部的 SimpleContainer；客户端为占位容器。
    final Map<BoatDirection, SimpleContainer> inventories = new EnumMap<>(BoatDirection.class);

    /** 打开菜单的玩家。 */
    Player player;
    /** 上次广播时的功能类型快照。 */
    BoatFunctionType functionType;
    /** 上次广播时船头是否放置投掷器。 */
    boolean dispenserActive;
    // ===== 内嵌容器引用（供 BoatMenuContents / BoatMenuQuickMove）=====
    SimpleContainer cargo;            // 箱子 27 槽
    SimpleContainer dispenserAmmo;    // 投掷器弹药 9 槽
    BoatFurnaceLogic furnaceLogic;    // 熔炉逻辑
    BoatDropperLogic dropperLogic;
    BoatWorkstationLogic workstationLogic;
    BoatBedLogic bedLogic;
    // ===== 工作台合成网格 / 结果 =====
    CraftingGridContainer craftSlots;
    ResultContainer craftResult;
    /** 合成网格的 Slot 引用。 */
    final List<Slot> craftSlotRefs = new ArrayList<>();
    /** 配方放置进行中。 */
    boolean placingRecipe;
    // ===== 同步数据槽：0 功能类型 / 1 投掷器激活 / 2 工作台 tab / 3 种植模式 / 4 种植间隔 / 5 床重生 =====
    final SimpleContainerData flagData = new SimpleContainerData(6);
    // ===== 投掷器按钮 ID: 1000 开关种植模式 / 1100+间隔 设间隔 =====
    public static final int DROPPER_BTN_TOGGLE_PLANT = 1000;
    /**
     * Interval buttons use ids 1101 to 1109, which handleDropperButton maps to intervals 1 to 9.
     * For example, id 1105 minus 1100 gives an interval of 5.
     */
    public static final int DROPPER_BTN_INTERVAL_BASE = 1100;
    // ===== 床按钮 ID: 1200 切换重生 =====
    public static final int BED_BTN_TOGGLE_RESPAWN = 1200;
    /** 工作台附加功能列表。 */
    final List<WorkstationFeature> features = List.of(
            new GrindstoneFeature(), new StonecutterFeature(),
            new AnvilFeature(), new SmithingFeature(),
            new CartographyFeature(), new FletchingFeature(), new LoomFeature());

    // ===== 槽索引常量（供 BoatMenuLayout 布局、BoatMenuQuickMove 流转共享）=====
    public static final int CRAFT_GRID_GLOBAL_START = 46;  // 合成网格起始全局槽索引
    /** 合成结果槽全局索引。 */
    public static final int CRAFT_RESULT_GLOBAL = 55;
    public static final int VIRTUAL_RESULT_INDEX = 9;  // 合成结果虚拟槽索引
    // 酿造槽位配置。
    BrewingSlotConfig brewingSlotConfig;
    // 工作台附加功能槽起始全局索引。
    public static final int WS_FEATURE_SLOT_START = 61;

    // =====================================================================
    // 构造器 / setup
    // =====================================================================

    /** 服务端构造器。 */
    public BoatRefitMenu(int containerId, Inventory playerInventory, AbstractBoat boat) {
        // Passing null for both network values makes setup read the dispenser state from the front
        // slot and the tab from the workstation logic.
        super(ModMenuTypes.BOAT_REFIT_MENU, containerId);
        this.boat = boat;
        setup(playerInventory, resolveType(boat), null, null);
    }

    /**
     * 客户端构造器：从网络数据解析船实体、功能类型、投掷器状态与工作台 tab。
     */
    public BoatRefitMenu(int containerId, Inventory playerInventory, ModMenuTypes.BoatRefitData data) {
        super(ModMenuTypes.BOAT_REFIT_MENU, containerId);
        // The boat is looked up by id in the client level. If the entity is not loaded it stays
        // null, and the getters then fall back through their boat != null checks;
        // getCurrentFunctionType returns NONE in that case.
        this.boat = (AbstractBoat) playerInventory.player.level().getEntity(data.boatId());
        // 类型序号越界时夹到有效范围
        int ord = Math.max(0, data.typeOrdinal());
        // The ordinal is clamped into the enum's range: -3 becomes 0, and any value past the end
        // becomes the last constant.
        BoatFunctionType type = BoatFunctionType.values()[Math.min(ord, BoatFunctionType.values().length - 1)];
        setup(playerInventory, type, data.frontDisp(), data.wsTab());
    }

    /** 绑定容器、初始化数据槽并构建槽布局。 */
    private BoatRefitMenu setup(Inventory playerInventory, BoatFunctionType type, Boolean dispenserActiveFromNet,
            Byte workstationTabFromNet) {
        this.player = playerInventory.player;
        this.functionType = type;
        // This is only a default. The real value is set further down, after the inventories map is
        // filled, because isFrontDispenser reads that map.
        this.dispenserActive = false;
        // 服务端绑定能力内部容器；客户端使用占位容器。
        BoatInventory binv = null;
        // Real containers are bound only on the server with a non-null boat. If the capability is
        // not a BoatInventory, binv stays null and placeholders are used even on the server.
        if (!player.level().isClientSide() && boat != null) {
            IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
            binv = cap instanceof BoatInventory b ? b : null;
            BoatRefit.onceLog("menu-bind",
                "服务端菜单绑定真实能力容器: {} (boat={})", binv != null, boat.getId());
        }
        for (BoatDirection dir : BoatDirection.values()) {
            // Every direction gets an entry, so getInventory(dir) and isFrontDispenser never see a
            // missing key.
            inventories.put(dir, binv != null ? binv.getInventory(dir) : new SimpleContainer(1));
        }
        // The placeholder sizes, 27 and 9, match the cargo and ammo counts in the field notes.
        // This lets the client build the same slots as the server.
        cargo = binv != null ? binv.getCargoInventory() : new SimpleContainer(27);
        dispenserAmmo = binv != null ? binv.getDispenserAmmo() : new SimpleContainer(9);
        furnaceLogic = binv != null ? binv.getFurnaceLogic() : new BoatFurnaceLogic();
        dropperLogic = binv != null ? binv.getDropperLogic() : new BoatDropperLogic();
        workstationLogic = binv != null ? binv.getWorkstationLogic() : new BoatWorkstationLogic();
        bedLogic = binv != null ? binv.getBedLogic() : new BoatBedLogic();
        // 加载酿造槽位配置。
        this.brewingSlotConfig = BrewingSlotConfig.load();
        // 工作台合成网格：内容物存于 BoatWorkstationLogic 的合成物品列表。
        this.craftSlots = new CraftingGridContainer(this, workstationLogic.getCraftItems(), 3, 3);
        this.craftResult = new ResultContainer();
        if (dispenserActiveFromNet != null) {
            this.dispenserActive = dispenserActiveFromNet;
        } else {
            // This must run after the inventories loop, because it reads slot 0 of the FRONT
            // container.
            this.dispenserActive = isFrontDispenser();
        }
        // The client takes the tab from the packet; the server reads it from the workstation
        // logic.
        byte initTab = workstationTabFromNet != null ? workstationTabFromNet : workstationLogic.getCurrentTab();
        flagData.set(0, type.ordinal());
        flagData.set(1, dispenserActive ? 1 : 0);
        flagData.set(2, initTab);
        flagData.set(3, dropperLogic.isPlantMode() ? 1 : 0);
        flagData.set(4, dropperLogic.getInterval());
        flagData.set(5, bedLogic.isRespawnEnabled() ? 1 : 0);
        // 槽布局由 BoatMenuLayout 构建。
        BoatMenuLayout.buildAll(this, playerInventory);
        addDataSlots(flagData);

        if (!player.level().isClientSide()) {
            // Server only: the result is computed from items already in the grid, then each
            // feature gets its open hook after the slots exist.
            slotsChanged(craftSlots);  // 初始化合成结果
            for (WorkstationFeature feature : features) {
                feature.onMenuOpenServer(this);
            }
        }
        return this;
    }

    // =====================================================================
    // 投掷器
    // =====================================================================

    /** 检查船头槽是否放置投掷器。 */
    private boolean isFrontDispenser() {
        // This reads the bound FRONT container, so it is only meaningful after setup has filled
        // the inventories map.
        ItemStack front = inventories.get(BoatDirection.FRONT).getItem(0);
        return front != null && front.is(Items.DISPENSER);
    }

    // 当前是否为工作台模式且处于指定 tab。
    boolean isWorkstationTab(int uiTab) {
        return getCurrentFunctionType() == BoatFunctionType.WORKSTATION
                && getWorkstationTab() == uiTab;
    }

    @Override
    public Slot placeSlot(Slot slot) {
        // These two overrides expose the protected addSlot and addDataSlot so outside helpers can
        // register slots on this menu.
        return addSlot(slot);
    }

    @Override
    public void placeDataSlot(DataSlot dataSlot) {
        addDataSlot(dataSlot);
    }

    // === FeatureHost 实现 ===
    @Override public boolean isTabActive(int tab) { return isWorkstationTab(tab); }
    @Override public BoatWorkstationLogic logic() { return workstationLogic; }
    @Override public Player player() { return player; }
    /**
     * These package-private bridges let collaborators in this package reach the protected slot
     * list, moveItemStackTo and addDataSlots.
     */
    List<Slot> slotList() { return slots; }
    boolean transferStack(ItemStack stack, int start, int end,
            boolean reverse) {
        return moveItemStackTo(stack, start, end, reverse);
    }
    void addContainerData(ContainerData data) {
        addDataSlots(data);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Dispatch order matters. Id 1200 is at least 1000, so it first enters
        // handleDropperButton; there it is neither the toggle nor in 1101..1109, so that handler
        // returns false and the bed check gets it.
        if (id >= DROPPER_BTN_TOGGLE_PLANT && handleDropperButton(id)) {
            return true;
        }
        if (id == BED_BTN_TOGGLE_RESPAWN && handleBedButton()) {
            return true;
        }
        // 工作台子功能按钮交给各 feature 处理。
        for (WorkstationFeature f : features) {
            // The first feature that accepts the id consumes the click. Later features never see
            // it.
            if (f.clickButton(this, id)) return true;
        }
        return super.clickMenuButton(player, id);
    }

    /** 投掷器按钮：开关/间隔（服务端执行后数据槽同步到客户端）。 */
    private boolean handleDropperButton(int id) {
        // Clicks are applied only on the server. The new state reaches the client through flagData
        // slots 3 and 4, which broadcastChanges refreshes.
        if (player == null || player.level().isClientSide() || dropperLogic == null) {
            return false;
        }
        // Dropper buttons are ignored unless the boat is currently in dropper mode.
        if (getCurrentFunctionType() != BoatFunctionType.DROPPER) {
            return false;
        }
        if (id == DROPPER_BTN_TOGGLE_PLANT) {
            dropperLogic.togglePlantMode();
            return true;
        }
        int v = id - DROPPER_BTN_INTERVAL_BASE;
        // Only intervals 1 to 9 are accepted. Ids outside 1101..1109 fall through as unhandled.
        if (v >= 1 && v <= 9) {
            dropperLogic.setInterval(v);
            return true;
        }
        return false;
    }

    /** 种植模式状态（渲染用；客户端读数据槽，服务端读 logic）。 */
    public boolean isPlantModeOn() {
        // The client reads flag slot 3 because it has only a placeholder dropper logic.
        if (boat != null && boat.level().isClientSide()) {
            return flagData.get(3) == 1;
        }
        return dropperLogic == null || dropperLogic.isPlantMode();
    }

    /** 投掷器种植间隔（渲染用）。 */
    public int getPlantInterval() {
        if (boat != null && boat.level().isClientSide()) {
            return flagData.get(4);
        }
        // With no dropper logic the server reports an interval of 5.
        return dropperLogic != null ? dropperLogic.getInterval() : 5;
    }

    /** 当前是否为投掷器模式（渲染用）。 */
    public boolean isDropperMode() {
        return getCurrentFunctionType() == BoatFunctionType.DROPPER;
    }

    // =====================================================================
    // 床
    // =====================================================================

    /** 床按钮：切换重生（服务端执行后数据槽 flagData[5] 同步客户端）。 */
    private boolean handleBedButton() {
        if (player == null || player.level().isClientSide() || bedLogic == null) {
            return false;
        }
        if (getCurrentFunctionType() != BoatFunctionType.BED) {
            return false;
        }
        // Toggling needs the player's level. The client sees the result through flag slot 5 once
        // broadcastChanges runs in bed mode.
        bedLogic.toggleRespawn(player.level());
        return true;
    }

    /** 床重生启用状态（渲染用；客户端读数据槽，服务端读 logic）。 */
    public boolean isBedRespawnOn() {
        if (boat != null && boat.level().isClientSide()) {
            return flagData.get(5) == 1;
        }
        return bedLogic != null && bedLogic.isRespawnEnabled();
    }

    /** 当前是否为床模式（渲染用）。 */
    public boolean isBedMode() {
        return getCurrentFunctionType() == BoatFunctionType.BED;
    }

    /** 工作台当前 tab：客户端读 flagData[2]，服务端读 logic。 */
    private byte getWorkstationTab() {
        // The client reads flag slot 2 and narrows it back to a byte. Without a workstation logic
        // the server reports tab 0.
        if (player != null && player.level().isClientSide()) {
            return (byte) flagData.get(2);
        }
        return workstationLogic != null ? workstationLogic.getCurrentTab() : 0;
    }

    // =====================================================================
    // 工作台内建合成（3x3）
    // =====================================================================

    /** 容器变化时重算合成结果。 */
    @Override
    public void slotsChanged(Container container) {
        // The superclass notification runs first; then the craft result is recomputed for
        // whichever container changed.
        super.slotsChanged(container);
        BoatRecipePlacement.refreshCraftResult(this, container);
    }

    /** 配方书用：登记网格物品（tab 8 时为制箭输入）。 */
    @Override
    public void fillCraftSlotsStackedContents(StackedItemContents contents) {
        // On the fletching tab, the recipe book counts the fletching inputs instead of the 3x3
        // grid.
        if (isWorkstationTab(WorkstationBlock.TAB_FLETCHING)) {
            workstationLogic.getFletchInput().fillStackedContents(contents);
            return;
        }
        craftSlots.fillStackedContents(contents);
    }

    /** 清空合成槽内容物（tab 8 时为制箭槽）。 */
    @Override
    public void clearCraftingContent() {
        // On the fletching tab, both the fletching input and its result are cleared, and the
        // crafting grid is left untouched.
        if (isWorkstationTab(WorkstationBlock.TAB_FLETCHING)) {
            workstationLogic.getFletchInput().clearContent();
            workstationLogic.getFletchResult().clearContent();
            return;
        }
        craftSlots.clearContent();
        craftResult.clearContent();
    }

    /** 配方是否与当前 3x3 网格匹配。 */
    @Override
    public boolean recipeMatches(RecipeHolder<CraftingRecipe> recipe) {
        // Matching is always checked against the 3x3 craft grid in the player's level.
        return recipe.value().matches(craftSlots.asCraftInput(), player.level());
    }

    // =====================================================================
    // Recipe book（ServerPlaceRecipe.CraftingMenuAccess 契约）
    // =====================================================================

    public int getGridWidth() { return 3; }

    public int getGridHeight() { return 3; }

    @Override
    public RecipeBookType getRecipeBookType() { return RecipeBookType.CRAFTING; }

    public void beginPlacingRecipe() {
        // The flag stays set until finishPlacingRecipe clears it.
        placingRecipe = true;
    }

    public void finishPlacingRecipe(RecipeHolder<CraftingRecipe> recipe) {
        placingRecipe = false;
        if (!player.level().isClientSide()) {
            // The result is recomputed once on the server after placement finishes.
            slotsChanged(craftSlots);  // 放置结束后重算一次结果
        }
    }

    /**
     * 服务端配方书放置，委托 BoatRecipePlacement。
     */
    @Override
    public PostPlaceAction handlePlacement(boolean useMaxItems, boolean collectToInventory,
                                           RecipeHolder<?> recipe, ServerLevel level, Inventory inventory) {
        // Placement runs only for a server player. The method returns NOTHING in every case.
        if (player instanceof ServerPlayer serverPlayer) {
            BoatRecipePlacement.handlePlacement(this, useMaxItems, recipe, serverPlayer);
        }
        return PostPlaceAction.NOTHING;
    }

    /** 药箭变体填充，委托 BoatRecipePlacement。 */
    public void placeTippedArrowVariant(ServerPlayer player, Holder<Potion> potion) {
        BoatRecipePlacement.placeTippedArrowVariant(this, player, potion);
    }

    // =====================================================================
    // 生命周期：removed
    // =====================================================================

    @Override
    public void removed(Player player) {
        // Features are notified before the superclass's removal handling.
        for (WorkstationFeature f : features) f.onMenuClosed(this);
        super.removed(player);
    }

    // =====================================================================
    // 内部类型解析
    // =====================================================================

    /** 当前功能类型：客户端读数据槽，服务端从能力解析。 */
    BoatFunctionType getCurrentFunctionType() {
        // A missing boat, for example one the client failed to resolve, reports NONE.
        if (boat == null) return BoatFunctionType.NONE;
        if (boat.level().isClientSide()) {
            int ord = flagData.get(0);
            BoatFunctionType[] vals = BoatFunctionType.values();
            // This uses the same clamp as the client constructor, so an out-of-range synced
            // ordinal cannot index past the enum.
            return vals[Math.min(Math.max(0, ord), vals.length - 1)];
        }
        return resolveType(boat);
    }

    /** 实时检测船头是否放置投掷器。 */
    private boolean isFrontDispenserNow() {
        // This queries the capability directly instead of the inventories map. It returns false
        // when there is no boat or the capability is not a BoatInventory.
        if (boat == null) return false;
        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        if (cap instanceof BoatInventory b) {
            ItemStack front = b.getInventory(BoatDirection.FRONT).getItem(0);
            return front != null && front.is(Items.DISPENSER);
        }
        return false;
    }

    private static BoatFunctionType resolveType(AbstractBoat boat) {
        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        // NONE is also returned when the capability is absent or is some other IBoatInventory.
        return cap instanceof BoatInventory b ? b.getFunctionType() : BoatFunctionType.NONE;
    }

    /** 工作台附加功能槽总数。 */
    private int featureSlotCount() {
        int n = 0;
        // This is the sum of all seven features' slot counts, which functionSlotCount adds to the
        // fixed 54.
        for (WorkstationFeature f : features) n += f.slotCount();
        return n;
    }

    /** 功能槽总数 = 54 + 附加功能槽数。 */
    int functionSlotCount() { return 54 + featureSlotCount(); }

    /** 按 tab 查找工作台 feature，找不到返回 null。 */
    public WorkstationFeature getFeature(int tab) {
        // Features are searched in list order, and the first with a matching tab wins.
        for (WorkstationFeature f : features) if (f.tab() == tab) return f;
        return null;
    }

    /** 该槽是否属于当前激活 tab 中带纹理槽的 feature。 */
    public boolean isTexturedFeatureSlot(Slot slot) {
        for (WorkstationFeature f : features) {
            // A slot counts only if its feature has textured slots, owns this slot, and has its
            // tab active in workstation mode.
            if (!f.hasTexturedSlots() || !f.ownsSlot(slot)) continue;
            if (isWorkstationTab(f.tab())) return true;
        }
        return false;
    }

    /** 返回以该槽为结果槽的 feature，没有则返回 null。 */
    WorkstationFeature featureOwningResult(Slot slot) {
        // The first feature that reports this slot as its result slot is returned.
        for (WorkstationFeature f : features) if (f.isResultSlot(slot)) return f;
        return null;
    }

    // =====================================================================
    // 公共属性访问器
    // =====================================================================

    public AbstractBoat getBoat() { return boat; }

    public BoatFunctionType getFunctionType() { return getCurrentFunctionType(); }

    /** 是否工作台模式。 */
    public boolean isWorkstationMode() { return getCurrentFunctionType() == BoatFunctionType.WORKSTATION; }

    /** 工作台当前 tab。 */
    public byte getCurrentWorkstationTab() { return getWorkstationTab(); }

    public BoatWorkstationLogic getWorkstationLogic() { return workstationLogic; }

    /** 投掷器激活态：客户端读数据槽，服务端读缓存值。 */
    public boolean isDispenserActive() {
        // The server value is the cached flag that broadcastChanges updates when the front
        // dispenser appears or disappears.
        if (boat != null && boat.level().isClientSide()) {
            return flagData.get(1) == 1;
        }
        return dispenserActive;
    }

    public BoatFurnaceLogic getFurnaceLogic() { return furnaceLogic; }

    public SimpleContainer getInventory(BoatDirection direction) {
        return inventories.get(direction);
    }

    // =====================================================================
    // 有效性校验 / broadcastChanges
    // =====================================================================

    @Override
    public boolean stillValid(Player player) {
        // 64.0 is the squared distance, so the menu stays valid within 8 blocks of a living boat.
        return boat != null && boat.isAlive() && player.distanceToSqr(boat) <= 64.0;
    }

    /** 服务端：功能类型或船头投掷器变化时返还内容物，并刷新同步数据槽。 */
    @Override
    public void broadcastChanges() {
        // Change detection runs only on the server with a bound player and boat. The client relies
        // on the synced flags.
        if (player != null && !player.level().isClientSide() && boat != null) {
            BoatFunctionType current = resolveType(boat);
            boolean currentDisp = isFrontDispenserNow();
            if (current != functionType) {
                // Contents are returned while functionType still holds the old type, before the
                // snapshot and flag slot 0 are updated.
                BoatMenuContents.returnCargoAndFurnace(this);
                functionType = current;
                flagData.set(0, current.ordinal());
            }
            // Mode-specific flags are refreshed only while in that mode. Slots for other modes
            // keep their last sent value.
            if (current == BoatFunctionType.WORKSTATION) {
                flagData.set(2, workstationLogic.getCurrentTab());
            }
            if (current == BoatFunctionType.DROPPER && dropperLogic != null) {
                flagData.set(3, dropperLogic.isPlantMode() ? 1 : 0);
                flagData.set(4, dropperLogic.getInterval());
            }
            if (current == BoatFunctionType.BED && bedLogic != null) {
                flagData.set(5, bedLogic.isRespawnEnabled() ? 1 : 0);
            }
            if (currentDisp != dispenserActive) {
                // 投掷器被移除时返还弹药
                if (!currentDisp) {
                    // Ammo is returned only when the dispenser is removed, not when one is added.
                    BoatMenuContents.returnDispenserAmmo(this);
                }
                dispenserActive = currentDisp;
                flagData.set(1, currentDisp ? 1 : 0);
            }
        }
        // The superclass sends the data slots, so every flagData update above must happen before
        // this call.
        super.broadcastChanges();
    }

    // =====================================================================
    // quickMoveStack：委托 BoatMenuQuickMove
    // =====================================================================

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click routing by slot index lives in BoatMenuQuickMove.
        return BoatMenuQuickMove.quickMove(this, player, index);
    }

}
