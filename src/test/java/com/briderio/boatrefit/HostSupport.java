package com.briderio.boatrefit;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatInventoryCapability;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/**
 * The stand-in host started once per test JVM (loader entrypoints, mixins applied by the agent,
 * a server level with a player, a client joined as that player). Each test leaves the world as it
 * found it: no menu open, nothing ridden, no entity but the player, an empty inventory.
 */
public abstract class HostSupport {

    protected static ServerLevel level;
    protected static ServerPlayer player;
    protected static Minecraft mc;

    @BeforeAll
    static void startHost() {
        Main.start();
        level = Main.level;
        player = Main.serverPlayer;
        mc = Minecraft.getInstance();
    }

    @AfterEach
    void resetWorld() {
        mc.gui.setScreen(null);
        player.closeContainer();
        player.stopRiding();
        player.setShiftKeyDown(false);
        for (Entity entity : level.getAllEntities()) {
            if (entity != player) entity.discard();
        }
        level.removeRemovedEntities();
        player.getInventory().clearContent();
        Main.syncClient();
    }

    protected static LocalPlayer client() {
        return mc.player;
    }

    /** A refittable boat two blocks in front of the player, on both sides. */
    protected static AbstractBoat boat() {
        return Main.spawnBoat(player.getX(), player.getY(), player.getZ() + 2.0);
    }

    protected static BoatInventory inv(AbstractBoat boat) {
        return (BoatInventory) BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
    }

    /** Fits a part into one slot of the server boat, as the refit menu's slot would. */
    protected static void fit(AbstractBoat boat, BoatDirection dir, ItemStack stack) {
        inv(boat).getInventory(dir).setItem(0, stack);
    }

    /** The client's copy of a server entity. */
    @SuppressWarnings("unchecked")
    protected static <T extends Entity> T clientCopy(T entity) {
        return (T) mc.level.getEntity(entity.getId());
    }

    protected static void tick(int ticks) {
        Main.tick(ticks);
    }
}
