/*
 * Runs a three-slot smelting machine for a boat, using SMELTING recipes and a fuel slot. Each
 * server tick counts down the current burn, lights new fuel only when the input can actually be
 * smelted, and advances cooking until one input item becomes output. The four counters are exposed
 * through a ContainerData for a menu and kept in NBT by save and load, so a restored boat picks up
 * its fire and its cooking where they stood.
 */
package com.briderio.boatrefit.capability;

import com.briderio.boatrefit.util.FuelHelper;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

public class BoatFurnaceLogic {

    public static final int SLOT_INPUT = 0;
    public static final int SLOT_FUEL = 1;
    public static final int SLOT_RESULT = 2;

    /**
     * Slots are addressed by the SLOT_INPUT, SLOT_FUEL and SLOT_RESULT indices.
     */
    private final SimpleContainer container = new SimpleContainer(3);
    private int litTime;
    /**
     * Burn time of the last fuel lit; it is the denominator of getLitProgress and is not cleared
     * when the fire goes out.
     */
    private int litDuration;
    private int cookingProgress;
    /**
     * Zero means the cook time has not been looked up yet; tick fills it lazily.
     */
    private int cookingTotalTime;

    /**
     * Indices 0 to 3 are litTime, litDuration, cookingProgress and cookingTotalTime; a set() call
     * writes straight into the live counters.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> litTime;
                case 1 -> litDuration;
                case 2 -> cookingProgress;
                case 3 -> cookingTotalTime;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                case 0 -> litTime = value;
                case 1 -> litDuration = value;
                case 2 -> cookingProgress = value;
                case 3 -> cookingTotalTime = value;
                // Unknown indices read as 0, and writes to them are ignored.
                default -> { }
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    };

    public SimpleContainer getContainer() {
        return container;
    }

    public ContainerData getData() {
        return data;
    }

    public boolean isBurning() {
        return litTime > 0;
    }

    public void tick(Level level) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        // Read before the decrement, so the check at the end of the tick can see the fire going
        // out.
        boolean wasBurning = litTime > 0;
        if (litTime > 0) {
            litTime--;
        }

        ItemStack input = container.getItem(SLOT_INPUT);
        boolean canSmelt = canSmelt(level, input);

        // 无燃料且有可烧材料： 更换燃料
        if (litTime == 0 && canSmelt) {
            // Fuel is taken only when the input can be smelted, so nothing burns while the input
            // is empty or the result slot is full.
            ItemStack fuel = container.getItem(SLOT_FUEL);
            // A stack that is not fuel yields 0, so the fire stays out and the cooking counters
            // are reset further down.
            int burnTime = FuelHelper.burnDuration(serverLevel, fuel);
            if (burnTime > 0) {
                litTime = burnTime;
                litDuration = burnTime;
                // Fuel with a crafting remainder (e.g. lava bucket) leaves the remainder in the slot.
                ItemStackTemplate remainder = fuel.getItem().getCraftingRemainder();
                if (remainder != null) {
                    container.setItem(SLOT_FUEL, remainder.create());
                } else {
                    fuel.shrink(1);
                }
            }
        }

        // 正在熔炼
        if (litTime > 0 && canSmelt) {
            // Looked up again after every reset, so a new input starts with its own recipe's time.
            if (cookingTotalTime == 0) {
                cookingTotalTime = getCookTime(level, input);
            }
            cookingProgress++;
            // Example with a 200-tick recipe: progress reaches 200 on the 200th lit tick, one item
            // is smelted, and progress goes back to 0.
            if (cookingProgress >= cookingTotalTime) {
                cookingProgress = 0;
                // Read before smelt() shrinks the input, using the same stack for the next item's
                // time.
                cookingTotalTime = getCookTime(level, input);
                smelt(level);
            }
        } else {
            // 暂停：烧光 或 材料/结果空间变动
            cookingProgress = 0;
            // Any pause throws away the progress made so far, so an item whose cooking is
            // interrupted starts over from zero.
            cookingTotalTime = 0;
        }

        // Only a change in lit state marks the container; the per-tick counter changes do not.
        if (wasBurning != isBurning()) {
            container.setChanged(); // 点亮状态变化时标记变更
        }
    }

    /**
     * Smelting needs a matching recipe with a non-empty result, and a result slot that is empty or
     * holds the same item with room for the whole result. Example: 63 ingots plus one fits under a
     * limit of 64, but 64 does not.
     */
    private boolean canSmelt(Level level, ItemStack input) {
        if (input.isEmpty()) return false;
        Optional<? extends AbstractCookingRecipe> recipe = getRecipe(level, input);
        if (recipe.isEmpty()) return false;
        ItemStack result = recipe.get().assemble(new SingleRecipeInput(input));
        if (result.isEmpty()) return false;
        ItemStack output = container.getItem(SLOT_RESULT);
        if (output.isEmpty()) return true;
        if (!ItemStack.isSameItemSameComponents(output, result)) return false;
        return output.getCount() + result.getCount() <= output.getMaxStackSize();
    }

    private Optional<? extends AbstractCookingRecipe> getRecipe(Level level, ItemStack input) {
        if (!(level instanceof ServerLevel serverLevel)) return Optional.empty();
        return serverLevel.recipeAccess().getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(input), level)
                .map(RecipeHolder::value);
    }

    private int getCookTime(Level level, ItemStack input) {
        // With no matching recipe the cook time falls back to 200 ticks.
        return getRecipe(level, input).map(AbstractCookingRecipe::cookingTime).orElse(200);
    }

    /**
     * The recipe is fetched again here; an empty result slot takes the assembled stack, otherwise
     * the existing output grows by its count, and exactly one input item is used up.
     */
    private void smelt(Level level) {
        ItemStack input = container.getItem(SLOT_INPUT);
        Optional<? extends AbstractCookingRecipe> recipe = getRecipe(level, input);
        if (recipe.isEmpty()) return;
        ItemStack result = recipe.get().assemble(new SingleRecipeInput(input));
        ItemStack output = container.getItem(SLOT_RESULT);
        if (output.isEmpty()) {
            container.setItem(SLOT_RESULT, result);
        } else {
            output.grow(result.getCount());
        }
        input.shrink(1);
    }

    /** GUI 点燃火焰倒计时0..13 */
    public int getLitProgress() {
        if (litDuration == 0) return 0;
        // Example: 800 ticks left of a 1600-tick fuel gives 800 * 13 / 1600 = 6 after integer
        // division.
        return Math.max(0, Math.min(13, litTime * 13 / litDuration));
    }

    /** GUI 烧炼箭头进度0..24 */
    public int getBurnProgress() {
        if (cookingTotalTime == 0) return 0;
        // Example: 100 of 200 ticks gives 100 * 24 / 200 = 12.
        return Math.max(0, Math.min(24, cookingProgress * 24 / cookingTotalTime));
    }

    /** 清空槽位并重置运行状态 */
    public void reset() {
        container.clearContent();
        litTime = 0;
        litDuration = 0;
        cookingProgress = 0;
        cookingTotalTime = 0;
    }

    public void save(CompoundTag tag, HolderLookup.Provider registries) {
        // Items and all four counters are written, so a loaded furnace keeps both its fire and its
        // cooking progress.
        tag.put("Items", BoatContainerNbt.write(container, registries));
        tag.putInt("LitTime", litTime);
        tag.putInt("LitDuration", litDuration);
        tag.putInt("CookingProgress", cookingProgress);
        tag.putInt("CookingTotalTime", cookingTotalTime);
    }

    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        // Without an Items list the current slot contents are left as they are; missing counters
        // read as 0.
        if (tag.contains("Items")) {
            BoatContainerNbt.read(container, tag.getListOrEmpty("Items"), registries);
        }
        litTime = tag.getIntOr("LitTime", 0);
        litDuration = tag.getIntOr("LitDuration", 0);
        cookingProgress = tag.getIntOr("CookingProgress", 0);
        cookingTotalTime = tag.getIntOr("CookingTotalTime", 0);
    }
}
