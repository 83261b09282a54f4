/*
 * Defines a full-cube, horizontally facing block that acts as a multi-station workbench. Its block
 * entity remembers a tab byte, and a right-click on the server turns that byte into a menu.
 * createMenuProvider maps the byte to a vanilla station menu, to a brewing menu bound to the block
 * entity's container and sync data, or to the fletching provider, while getTabTitle supplies the
 * matching title. Only the facing lives in the block state. The tab and brewing state live in the
 * block entity, which getTicker ties to a server-side tick.
 */
package com.briderio.boatrefit.block;

import com.briderio.boatrefit.block.entity.WorkstationBlockEntity;
import com.briderio.boatrefit.init.ModBlockEntities;
import com.briderio.boatrefit.menu.WorkstationBrewingMenu;
import com.briderio.boatrefit.menu.WorkstationFletchingMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * 工作站
 * 右键 → 按记忆的 Tab 打开对应 vanilla Menu
 * blockstate 只存朝向；Tab 写 BE NBT
 */
public class WorkstationBlock extends Block implements EntityBlock {

    /* Tab 常量 */
    public static final int TAB_CRAFTING    =  0;
    public static final int TAB_SMITHING    =  1;
    public static final int TAB_ANVIL       =  2;
    public static final int TAB_GRINDSTONE  =  3;
    public static final int TAB_STONECUTTER =  4;
    public static final int TAB_BREWING     =  5;
    public static final int TAB_CARTOGRAPHY =  6;
    public static final int TAB_LOOM        =  7;
    /**
     * The values 0 to 8 are the only tabs with menus. Any other byte still gets the workstation's
     * own name as a title, but building its menu throws.
     */
    public static final int TAB_FLETCHING   =  8;

    /**
     * Full block from 0 to 16 pixels on every axis, returned by getShape for any state and facing.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 16, 16);

    public WorkstationBlock(BlockBehaviour.Properties props) {
        super(props);
        // Facing defaults to north so a valid state exists before placement sets it.
        registerDefaultState(this.stateDefinition.any().setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH));
    }

    /* ---------- blockstate ---------- */
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(HorizontalDirectionalBlock.FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The facing is the opposite of the direction the placing player looks, so the front faces
        // the player: looking north places it facing south.
        return defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, ctx.getHorizontalDirection().getOpposite());
    }

    /* ---------- BlockEntity ---------- */
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WorkstationBlockEntity(pos, state);
    }
    @Override public RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    @Override public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return SHAPE; }

    /* ---------- 右键打开对应 Menu ---------- */
    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                            Player player, BlockHitResult hit) {
        // Without a workstation block entity at pos the click returns FAIL. With one, both sides
        // return SUCCESS, but only the server opens a menu.
        if (level.getBlockEntity(pos) instanceof WorkstationBlockEntity be) {
            if (!level.isClientSide()) {
                // The tab is read at click time, so a tab stored on the block entity takes effect
                // on the next right-click.
                byte tab = be.getCurrentTab();
                player.openMenu(createMenuProvider(tab, pos));
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.FAIL;
    }

    /* ---------- 根据 Tab 创建对应 MenuProvider ---------- */
    public MenuProvider createMenuProvider(byte tab, BlockPos pos) {
        // 先处理箭矢打造：统一用 Provider
        if (tab == TAB_FLETCHING) {
            // Fletching bypasses the SimpleMenuProvider below and uses its own provider and title;
            // pos is not passed to it.
            return WorkstationFletchingMenu.provider(Component.translatable("container.boat_refit.fletching"));
        }

        // 其它标准站点：沿用 vanilla 的方式
        Component title = getTabTitle(tab);
        // The lambda runs only when the menu is opened, so the access object and, for brewing, the
        // block entity lookup use the opening player's level at that moment.
        return new SimpleMenuProvider((id, inv, plr) -> {
            ContainerLevelAccess access = ContainerLevelAccess.create(plr.level(), pos);
            switch (tab) {
                case TAB_CRAFTING:    return new CraftingMenu(id, inv, access);
                case TAB_SMITHING:    return new SmithingMenu(id, inv, access);
                case TAB_ANVIL:       return new AnvilMenu(id, inv, access);
                case TAB_GRINDSTONE:  return new GrindstoneMenu(id, inv, access);
                case TAB_STONECUTTER: return new StonecutterMenu(id, inv, access);
                case TAB_BREWING: {
                    // 酿造台菜单直接绑定方块实体的容器与同步数据
                    BlockEntity be = plr.level().getBlockEntity(pos);
                    // Brewing needs the block entity's live container and its four-value data so
                    // progress and fuel reach the menu. Unlike the other tabs, it cannot work from
                    // a level access alone.
                    if (be instanceof WorkstationBlockEntity wbe) {
                        return new WorkstationBrewingMenu(id, inv, wbe, wbe.getBrewingData());
                    }
                    throw new IllegalStateException("Missing WorkstationBlockEntity at " + pos);
                }
                case TAB_CARTOGRAPHY: return new CartographyTableMenu(id, inv, access);
                case TAB_LOOM:        return new LoomMenu(id, inv, access);
                // Reached for any byte outside 0 to 7 here, since 8 already returned above.
                default: throw new IllegalStateException("Unknown tab: " + tab);
            }
        }, title);
    }

    private static Component getTabTitle(byte tab) {
        return switch (tab) {
            case TAB_CRAFTING   -> Component.translatable("container.crafting");
            case TAB_SMITHING   -> Component.translatable("container.upgrade");
            case TAB_ANVIL      -> Component.translatable("container.repair");
            case TAB_GRINDSTONE -> Component.translatable("container.grindstone_title");
            case TAB_STONECUTTER-> Component.translatable("container.stonecutter");
            case TAB_BREWING    -> Component.translatable("container.brewing");
            case TAB_CARTOGRAPHY-> Component.translatable("container.cartography_table");
            case TAB_LOOM       -> Component.translatable("container.loom");
            case TAB_FLETCHING  -> Component.translatable("container.boat_refit.fletching");
            // Fallback title for unknown tab bytes; menu creation still throws for them.
            default             -> Component.translatable("block.boat_refit.workstation");
        };
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned on the client, so brewing is advanced only on the server.
        if (level.isClientSide()) return null;
        // The cast is valid because the ticker is only returned when the type is the workstation
        // type.
        return type == ModBlockEntities.WORKSTATION_BE
                ? (lvl, pos, st, be) -> WorkstationBlockEntity.serverTick(lvl, pos, st, (WorkstationBlockEntity) be)
                : null;
    }

}
