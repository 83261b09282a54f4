/*
 * Holds the item state of the boat's portable workstations: a crafting grid, a brewing stand, and
 * input and result containers for grindstone, stonecutter, cartography, anvil, smithing, fletching
 * and loom. The constructor registers every input container in persistedInputs under an NBT key
 * and every result container in resultSlots, and saveNBT, loadNBT, dropAll and clearAll all work
 * through these two lists, so a new station must be added to both. Brewing also runs here: tick
 * consumes fuel and counts brew time, handing BrewingHelper a list view over brewItems. Inputs
 * other than the crafting grid and brew slots are NotifyingContainers, so listeners can react when
 * they change.
 */
package com.briderio.boatrefit.capability;

import com.briderio.boatrefit.util.BrewingHelper;
import com.briderio.boatrefit.util.GrindstoneHelper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BoatWorkstationLogic {

    public static final int CRAFT_GRID_SIZE = 9;
    public static final int BREW_SIZE = 5;
    public static final int GRIND_INPUT_SIZE = 2;
    public static final int STONE_INPUT_SIZE = 1;
    public static final int ANVIL_INPUT_SIZE = 2;
    public static final int SMITH_INPUT_SIZE = 3;
    public static final int CARTO_INPUT_SIZE = 2;
    public static final int FLETCH_INPUT_SIZE = 9;
    public static final int LOOM_INPUT_SIZE = 3;

    // ===== Generic persistence list =====
    private record PersistedContainer(String key, SimpleContainer container) {}
    /**
     * List order sets the order containers are saved, loaded and dropped in; keys must stay stable
     * or saved contents will not be found on load.
     */
    private final List<PersistedContainer> persistedInputs = new ArrayList<>();
    /**
     * Never saved or loaded; dropAll and clearAll empty these without dropping their contents.
     */
    private final List<Container> resultSlots = new ArrayList<>();

    // ===== State =====
    private byte currentTab = 0;

    // ===== Craft grid (workbench, 9 slots) =====
    private final SimpleContainer craftItems = new SimpleContainer(CRAFT_GRID_SIZE);

    // ===== Brewing stand =====
    private final SimpleContainer brewItems = new SimpleContainer(BREW_SIZE);

    // ===== Grindstone =====
    private final NotifyingContainer grindInput;
    private final ResultContainer grindResult = new ResultContainer();

    // ===== Stonecutter =====
    private final NotifyingContainer stoneInput;
    private final ResultContainer stoneResult = new ResultContainer();

    // ===== Cartography =====
    private final NotifyingContainer cartoInput;
    private final ResultContainer cartoResult = new ResultContainer();

    // ===== Anvil =====
    private final NotifyingContainer anvilInput;
    private final ResultContainer anvilResult = new ResultContainer();

    // ===== Smithing =====
    private final NotifyingContainer smithInput;
    private final ResultContainer smithResult = new ResultContainer();

    // ===== Fletching =====
    private final NotifyingContainer fletchInput;
    private final ResultContainer fletchResult = new ResultContainer();

    // ===== Loom =====
    private final NotifyingContainer loomInput;
    private final ResultContainer loomResult = new ResultContainer();

    public BoatWorkstationLogic() {
        grindInput   = new NotifyingContainer(GRIND_INPUT_SIZE);
        stoneInput   = new NotifyingContainer(STONE_INPUT_SIZE);
        cartoInput   = new NotifyingContainer(CARTO_INPUT_SIZE);
        anvilInput   = new NotifyingContainer(ANVIL_INPUT_SIZE);
        smithInput   = new NotifyingContainer(SMITH_INPUT_SIZE);
        fletchInput  = new NotifyingContainer(FLETCH_INPUT_SIZE);
        loomInput    = new NotifyingContainer(LOOM_INPUT_SIZE);

        // Generic inputs get NBT save/load with key names
        persistedInputs.add(new PersistedContainer("CraftGrid", craftItems));
        persistedInputs.add(new PersistedContainer("BrewItems", brewItems));
        persistedInputs.add(new PersistedContainer("GrindInput", grindInput));
        persistedInputs.add(new PersistedContainer("StoneInput", stoneInput));
        persistedInputs.add(new PersistedContainer("AnvilInput", anvilInput));
        persistedInputs.add(new PersistedContainer("SmithInput", smithInput));
        persistedInputs.add(new PersistedContainer("CartoInput", cartoInput));
        persistedInputs.add(new PersistedContainer("FletchInput", fletchInput));
        persistedInputs.add(new PersistedContainer("LoomInput", loomInput));

        // Result slots: not persisted, cleared on drop
        resultSlots.add(grindResult);
        resultSlots.add(stoneResult);
        resultSlots.add(anvilResult);
        resultSlots.add(smithResult);
        resultSlots.add(cartoResult);
        resultSlots.add(fletchResult);
        resultSlots.add(loomResult);
    }

    /**
     * The selected tab is only stored and persisted as WorkstationTab; any byte value is accepted.
     */
    public byte getCurrentTab() { return currentTab; }
    public void setCurrentTab(byte tab) { currentTab = tab; }

    // ===== Workbench =====
    public SimpleContainer getCraftItems() { return craftItems; }

    // ===== Brewing Stand =====
    public SimpleContainer getBrewItems() { return brewItems; }

    // ===== Grindstone =====
    public NotifyingContainer getGrindInput() { return grindInput; }
    public ResultContainer getGrindResult() { return grindResult; }

    // ===== Stonecutter =====
    public NotifyingContainer getStoneInput() { return stoneInput; }
    public ResultContainer getStoneResult() { return stoneResult; }

    // ===== Anvil =====
    public NotifyingContainer getAnvilInput() { return anvilInput; }
    public ResultContainer getAnvilResult() { return anvilResult; }

    // ===== Smithing =====
    public NotifyingContainer getSmithInput() { return smithInput; }
    public ResultContainer getSmithResult() { return smithResult; }

    // ===== Cartography =====
    public NotifyingContainer getCartoInput() { return cartoInput; }
    public ResultContainer getCartoResult() { return cartoResult; }

    // ===== Fletching =====
    public NotifyingContainer getFletchInput() { return fletchInput; }
    public ResultContainer getFletchResult() { return fletchResult; }

    // ===== Loom =====
    public NotifyingContainer getLoomInput() { return loomInput; }
    public ResultContainer getLoomResult() { return loomResult; }

    /**
     * Writes result slot 0 from the two grind inputs; this class does not recompute it on its own
     * when an input changes.
     */
    public void refreshGrindResult() {
        grindResult.setItem(0, GrindstoneHelper.computeResult(grindInput.getItem(0), grindInput.getItem(1)));
    }

    /**
     * Empties both grind slots; SimpleContainer.setItem calls setChanged, so NotifyingContainer
     * listeners fire once per slot, twice in all.
     */
    public void clearGrindInput() {
        grindInput.setItem(0, ItemStack.EMPTY);
        grindInput.setItem(1, ItemStack.EMPTY);
    }

    /**
     * Returns a fixed-size list of 9 that reads and writes craftItems directly, so code expecting
     * a NonNullList edits the grid in place; add and remove throw UnsupportedOperationException as
     * AbstractList does by default.
     */
    public NonNullList<ItemStack> createCraftBackingList() {
        AbstractList<ItemStack> delegate = new AbstractList<>() {
            @Override
            public ItemStack get(int index) { return craftItems.getItem(index); }
            @Override
            public int size() { return CRAFT_GRID_SIZE; }
            @Override
            public ItemStack set(int index, ItemStack element) {
                ItemStack old = craftItems.getItem(index);
                craftItems.setItem(index, element);
                return old;
            }
        };
        // NonNullList's constructor is protected, so an anonymous subclass is used to wrap the
        // delegate with EMPTY as the default.
        return new NonNullList<>(delegate, ItemStack.EMPTY) {};
    }

    // ===== Brewing logic =====
    private int brewTime;
    private int fuel;
    /**
     * Not saved by saveNBT, so after loadNBT it is null, and a restored brewTime above 1 is reset
     * to 0 on the next tick because no ingredient's item equals null.
     */
    private Item lastIngredient;

    /**
     * Exposes brew state to menus: index 0 reads and writes brewTime, any other index reads fuel,
     * and writes to indices other than 0 and 1 are ignored; the superclass's own storage goes
     * unused.
     */
    private final SimpleContainerData brewData = new SimpleContainerData(2) {
        @Override
        public int get(int i) { return i == 0 ? brewTime : fuel; }
        @Override
        public void set(int i, int v) { if (i == 0) brewTime = v; else if (i == 1) fuel = v; }
    };

    public SimpleContainerData getBrewData() { return brewData; }
    public int getBrewTime() { return brewTime; }
    public int getFuel() { return fuel; }

    public boolean canPlaceBrew(int slot, ItemStack stack, Level level) {
        return BrewingHelper.canPlace(slot, stack, level);
    }

    /**
     * Runs one server tick of brewing with slot 3 as ingredient and slot 4 as fuel; does nothing
     * on a client level. A brew lasts 400 ticks and each start spends one fuel point, so one fuel
     * item covers 20 brews.
     */
    public void tick(Level level, double x, double y, double z) {
        if (!(level instanceof ServerLevel serverLevel)) return;

        ItemStack fuelStack = brewItems.getItem(4);
        // Refuels only when empty, taking one item at a time; this runs before the start check
        // below, so the same tick can refuel and start a brew.
        if (fuel <= 0 && !fuelStack.isEmpty()) {
            fuel = 20;
            fuelStack.shrink(1);
            brewItems.setChanged();
        }

        // List view over the brew slots for BrewingHelper
        List<ItemStack> view = asListView();
        // The view writes through to brewItems, so changes BrewingHelper makes land in the
        // container.
        boolean canBrew = BrewingHelper.isBrewable(serverLevel, view);
        ItemStack ingredient = brewItems.getItem(3);

        // Counting down: at 0 the brew completes only if still brewable; earlier, a lost recipe or
        // a swapped ingredient item cancels it by resetting the timer to 0 without refunding fuel.
        if (brewTime > 0) {
            --brewTime;
            if (brewTime <= 0) {
                if (canBrew) BrewingHelper.doBrew(serverLevel, x, y, z, view);
                brewItems.setChanged();
            } else if (!canBrew || lastIngredient != ingredient.getItem()) {
                brewTime = 0;
            }
        } else if (canBrew && fuel > 0) {
            // Starting spends one fuel point and records the ingredient item so a swap during the
            // countdown can be detected.
            --fuel;
            brewTime = 400;
            lastIngredient = ingredient.getItem();
            brewItems.setChanged();
        }
    }

    private List<ItemStack> asListView() {
        return new AbstractList<>() {
            @Override
            public ItemStack get(int i) { return brewItems.getItem(i); }
            @Override
            public int size() { return BREW_SIZE; }
            @Override
            public ItemStack set(int i, ItemStack v) { ItemStack old = brewItems.getItem(i); brewItems.setItem(i, v); return old; }
        };
    }

    // ===== Drop =====
    public void dropAll(Level level, double x, double y, double z) {
        // With no level nothing is dropped or cleared.
        if (level == null) return;

        // Drop persisted inputs
        for (PersistedContainer pc : persistedInputs) {
            // Each non-empty input stack is spawned at the given point and its slot emptied.
            dropContainer(level, x, y, z, pc.container());
        }

        // Clear result slots
        for (Container result : resultSlots) {
            for (int i = 0; i < result.getContainerSize(); i++) {
                result.setItem(i, ItemStack.EMPTY);
            }
        }

        // Reset brew state
        brewTime = 0;
        // Leftover fuel points are discarded along with any running brew.
        fuel = 0;
        lastIngredient = null;
    }

    /**
     * Same reset as dropAll, but input items are discarded instead of dropped.
     */
    public void clearAll() {
        for (PersistedContainer pc : persistedInputs) {
            for (int i = 0; i < pc.container().getContainerSize(); i++) {
                pc.container().setItem(i, ItemStack.EMPTY);
            }
        }
        for (Container result : resultSlots) {
            for (int i = 0; i < result.getContainerSize(); i++) {
                result.setItem(i, ItemStack.EMPTY);
            }
        }
        brewTime = 0;
        fuel = 0;
        lastIngredient = null;
    }

    /**
     * The stack is dropped before its slot is set to EMPTY, so the item passed on is the
     * container's own stack.
     */
    private static void dropContainer(Level level, double x, double y, double z, SimpleContainer container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty()) {
                Containers.dropItemStack(level, x, y, z, stack);
                container.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    // ===== NBT save/load =====
    public void saveNBT(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putByte("WorkstationTab", currentTab);

        for (PersistedContainer pc : persistedInputs) {
            // Each persisted container is written under its own key through BoatContainerNbt.
            tag.put(pc.key(), BoatContainerNbt.write(pc.container(), registries));
        }

        BrewingHelper.saveState(tag, brewTime, fuel);
    }

    public void loadNBT(CompoundTag tag, HolderLookup.Provider registries) {
        // A missing tab value defaults to 0.
        currentTab = tag.getByteOr("WorkstationTab", (byte) 0);

        for (PersistedContainer pc : persistedInputs) {
            // A key absent from the tag leaves that container's current contents untouched rather
            // than clearing it.
            if (tag.contains(pc.key())) {
                BoatContainerNbt.read(pc.container(), tag.getListOrEmpty(pc.key()), registries);
            }
        }

        // These keys are read directly and must match what BrewingHelper.saveState writes; missing
        // ones default to 0.
        brewTime = tag.getIntOr("BrewTime", 0);
        fuel = tag.getIntOr("Fuel", 0);
    }
}
