/*
 * Server-side handlers for menu actions: opening a boat's main and per-direction menus, switching
 * workstation tabs on a block or a boat, renaming in the anvil tab, placing a tipped-arrow
 * variant, and opening the fletching menu. Most handlers look up the boat by entity id in the
 * player's level and require a living player within squared distance 64 before acting. Invalid
 * input returns quietly without feedback.
 */
package com.briderio.boatrefit.network.action;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.block.entity.WorkstationBlockEntity;
import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatFunctionType;
import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.capability.IBoatInventory;
import com.briderio.boatrefit.event.BoatInteractionHandler;
import com.briderio.boatrefit.menu.BoatRefitMenu;
import com.briderio.boatrefit.menu.BoatSlotMenu;
import com.briderio.boatrefit.menu.ModMenuTypes;
import com.briderio.boatrefit.menu.WorkstationFletchingMenu;
import com.briderio.boatrefit.menu.ws.AnvilFeature;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class BoatMenuActions {
    private BoatMenuActions() {}

    public static void openBoatMain(Player player, int boatId) {
        if (player == null) return;
        Entity entity = player.level().getEntity(boatId);
        if (!(entity instanceof AbstractBoat boat)) return;
        // distanceToSqr is compared with 64, a squared value, so the limit is 8 blocks from the
        // boat.
        if (!player.isAlive() || player.distanceToSqr(boat) > 64) return;

        player.openMenu(new ExtendedMenuProvider<ModMenuTypes.BoatRefitData>() {
            @Override
            public ModMenuTypes.BoatRefitData getScreenOpeningData(ServerPlayer p) {
                // Opening data is computed when the menu opens, so it reflects the boat's current
                // function type, front slot and workstation tab.
                IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
                BoatFunctionType type = cap instanceof BoatInventory inv
                        ? inv.getFunctionType() : BoatFunctionType.NONE;
                // True only when slot 0 of the FRONT inventory holds a dispenser; a boat without
                // BoatInventory gets type NONE, false and tab 0.
                boolean frontDisp = cap instanceof BoatInventory inv
                        && !inv.getInventory(BoatDirection.FRONT).getItem(0).isEmpty()
                        && inv.getInventory(BoatDirection.FRONT).getItem(0).is(Items.DISPENSER);
                byte wsTab = cap instanceof BoatInventory inv
                        ? inv.getWorkstationLogic().getCurrentTab() : 0;
                // The function type is sent as its ordinal, so the client must map it back using
                // the same enum order.
                return new ModMenuTypes.BoatRefitData(boat.getId(), type.ordinal(), frontDisp, wsTab);
            }

            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player p) {
                return new BoatRefitMenu(containerId, playerInventory, boat);
            }

            @Override
            public Component getDisplayName() { return boat.getName(); }
        });
    }

    public static void openBoatSlot(Player player, int boatId, int directionOrdinal) {
        if (player == null) return;
        Entity entity = player.level().getEntity(boatId);
        if (!(entity instanceof AbstractBoat boat)) return;
        if (!player.isAlive() || player.distanceToSqr(boat) > 64) return;

        // The client-supplied ordinal goes through byOrdinal, and the resulting direction, not the
        // raw number, is sent back and used for the menu.
        BoatDirection direction = BoatDirection.byOrdinal(directionOrdinal);

        player.openMenu(new ExtendedMenuProvider<ModMenuTypes.BoatSlotData>() {
            @Override
            public ModMenuTypes.BoatSlotData getScreenOpeningData(ServerPlayer p) {
                return new ModMenuTypes.BoatSlotData(boat.getId(), direction.ordinal());
            }

            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player p) {
                return new BoatSlotMenu(containerId, playerInventory, boat, direction);
            }

            @Override
            public Component getDisplayName() {
                // The title joins the boat name and the direction label; for example, a boat named
                // Raft with label L gives "Raft - L".
                return Component.literal(boat.getName().getString() + " - " + direction.getLabel());
            }
        });
    }

    public static void handleSwitchTab(Player player, byte newTab, BlockPos pos) {
        if (player == null || !(player instanceof ServerPlayer sp)) return;
        // Nine tabs, 0 to 8, are accepted; BlockPos.ZERO is rejected outright.
        if (newTab < 0 || newTab > 8) return;
        if (pos == null || pos.equals(BlockPos.ZERO)) return;
        // Reach is the player's block interaction range plus 4 extra blocks.
        if (!sp.isAlive() || !sp.isWithinBlockInteractionRange(pos, 4.0)) return;
        BlockEntity be = player.level().getBlockEntity(pos);
        if (!(be instanceof WorkstationBlockEntity wbe)) return;
        // Both the block entity and the block are checked, because the new menu provider comes
        // from the block.
        if (!(wbe.getBlockState().getBlock() instanceof WorkstationBlock block)) return;

        // removed → broadcastChanges → 同步旧菜单槽位 → 再切 tab 打开新菜单
        if (player.containerMenu != null) {
            player.containerMenu.removed(player);
            player.containerMenu.broadcastChanges();
        }
        // The tab is saved on the block entity and marked changed before the new menu opens, so
        // the choice is kept with the block.
        wbe.setCurrentTab(newTab);
        wbe.setChanged();
        sp.openMenu(block.createMenuProvider(newTab, pos));
    }

    public static void handleSwitchBoatTab(Player player, int boatId, byte newTab) {
        // Unlike handleSwitchTab, no menu is reopened; only the workstation logic tab changes, and
        // only on boats whose function type is WORKSTATION.
        if (player == null || newTab < 0 || newTab > 8) return;
        Entity entity = player.level().getEntity(boatId);
        if (!(entity instanceof AbstractBoat boat)) return;
        if (!player.isAlive() || player.distanceToSqr(boat) > 64) return;

        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        if (!(cap instanceof BoatInventory inv)) return;
        if (inv.getFunctionType() != BoatFunctionType.WORKSTATION) return;
        inv.getWorkstationLogic().setCurrentTab(newTab);
    }

    public static void handleAnvilRename(Player player, int boatId, String name) {
        if (player == null) return;
        Entity entity = player.level().getEntity(boatId);
        if (!(entity instanceof AbstractBoat boat)) return;
        if (!player.isAlive() || player.distanceToSqr(boat) > 64) return;
        // The rename applies only through the player's open BoatRefitMenu for this same boat,
        // while it is still valid and on the anvil tab; the name is passed on unchanged.
        if (!(player.containerMenu instanceof BoatRefitMenu menu) || menu.getBoat() != boat) return;
        if (!menu.stillValid(player)) return;
        if (menu.getCurrentWorkstationTab() != WorkstationBlock.TAB_ANVIL) return;
        if (menu.getFeature(WorkstationBlock.TAB_ANVIL) instanceof AnvilFeature anvil) {
            anvil.setName(name);
        }
    }

    public static void handlePlaceTippedArrow(Player player, int containerId, Identifier potionId) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        // The container id must match the open menu, so a request meant for a menu that has since
        // closed is ignored.
        if (menu == null || menu.containerId != containerId) return;
        // Potion ids missing from the registry resolve to null, and the request is dropped.
        Holder<Potion> potion = BuiltInRegistries.POTION.get(potionId).orElse(null);
        if (potion == null) return;

        // The standalone fletching menu accepts the request in any state, while a boat menu
        // accepts it only while its workstation tab is the fletching tab.
        if (menu instanceof WorkstationFletchingMenu fletchingMenu) {
            fletchingMenu.placeTippedArrowVariant(serverPlayer, potion);
        } else if (menu instanceof BoatRefitMenu boatMenu && boatMenu.getCurrentWorkstationTab() == WorkstationBlock.TAB_FLETCHING) {
            boatMenu.placeTippedArrowVariant(serverPlayer, potion);
        }
    }

    public static void handleOpenFletching(Player player, BlockPos pos) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        if (serverPlayer.isSpectator()) return;
        if (serverPlayer.isShiftKeyDown()) return;
        // Requires a fletching table at pos, a player who is not sneaking or spectating, and reach
        // within interaction range plus 1 block.
        if (!serverPlayer.level().getBlockState(pos).is(Blocks.FLETCHING_TABLE)) return;
        if (!serverPlayer.isWithinBlockInteractionRange(pos, 1.0)) return;
        BoatInteractionHandler.openFletchingMenu(serverPlayer);
    }
}
