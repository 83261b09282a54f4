package com.briderio.boatrefit.menu.ws;

import com.briderio.boatrefit.capability.BoatWorkstationLogic;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;

/**
 * Interface that {@link WorkstationFeature} uses to interact with the containing menu/block-entity.
 */
public interface FeatureHost {

    /** Register a slot with the host. */
    Slot placeSlot(Slot slot);

    /** Register a DataSlot for syncing data between server and client. */
    void placeDataSlot(DataSlot ds);

    /** Whether the given tab is currently selected. */
    boolean isTabActive(int tab);

    /** Access the block-entity-level workstation logic for container handling. */
    BoatWorkstationLogic logic();

    /** Get the player viewing the menu. */
    Player player();

    /** Broadcast slot changes to clients (no-op by default). */
    default void broadcastChanges() {}
}
