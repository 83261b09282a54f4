// Stand-in for Minecraft's MultiPlayerGameMode: the client's container actions, carried to the server player as the game's packets would.
package net.minecraft.client.multiplayer;

import java.util.Optional;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.impl.networking.PlayConnection;
import net.fabricmc.fabric.impl.networking.PlayNetworkingImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Each action is done on the client as the game does, then on the server player the local client
 * is connected as, when that player has the same container open: button clicks and slot clicks
 * go to its menu, which then sends its changes; recipe placement looks the recipe up by its display
 * id and lets the menu place it, showing a ghost recipe on the client when the menu asks for it.
 * Without a connection only the client part happens.
 */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The server player of the local client, or null when not connected. */
    @Nullable
    private static ServerPlayer serverPlayer() {
        PlayConnection connection = PlayNetworkingImpl.connection();
        return connection == null ? null : connection.player();
    }

    /** The server player's open menu if it is container {@code containerId} and may be used. */
    @Nullable
    private static AbstractContainerMenu serverMenu(ServerPlayer player, int containerId) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null || menu.containerId != containerId || player.isSpectator() || !menu.stillValid(player)) {
            return null;
        }
        return menu;
    }

    /** A menu button (by id) was clicked. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = serverPlayer();
        if (player == null) {
            return;
        }
        AbstractContainerMenu menu = serverMenu(player, containerId);
        if (menu != null && menu.clickMenuButton(player, buttonId)) {
            menu.broadcastChanges();
        }
    }

    /** A slot of the open container was clicked. */
    public void handleContainerInput(int containerId, int slotId, int button, ContainerInput input, Player player) {
        AbstractContainerMenu clientMenu = player.containerMenu;
        if (clientMenu != null && clientMenu.containerId == containerId) {
            clientMenu.clicked(slotId, button, input, player);
        }
        ServerPlayer serverPlayer = serverPlayer();
        if (serverPlayer == null) {
            return;
        }
        AbstractContainerMenu menu = serverMenu(serverPlayer, containerId);
        if (menu != null) {
            menu.clicked(slotId, button, input, serverPlayer);
            menu.broadcastChanges();
        }
    }

    /** A recipe of the recipe book was clicked: the server places it into the menu's grid. */
    public void handlePlaceRecipe(int containerId, RecipeDisplayId recipe, boolean useMaxItems) {
        ServerPlayer player = serverPlayer();
        if (player == null) {
            return;
        }
        AbstractContainerMenu menu = serverMenu(player, containerId);
        if (!(menu instanceof RecipeBookMenu recipeBookMenu)) {
            return;
        }
        Optional<RecipeHolder<?>> holder = player.level().recipeAccess().getRecipeFromDisplay(recipe);
        if (holder.isEmpty()) {
            return;
        }
        RecipeBookMenu.PostPlaceAction action = recipeBookMenu.handlePlacement(useMaxItems, player.isCreative(),
                holder.get(), player.level(), player.getInventory());
        menu.broadcastChanges();
        if (action == RecipeBookMenu.PostPlaceAction.PLACE_GHOST_RECIPE) {
            showGhostRecipe(containerId, recipe, player);
        }
    }

    private void showGhostRecipe(int containerId, RecipeDisplayId recipe, ServerPlayer player) {
        Screen screen = minecraft.gui.screen();
        if (!(screen instanceof RecipeUpdateListener listener) || !(screen instanceof MenuAccess<?> access)
                || access.getMenu().containerId != containerId) {
            return;
        }
        for (RecipeDisplayEntry entry : player.level().recipeAccess().displayEntries()) {
            if (entry.id().equals(recipe)) {
                listener.fillGhostRecipe(entry.display());
                return;
            }
        }
    }

    /**
     * Right-click on an entity: UseEntityCallback on the client, then (unless it failed) the
     * server's interaction with its copy of the entity.
     */
    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        InteractionResult result = UseEntityCallback.EVENT.invoker().interact(player, player.level(), hand, target,
                new EntityHitResult(target, target.position()));
        ServerPlayer serverPlayer = serverPlayer();
        Entity serverTarget = serverPlayer == null ? null : serverPlayer.level().getEntity(target.getId());
        if (result == InteractionResult.FAIL || serverTarget == null) {
            return result;
        }
        return serverPlayer.connection.handleInteract(serverTarget, hand, Vec3.ZERO);
    }

    /** Left-click on an entity: the server player hits its copy of the entity. */
    public void attack(Player player, Entity target) {
        ServerPlayer serverPlayer = serverPlayer();
        Entity serverTarget = serverPlayer == null ? null : serverPlayer.level().getEntity(target.getId());
        if (serverTarget != null) {
            serverPlayer.connection.handleAttack(serverTarget);
        }
    }

    /** Right-click on a block: UseBlockCallback on the client, then the server's use of the block. */
    public InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, player.level(), hand, hit);
        ServerPlayer serverPlayer = serverPlayer();
        if (result != InteractionResult.PASS || serverPlayer == null) {
            return result;
        }
        return serverPlayer.connection.handleUseItemOn(hand, hit);
    }

    /** Right-click in the air with the held item. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        ServerPlayer serverPlayer = serverPlayer();
        return serverPlayer == null ? InteractionResult.PASS : serverPlayer.connection.handleUseItem(hand);
    }
}
