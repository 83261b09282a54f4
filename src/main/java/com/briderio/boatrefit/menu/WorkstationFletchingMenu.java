/*
 * A crafting-table-shaped menu whose 3x3 grid produces only what FletchingHelper.match returns for
 * it, computed on the server. The grid's change hook, set in the constructor, calls slotsChanged,
 * which writes the match into the result slot. Taking the result shrinks each filled grid slot by
 * one through consumeGrid. Recipe-book placement and tipped-arrow filling run CraftingGridPlacer
 * with placingRecipe set, so the half-filled grid is never matched, then recompute once at the
 * end. The grid belongs to the menu, so closing the menu hands its items back to the player.
 */
package com.briderio.boatrefit.menu;

import com.briderio.boatrefit.capability.NotifyingContainer;
import com.briderio.boatrefit.util.FletchingHelper;

import java.util.List;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.recipebook.ServerPlaceRecipe;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.util.Unit;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * 制箭台菜单：3x3 网格只产出箭（数量 x1.5），布局同工作台。
 *
 * <p>槽位：0 结果，1–9 网格（按行），10–36 背包，37–45 快捷栏。网格不保存，关闭时还给玩家。
 */
public class WorkstationFletchingMenu extends RecipeBookMenu
        implements ServerPlaceRecipe.CraftingMenuAccess<CraftingRecipe> {

    private static final int RESULT_SLOT = 0;
    /**
     * End bounds are exclusive, as moveItemStackTo expects: GRID_START to GRID_END covers slots
     * 1–9.
     */
    private static final int GRID_START = 1, GRID_END = 10;
    /**
     * INV_START to HOTBAR_START covers the 27 main inventory slots (10–36); HOTBAR_START to
     * HOTBAR_END covers the 9 hotbar slots (37–45).
     */
    private static final int INV_START = 10, HOTBAR_START = 37, HOTBAR_END = 46;

    /**
     * Held by the menu rather than a block entity, so the grid exists only while this menu is
     * open.
     */
    private final NotifyingContainer grid = new NotifyingContainer(9);
    private final ResultContainer result = new ResultContainer();
    /**
     * Used to tell server from client in slotsChanged and removed, and as the level source for
     * recipeMatches.
     */
    private final Player player;
    /**
     * A view over this.slots, so it stays correct only because no slot is added after it is taken.
     */
    private final List<Slot> gridSlots;
    /** 配方放置进行中：中间状态不重算结果。 */
    private boolean placingRecipe;

    /**
     * The same constructor serves server and client, since the opening data carries nothing.
     */
    public WorkstationFletchingMenu(int containerId, Inventory inv) {
        super(ModMenuTypes.WORKSTATION_FLETCHING, containerId);
        this.player = inv.player;
        // Same positions as the crafting table: grid row 2, column 2 sits at (30 + 36, 17 + 36) =
        // (66, 53); the inventory starts at y 84 and the hotbar at 84 + 3 * 18 + 4 = 142.
        // 结果槽
        addSlot(new Slot(result, 0, 124, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // The result is output only; nothing can be put into it.
                return false;
            }

            @Override
            public void onTake(Player p, ItemStack stack) {
                // Each filled grid slot loses one item when the result is taken, whichever items
                // the match actually needed.
                consumeGrid();
                super.onTake(p, stack);
            }
        });
        // 3x3 网格
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // Row-major indexing: grid index 4 (r 1, c 1) is the centre slot at (48, 35).
                addSlot(new Slot(grid, c + r * 3, 30 + c * 18, 17 + r * 18));
            }
        }
        // 玩家主背包 3 排 ×9 格
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                // Inventory indexes start at 9, past the hotbar: r 0, c 0 is inventory index 9 at
                // (8, 84).
                addSlot(new Slot(inv, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
            }
        }
        // 快捷栏 9 格
        for (int c = 0; c < 9; c++) {
            // Hotbar inventory indexes 0–8 sit in a single row at y 142.
            addSlot(new Slot(inv, c, 8 + c * 18, 142));
        }
        // Taken after all slots are added, so indexes 1–9 are the grid slots.
        this.gridSlots = this.slots.subList(GRID_START, GRID_END);
        // Registered last, so slotsChanged can never run before player and the other fields are
        // set.
        grid.onChanged(() -> slotsChanged(grid));
    }

    /** 打开数据为 Unit：客户端无需额外信息。 */
    public static MenuProvider provider(Component title) {
        return new ExtendedMenuProvider<Unit>() {
            @Override
            public Unit getScreenOpeningData(ServerPlayer player) {
                // No data is needed; the client builds the menu from the (containerId, inv)
                // constructor.
                return Unit.INSTANCE;
            }

            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory inv, Player player) {
                return new WorkstationFletchingMenu(containerId, inv);
            }

            @Override
            public Component getDisplayName() {
                return title;
            }
        };
    }

    /** 服务端：网格变化时重算结果。 */
    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        // Matches only when the grid itself changed, no placement is in progress, and the code
        // runs on the server; the client gets the result through the menu's slot sync.
        if (container == grid && !placingRecipe && !player.level().isClientSide()) {
            result.setItem(0, FletchingHelper.match(grid, player.level()));
        }
    }

    /** Taking the result uses one item from every non-empty grid slot. */
    private void consumeGrid() {
        for (int i = 0; i < grid.getContainerSize(); i++) {
            ItemStack s = grid.getItem(i);
            // shrink changes the stack in place; a stack of 1 becomes empty.
            if (!s.isEmpty()) s.shrink(1);
        }
        // The grid is marked changed once, after every slot has shrunk.
        grid.setChanged();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        // A copy taken before the move, used to see whether anything moved and returned as what
        // was moved.
        ItemStack moved = stack.copy();
        if (index == RESULT_SLOT) {
            // The result goes to the inventory, hotbar first, as a crafting table's does.
            if (!moveItemStackTo(stack, INV_START, HOTBAR_END, true)) return ItemStack.EMPTY;
        } else if (index >= INV_START) {
            // Inventory to grid, else between the main inventory and the hotbar.
            if (!moveItemStackTo(stack, GRID_START, GRID_END, false)) {
                if (index < HOTBAR_START) {
                    if (!moveItemStackTo(stack, HOTBAR_START, HOTBAR_END, false)) return ItemStack.EMPTY;
                } else if (!moveItemStackTo(stack, INV_START, HOTBAR_START, false)) {
                    return ItemStack.EMPTY;
                }
            }
        } else if (!moveItemStackTo(stack, INV_START, HOTBAR_END, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // If nothing moved, for example 16 arrows before and 16 after, return EMPTY so shift-click
        // repeating stops.
        if (stack.getCount() == moved.getCount()) return ItemStack.EMPTY;
        // Called after the move, so shift-clicking the result still runs consumeGrid once.
        slot.onTake(player, stack);
        return moved;
    }

    /** 无方块位置可校验，始终有效。 */
    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /** 关闭时网格物品还给玩家（网格不保存）。 */
    @Override
    public void removed(Player player) {
        super.removed(player);
        // Only the server hands items back; it also owns the recompute in slotsChanged.
        if (!player.level().isClientSide()) {
            for (int i = 0; i < grid.getContainerSize(); i++) {
                // Each slot is emptied as its stack is taken; placeItemBackInInventory drops what
                // does not fit.
                ItemStack s = grid.removeItemNoUpdate(i);
                if (!s.isEmpty()) player.getInventory().placeItemBackInInventory(s, false, Prediction.SERVER_ONLY);
            }
        }
    }

    // ===== Recipe book（ServerPlaceRecipe.CraftingMenuAccess 契约）=====

    @Override
    public RecipeBookType getRecipeBookType() {
        // Opens the crafting recipe book for this menu.
        return RecipeBookType.CRAFTING;
    }

    @Override
    public void fillCraftSlotsStackedContents(StackedItemContents contents) {
        grid.fillStackedContents(contents);
    }

    @Override
    public void clearCraftingContent() {
        grid.clearContent();
        result.clearContent();
    }

    @Override
    public boolean recipeMatches(RecipeHolder<CraftingRecipe> recipe) {
        // Checks the recipe against the whole 3x3 grid as it stands.
        return recipe.value().matches(CraftingInput.of(3, 3, grid.getItems()), player.level());
    }

    /** 铁粒可代替燧石，与船上 tab 8 的放置相同。 */
    @Override
    public PostPlaceAction handlePlacement(boolean useMaxItems, boolean collectToInventory,
                                           RecipeHolder<?> recipe, ServerLevel level, Inventory inventory) {
        // Placement runs only for a server player; otherwise nothing changes.
        if (player instanceof ServerPlayer serverPlayer) {
            placingRecipe = true;
            try {
                new CraftingGridPlacer(this, serverPlayer, gridSlots)
                        .place((RecipeHolder<CraftingRecipe>) recipe, useMaxItems, false, true);
            } finally {
                // The finally block clears the flag and recomputes once, even if placement throws,
                // so the result never stays stale.
                placingRecipe = false;
                slotsChanged(grid);
            }
        }
        // Returns NOTHING, so no follow-up action is requested after placement.
        return PostPlaceAction.NOTHING;
    }

    /** 药箭变体填充。 */
    public void placeTippedArrowVariant(ServerPlayer player, Holder<Potion> potion) {
        // Same guard as handlePlacement: no matching while the placer fills the grid one slot at a
        // time.
        placingRecipe = true;
        try {
            new CraftingGridPlacer(this, player, gridSlots).placeTippedArrowVariant(potion);
        } finally {
            placingRecipe = false;
            slotsChanged(grid);
        }
    }
}
