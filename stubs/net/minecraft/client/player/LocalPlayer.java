// Stand-in for Minecraft's LocalPlayer: the player the client plays as, with its recipe book and session.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.impl.networking.PlayConnection;
import net.fabricmc.fabric.impl.networking.PlayNetworkingImpl;
import net.minecraft.client.ClientRecipeBook;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * The client-side player. Closing its container tells the server player (when the client is
 * connected and that player has the same container open), drops the client menu and closes the
 * screen.
 */
public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public final ClientPacketListener connection;
    private final ClientRecipeBook recipeBook;

    public LocalPlayer(ClientLevel level, GameProfile gameProfile, ClientPacketListener connection,
                       ClientRecipeBook recipeBook) {
        super(level, gameProfile);
        this.connection = connection;
        this.recipeBook = recipeBook;
    }

    public ClientRecipeBook getRecipeBook() {
        return recipeBook;
    }

    /** The movement keys steer the boat this player drives, before the boat ticks. */
    @Override
    public void tick() {
        if (getVehicle() instanceof AbstractBoat boat && boat.getControllingPassenger() == this) {
            Options options = Minecraft.getInstance().options;
            boat.setInput(options.keyLeft.isDown(), options.keyRight.isDown(), options.keyUp.isDown(),
                    options.keyDown.isDown());
        }
        super.tick();
    }

    @Override
    public boolean isLocalPlayer() {
        return true;
    }

    @Override
    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        PlayConnection play = PlayNetworkingImpl.connection();
        if (menu != null && play != null) {
            ServerPlayer serverPlayer = play.player();
            if (serverPlayer.containerMenu != null && serverPlayer.containerMenu.containerId == menu.containerId) {
                serverPlayer.closeContainer();
            }
        }
        clientSideCloseContainer();
    }

    /** Drops the client menu and closes the screen (whose removal tells the menu). */
    public void clientSideCloseContainer() {
        containerMenu = null;
        Minecraft.getInstance().gui.setScreen(null);
    }
}
