// Stand-in for Minecraft's LoomMenu: banner, dye and pattern slots, a result and the selected pattern index (patterns are not applied here).
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

public class LoomMenu extends AbstractContainerMenu {
    private static final int BANNER_SLOT = 0;
    private static final int DYE_SLOT = 1;
    private static final int PATTERN_SLOT = 2;
    private static final int RESULT_SLOT = 3;

    private final ContainerLevelAccess access;
    private final DataSlot selectedBannerPatternIndex = DataSlot.standalone();
    private final SimpleContainer inputContainer = new SimpleContainer(3);
    /**
     * No listener is added to the input container, so no banner result is ever made here, unlike
     * Minecraft, which builds the patterned banner when inputs or the selection change.
     */
    private final ResultContainer outputContainer = new ResultContainer();

    public LoomMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public LoomMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.LOOM, containerId);
        this.access = access;
        addSlot(new Slot(inputContainer, BANNER_SLOT, 13, 26) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof BannerItem;
            }
        });
        addSlot(new Slot(inputContainer, DYE_SLOT, 33, 26) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof DyeItem;
            }
        });
        addSlot(new Slot(inputContainer, PATTERN_SLOT, 23, 45) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.get(DataComponents.PROVIDES_BANNER_PATTERNS) != null;
            }
        });
        addSlot(new Slot(outputContainer, 0, 143, 57) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                inputContainer.removeItem(BANNER_SLOT, 1);
                inputContainer.removeItem(DYE_SLOT, 1);
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
        selectedBannerPatternIndex.set(-1);
        addDataSlot(selectedBannerPatternIndex);
    }

    /** Button {@code id} selects pattern {@code id}. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Any id from zero up is stored, while Minecraft accepts only an index within the patterns
        // the current inputs allow and then rebuilds the result.
        if (id < 0) return false;
        selectedBannerPatternIndex.set(id);
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Blocks.LOOM);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, inputContainer));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return MenuQuickMove.quickMove(this, player, index, RESULT_SLOT + 1, BANNER_SLOT, RESULT_SLOT);
    }
}
