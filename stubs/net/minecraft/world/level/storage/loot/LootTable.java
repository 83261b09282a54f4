// Stand-in for Minecraft's LootTable: rolls items for given loot params; its contents are host data.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.world.item.ItemStack;

/**
 * A loot table is a roll function a run or a test supplies (see
 * {@link net.minecraft.server.ReloadableServerRegistries.Holder#putLootTable}); no vanilla tables
 * exist. {@link #EMPTY} gives nothing.
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(params -> List.of());

    private final Function<LootParams, List<ItemStack>> roll;

    public LootTable(Function<LootParams, List<ItemStack>> roll) {
        this.roll = roll;
    }

    /** A table that always gives copies of the stacks. */
    public static LootTable of(List<ItemStack> stacks) {
        List<ItemStack> fixed = List.copyOf(stacks);
        return new LootTable(params -> {
            List<ItemStack> out = new ArrayList<>();
            for (ItemStack stack : fixed) {
                out.add(stack.copy());
            }
            return out;
        });
    }

    /** One roll; the returned list is the caller's. */
    public List<ItemStack> getRandomItems(LootParams params) {
        return new ArrayList<>(roll.apply(params));
    }
}
