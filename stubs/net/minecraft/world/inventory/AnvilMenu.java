// Stand-in for Minecraft's AnvilMenu: two inputs, a result and an XP cost; the stand-in repairs (material or same item) but does not rename or merge enchantments.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Recomputes the result and its level cost whenever an input changes, and charges the levels when
 * the result is taken. Unlike the game, the cost never includes the items' prior-work penalty, and
 * taking the result never damages the anvil.
 */
public class AnvilMenu extends AbstractContainerMenu {
    private static final int INPUT_SLOT = 0;
    private static final int ADDITIONAL_SLOT = 1;
    private static final int RESULT_SLOT = 2;
    /** Cost of merging two damaged items of the same kind. */
    private static final int MERGE_COST = 2;

    private final ContainerLevelAccess access;
    private final SimpleContainer inputSlots = new SimpleContainer(2);
    private final ResultContainer resultSlots = new ResultContainer();
    private final DataSlot cost = DataSlot.standalone();
    private int repairItemCountCost;

    public AnvilMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ANVIL, containerId);
        this.access = access;
        inputSlots.addListener(this::slotsChanged);
        addSlot(new Slot(inputSlots, INPUT_SLOT, 27, 47));
        addSlot(new Slot(inputSlots, ADDITIONAL_SLOT, 76, 47));
        addSlot(new Slot(resultSlots, 0, 134, 47) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                int levels = cost.get();
                return levels > 0 && (player.hasInfiniteMaterials() || player.experienceLevel >= levels);
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                AnvilMenu.this.onTake(player);
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
        addDataSlot(cost);
    }

    /** Whether the block the menu was opened at is an anvil. */
    protected boolean isValidBlock(BlockState state) {
        // Only the plain anvil passes here, unlike the game, which accepts any block in the anvil
        // tag, so a chipped or damaged anvil closes this menu.
        return state.is(Blocks.ANVIL);
    }

    @Override
    public boolean stillValid(Player player) {
        return access.evaluate((level, pos) -> isValidBlock(level.getBlockState(pos))
                && MenuQuickMove.inReach(player, pos), true);
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container == inputSlots) {
            createResult();
        }
    }

    /**
     * Material repair: each additional item heals a quarter of the maximum damage and costs one
     * level. Two damaged items of the same kind: the durability left on both is added up, cost 2.
     * Anything else gives no result.
     */
    public void createResult() {
        ItemStack left = inputSlots.getItem(INPUT_SLOT);
        ItemStack right = inputSlots.getItem(ADDITIONAL_SLOT);
        repairItemCountCost = 0;
        if (left.isEmpty() || right.isEmpty() || !left.isDamageableItem()) {
            setResult(ItemStack.EMPTY, 0);
            return;
        }
        ItemStack result = left.copyWithCount(1);
        if (left.isValidRepairItem(right)) {
            int damage = result.getDamageValue();
            int step = Math.max(1, result.getMaxDamage() / 4);
            int used = 0;
            while (damage > 0 && used < right.getCount()) {
                damage = Math.max(0, damage - step);
                used++;
            }
            if (used == 0) {
                setResult(ItemStack.EMPTY, 0);
                return;
            }
            result.setDamageValue(damage);
            repairItemCountCost = used;
            setResult(result, used);
        } else if (right.getItem() == left.getItem() && right.isDamageableItem()) {
            int max = result.getMaxDamage();
            int remaining = (max - left.getDamageValue()) + (max - right.getDamageValue());
            // Unlike the game, no bonus of 12% of the maximum durability is added to the combined
            // durability.
            result.setDamageValue(Math.max(0, max - remaining));
            setResult(result, MERGE_COST);
        } else {
            setResult(ItemStack.EMPTY, 0);
        }
    }

    private void setResult(ItemStack result, int levels) {
        resultSlots.setItem(0, result);
        cost.set(levels);
    }

    private void onTake(Player player) {
        if (!player.getAbilities().instabuild) {
            player.giveExperienceLevels(-cost.get());
        }
        inputSlots.setItem(INPUT_SLOT, ItemStack.EMPTY);
        ItemStack right = inputSlots.getItem(ADDITIONAL_SLOT);
        if (repairItemCountCost > 0 && right.getCount() > repairItemCountCost) {
            right.shrink(repairItemCountCost);
            inputSlots.setItem(ADDITIONAL_SLOT, right);
        } else {
            inputSlots.setItem(ADDITIONAL_SLOT, ItemStack.EMPTY);
        }
        cost.set(0);
    }

    /** Each prior work step doubles the repair cost plus one: 0, 1, 3, 7, ... clamped to int. */
    public static int calculateIncreasedRepairCost(int oldCost) {
        return (int) Math.min(oldCost * 2L + 1L, Integer.MAX_VALUE);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, inputSlots));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return MenuQuickMove.quickMove(this, player, index, RESULT_SLOT + 1, INPUT_SLOT, RESULT_SLOT);
    }
}
