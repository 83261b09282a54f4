/*
 * Holds the refit state of one boat: a single-slot container per BoatDirection, a 27-slot cargo
 * hold, a 9-slot dispenser ammo container and one logic object per function, plus flags and
 * steering values that other code reads and sets. On the server, a listener on every direction
 * container syncs the boat's inventory. Extra listeners on BACK and FRONT react to the kind of
 * item placed there. A change of function type in BACK drops the old function's contents at the
 * boat. Taking a dispenser or lead out of FRONT drops the ammo or breaks every leash link. The
 * loading flag holds back the BACK/FRONT reactions while the constructor, clearAllContents or
 * loadNBT rewrite state, and the last-seen fields are then rebuilt from the slots.
 */
package com.briderio.boatrefit.capability;

import com.briderio.boatrefit.network.NetworkHandler;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * 船只容器管理（各方向栏位 + 货舱）。
 *
 * 方向栏位：各1格
 * 货舱：27格
 */
public class BoatInventory implements IBoatInventory {

    public static final int SLOT_COUNT_PER_DIRECTION = 1;
    public static final int CARGO_SLOT_COUNT = 27;
    public static final int DISPENSER_AMMO_COUNT = 9;
    /**
     * Compound key that saveNBT nests all data under. If a tag lacks this key, loadNBT returns
     * without touching anything.
     */
    public static final String NBT_KEY = "boat_refit_inventory";

    /**
     * Filled for every BoatDirection value in the constructor, so get returns a container for any
     * non-null direction.
     */
    private final Map<BoatDirection, SimpleContainer> inventories;
    private final SimpleContainer cargo;
    private final BoatFurnaceLogic furnaceLogic;
    private final BoatDropperLogic dropperLogic;
    private final BoatWorkstationLogic workstationLogic;
    private final BoatBedLogic bedLogic;
    private final BoatBoostLogic boostLogic;
    private final BoatAttackLogic attackLogic;
    private final BoatShieldCarryLogic shieldCarryLogic;
    private final BoatMineLogic mineLogic;
    private final BoatTillLogic tillLogic;
    private final BoatChopLogic chopLogic;
    private final BoatLeashLogic leashLogic;
    private final BoatFishingLogic fishingLogic;
    private final BoatMendingLogic mendingLogic;
    private final SimpleContainer dispenserAmmo;
    /**
     * Function type last seen in the BACK slot. onBackSlotChanged compares against it to decide
     * which function's contents to drop.
     */
    private BoatFunctionType lastFunctionType = BoatFunctionType.NONE;
    /**
     * Previous FRONT state, kept so that only a change away from a dispenser or lead triggers a
     * drop or a disconnect.
     */
    private boolean lastFrontIsDispenser = false;
    private boolean lastFrontIsLead = false;

    private final AbstractBoat boat;
    /**
     * True while state is rebuilt, so the BACK/FRONT listeners do nothing. The sync listener does
     * not check it.
     */
    private boolean loading = true;
    private boolean furnaceLitSynced = false;
    private boolean boostSynced = false;
    /**
     * These steering and light values and the two synced flags are plain fields that saveNBT and
     * loadNBT do not write or read.
     */
    private byte submergeDirection = 0;
    private float elytraPitch = 0.0f;
    private byte elytraPitchDir = 0;
    private byte elytraTurnDir = 0;
    private BlockPos lightPos = null;

    public BoatInventory(AbstractBoat boat) {
        this.boat = boat;
        this.furnaceLogic = new BoatFurnaceLogic();
        this.dropperLogic = new BoatDropperLogic();
        this.workstationLogic = new BoatWorkstationLogic();
        this.bedLogic = new BoatBedLogic();
        this.boostLogic = new BoatBoostLogic();
        this.attackLogic = new BoatAttackLogic();
        this.shieldCarryLogic = new BoatShieldCarryLogic();
        this.mineLogic = new BoatMineLogic();
        this.chopLogic = new BoatChopLogic();
        this.tillLogic = new BoatTillLogic();
        this.leashLogic = new BoatLeashLogic();
        this.fishingLogic = new BoatFishingLogic();
        this.mendingLogic = new BoatMendingLogic();
        this.dispenserAmmo = new SimpleContainer(DISPENSER_AMMO_COUNT);
        this.cargo = new SimpleContainer(CARGO_SLOT_COUNT);
        this.inventories = new EnumMap<>(BoatDirection.class);
        for (BoatDirection dir : BoatDirection.values()) {
            NotifyingContainer container = new NotifyingContainer(SLOT_COUNT_PER_DIRECTION);
            container.onChanged(() -> {
                // The sync runs only on the server. On the client, or when the boat has no level,
                // the change is ignored.
                if (this.boat != null && this.boat.level() != null && !this.boat.level().isClientSide()) {
                    NetworkHandler.syncBoatInventory(this.boat);
                }
            });
            // Only BACK and FRONT get a second listener, which reacts to what item now sits in the
            // slot.
            if (dir == BoatDirection.BACK) {
                container.onChanged(this::onBackSlotChanged);
            } else if (dir == BoatDirection.FRONT) {
                container.onChanged(this::onFrontSlotChanged);
            }
            inventories.put(dir, container);
        }
        // No slot was changed above, so clearing the guard here only enables the listeners for
        // later edits.
        this.loading = false;
    }

    @Override
    public SimpleContainer getInventory(BoatDirection direction) {
        return inventories.get(direction);
    }

    @Override
    public AbstractBoat getBoat() {
        return boat;
    }

    public SimpleContainer getCargoInventory() {
        return cargo;
    }

    public BoatFurnaceLogic getFurnaceLogic() {
        return furnaceLogic;
    }

    public BoatDropperLogic getDropperLogic() {
        return dropperLogic;
    }

    public BoatWorkstationLogic getWorkstationLogic() {
        return workstationLogic;
    }

    public BoatBedLogic getBedLogic() {
        return bedLogic;
    }

    public BoatBoostLogic getBoostLogic() {
        return boostLogic;
    }

    public byte getSubmergeDirection() { return submergeDirection; }
    public void setSubmergeDirection(byte dir) { this.submergeDirection = dir; }

    public float getElytraPitch() { return elytraPitch; }
    public void setElytraPitch(float pitch) { this.elytraPitch = pitch; }
    public byte getElytraPitchDir() { return elytraPitchDir; }
    public void setElytraPitchDir(byte dir) { this.elytraPitchDir = dir; }
    public byte getElytraTurnDir() { return elytraTurnDir; }
    public void setElytraTurnDir(byte dir) { this.elytraTurnDir = dir; }

    public BlockPos getLightPos() { return lightPos; }
    public void setLightPos(BlockPos pos) { this.lightPos = pos; }

    public BoatAttackLogic getAttackLogic() { return attackLogic; }
    public BoatShieldCarryLogic getShieldCarryLogic() { return shieldCarryLogic; }
    public BoatMineLogic getMineLogic() { return mineLogic; }
    public BoatTillLogic getTillLogic() { return tillLogic; }
    public BoatChopLogic getChopLogic() { return chopLogic; }
    public BoatLeashLogic getLeashLogic() { return leashLogic; }
    public BoatFishingLogic getFishingLogic() { return fishingLogic; }
    public BoatMendingLogic getMendingLogic() { return mendingLogic; }
    public SimpleContainer getDispenserAmmo() { return dispenserAmmo; }

    public boolean isFurnaceLitSynced() { return furnaceLitSynced; }
    public void setFurnaceLitSynced(boolean lit) { this.furnaceLitSynced = lit; }
    public boolean isBoostSynced() { return boostSynced; }
    public void setBoostSynced(boolean val) { this.boostSynced = val; }

    public BoatFunctionType getFunctionType() {
        // Derived from the BACK item on every call and never cached. lastFunctionType is the
        // cached copy.
        return BoatFunctionType.of(inventories.get(BoatDirection.BACK).getItem(0));
    }

    /**
     * True as soon as any direction slot holds an item. Cargo, ammo and the logic containers are
     * not checked.
     */
    public boolean isUpgraded() {
        for (BoatDirection dir : BoatDirection.values()) {
            if (!inventories.get(dir).getItem(0).isEmpty()) return true;
        }
        return false;
    }

    private void onFrontSlotChanged() {
        // Runs only on the server and outside loading. It compares the new FRONT item with the
        // stored previous state, so work happens only on removal.
        if (loading || boat == null || boat.level() == null || boat.level().isClientSide()) return;
        ItemStack front = inventories.get(BoatDirection.FRONT).getItem(0);
        // 发射器聚合：处理弹药掉落
        boolean isDispenserItem = isDispenserItem(front);
        // Example: a dispenser is swapped for a lead. The ammo drops here, and lastFrontIsLead
        // goes from false to true below, so no links break.
        if (lastFrontIsDispenser && !isDispenserItem) {
            dropDispenserAmmo(boat.level());
        }
        lastFrontIsDispenser = isDispenserItem;
        // 栓绳聚合：拿走栓绳时一下子全部断开
        boolean isLead = front.is(Items.LEAD);
        if (lastFrontIsLead && !isLead && leashLogic.hasAnyLink()) {
            // Linked boats are looked up by id before disconnectAll, so each one can be synced
            // afterwards. Ids that no longer resolve to a boat are skipped.
            List<AbstractBoat> targets = new ArrayList<>();
            for (BoatLeashLogic.Anchor a : BoatLeashLogic.Anchor.values()) {
                BoatLeashLogic.Link link = leashLogic.getLink(a);
                if (link != null) {
                    Entity e = boat.level().getEntity(link.targetBoatId);
                    if (e instanceof AbstractBoat b) targets.add(b);
                }
            }
            leashLogic.disconnectAll(boat);
            for (AbstractBoat t : targets) NetworkHandler.syncBoatInventory(t);
            NetworkHandler.syncBoatInventory(boat);
        }
        lastFrontIsLead = isLead;
    }

    private static boolean isDispenserItem(ItemStack stack) {
        // True only for the dispenser block's item. An empty stack short-circuits before the item
        // is inspected.
        return !stack.isEmpty() && stack.getItem() instanceof BlockItem bi && bi.getBlock() == Blocks.DISPENSER;
    }

    private void onBackSlotChanged() {
        if (loading || boat == null || boat.level() == null || boat.level().isClientSide()) return;
        BoatFunctionType newType = getFunctionType();
        // Example: one chest swapped for another keeps the cargo. Chest to furnace drops the cargo
        // for CHEST, then records FURNACE.
        if (newType == lastFunctionType) return; // 同功能升降级不掉落
        dropFunctionContents(boat.level(), lastFunctionType);
        lastFunctionType = newType;
    }

    /**
     * Drops, at the boat's current position, only what belongs to the given type. Cargo is shared
     * by CHEST, FURNACE and DROPPER, so switching between two of them still empties it.
     */
    public void dropFunctionContents(Level level, BoatFunctionType type) {
        if (level == null || boat == null) return;
        double x = boat.getX(), y = boat.getY(), z = boat.getZ();
        // 货舱内容（箱子/熔炉/投掷器均拥有）
        if (type == BoatFunctionType.CHEST || type == BoatFunctionType.FURNACE || type == BoatFunctionType.DROPPER) {
            dropContainerItems(level, cargo, x, y, z);
        }
        // 熔炉额外处理
        if (type == BoatFunctionType.FURNACE) {
            dropContainerItems(level, furnaceLogic.getContainer(), x, y, z);
            // After the furnace container is emptied, both furnace and boost logic are reset.
            furnaceLogic.reset();
            boostLogic.reset();
        }
        // 投掷器额外处理
        if (type == BoatFunctionType.DROPPER) {
            dropperLogic.reset();
        }
        // 工作台额外处理
        if (type == BoatFunctionType.WORKSTATION) {
            workstationLogic.dropAll(level, x, y, z);
        }
        // 床额外处理
        if (type == BoatFunctionType.BED) {
            // The respawn point is cleared through the level before the bed logic's own state is
            // reset.
            bedLogic.clearRespawn(level);
            bedLogic.reset();
        }
    }

    /** 单独掉落发射器弹药（前槽改变或取出时） */
    public void dropDispenserAmmo(Level level) {
        if (level == null || boat == null) return;
        dropContainerItems(level, dispenserAmmo, boat.getX(), boat.getY(), boat.getZ());
    }

    private static void dropContainerItems(Level level, SimpleContainer container, double x, double y, double z) {
        // Each non-empty stack is spawned at (x, y, z) and its slot is then set empty, so the
        // items leave the container rather than being duplicated.
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty()) {
                Containers.dropItemStack(level, x, y, z, stack);
                container.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    /**
     * Drops the direction slots, then the contents of the last recorded function type, then the
     * dispenser ammo. boat must be non-null here, unlike in the helpers called.
     */
    public void dropAllFunctionContents(Level level) {
        for (BoatDirection dir : BoatDirection.values()) {
            dropContainerItems(level, inventories.get(dir), boat.getX(), boat.getY(), boat.getZ());
        }
        dropFunctionContents(level, lastFunctionType);
        dropDispenserAmmo(level);
    }

    /** 清空所有容器，不掉落物品。 */
    public void clearAllContents() {
        // Items are discarded, not spawned. loading stays true so emptying BACK and FRONT cannot
        // trigger drops or disconnects.
        loading = true;
        for (BoatDirection dir : BoatDirection.values()) {
            clearContainer(inventories.get(dir));
        }
        clearContainer(cargo);
        clearContainer(furnaceLogic.getContainer());
        furnaceLogic.reset();
        dropperLogic.reset();
        boostLogic.reset();
        bedLogic.clearRespawn(boat != null ? boat.level() : null);
        bedLogic.reset();
        clearContainer(dispenserAmmo);
        workstationLogic.clearAll();
        loading = false;
        // Recomputed from the now-empty BACK slot, so the next item placed there is compared
        // against the empty state.
        lastFunctionType = getFunctionType();
        lastFrontIsDispenser = false;
        lastFrontIsLead = false;
    }

    private static void clearContainer(SimpleContainer container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            container.setItem(i, ItemStack.EMPTY);
        }
    }

    public void saveNBT(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        saveNBT(tag, lookupProvider, true);
    }

    /**
     * includeLeash also gates the bed data, so with false neither bed nor leash data is written.
     */
    public void saveNBT(CompoundTag tag, HolderLookup.Provider lookupProvider, boolean includeLeash) {
        CompoundTag invTag = new CompoundTag();
        for (BoatDirection dir : BoatDirection.values()) {
            invTag.put(dir.getKey(), BoatContainerNbt.write(inventories.get(dir), lookupProvider));
        }
        invTag.put("cargo", BoatContainerNbt.write(cargo, lookupProvider));
        CompoundTag furnaceTag = new CompoundTag();
        furnaceLogic.save(furnaceTag, lookupProvider);
        invTag.put("furnace", furnaceTag);
        CompoundTag dropperTag = new CompoundTag();
        dropperLogic.save(dropperTag, lookupProvider);
        invTag.put("dropper", dropperTag);
        CompoundTag wsTag = new CompoundTag();
        workstationLogic.saveNBT(wsTag, lookupProvider);
        invTag.put("workstation", wsTag);
        if (includeLeash) {
            CompoundTag bedTag = new CompoundTag();
            bedLogic.save(bedTag);
            invTag.put("bed", bedTag);
        }
        invTag.put("dispenser_ammo", BoatContainerNbt.write(dispenserAmmo, lookupProvider));
        if (includeLeash) {
            leashLogic.saveNBT(invTag);
        }
        tag.put(NBT_KEY, invTag);
    }

    public void loadNBT(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        loadNBT(tag, lookupProvider, true);
    }

    public void loadNBT(CompoundTag tag, HolderLookup.Provider lookupProvider, boolean includeLeash) {
        if (!tag.contains(NBT_KEY)) return;
        // Sections are read only when their key exists. A missing section leaves that container's
        // current contents in place.
        loading = true;
        CompoundTag invTag = tag.getCompoundOrEmpty(NBT_KEY);
        for (BoatDirection dir : BoatDirection.values()) {
            String key = dir.getKey();
            if (invTag.contains(key)) {
                BoatContainerNbt.read(inventories.get(dir), invTag.getListOrEmpty(key), lookupProvider);
            }
        }
        if (invTag.contains("cargo")) {
            BoatContainerNbt.read(cargo, invTag.getListOrEmpty("cargo"), lookupProvider);
        }
        if (invTag.contains("furnace")) {
            furnaceLogic.load(invTag.getCompoundOrEmpty("furnace"), lookupProvider);
        }
        if (invTag.contains("dropper")) {
            dropperLogic.load(invTag.getCompoundOrEmpty("dropper"), lookupProvider);
        }
        if (invTag.contains("dispenser_ammo")) {
            BoatContainerNbt.read(dispenserAmmo, invTag.getListOrEmpty("dispenser_ammo"), lookupProvider);
        }
        // Leash data is read only when includeLeash is set, while bed data is read whenever its
        // key is present.
        if (includeLeash) {
            leashLogic.loadNBT(invTag);
        }
        if (invTag.contains("workstation")) workstationLogic.loadNBT(invTag.getCompoundOrEmpty("workstation"), lookupProvider);
        if (invTag.contains("bed")) bedLogic.load(invTag.getCompoundOrEmpty("bed"), lookupProvider);
        // The last-seen fields are rebuilt from the loaded slots before loading is cleared, so the
        // next edit is compared with the loaded items.
        lastFunctionType = getFunctionType();
        lastFrontIsDispenser = isDispenserItem(inventories.get(BoatDirection.FRONT).getItem(0));
        lastFrontIsLead = inventories.get(BoatDirection.FRONT).getItem(0).is(Items.LEAD);
        loading = false;
    }
}
