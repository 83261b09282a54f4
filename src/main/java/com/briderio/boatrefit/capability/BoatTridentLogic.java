package com.briderio.boatrefit.capability;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import net.minecraft.world.Containers;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;

/**
 * 发射器射出的三叉戟：命中或停下后回收到船的发射器弹药栏。
 *
 * <p>The trident is created without an owner; only this class knows which boat fired it.
 */
public final class BoatTridentLogic {

    /** Below this squared speed (about 0.03 blocks a tick) a flying trident counts as stopped. */
    private static final double STOPPED_SPEED_SQR = 1.0E-3;

    private record Fired(AbstractBoat boat, ItemStack stack) {}

    private static final Map<ThrownTrident, Fired> FIRED = new HashMap<>();

    private BoatTridentLogic() {}

    /** 注册服务端 tick：回收已命中或停下的三叉戟。 */
    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(server -> tickReturns());
    }

    /**
     * Same owner rule as the dispenser's arrows: the nearest player within 10 blocks. The trident
     * is remembered with the boat that fired it and the one-item stack to give back.
     */
    public static void setupDispenserTrident(ThrownTrident trident, AbstractBoat boat, ItemStack oneItemCopy) {
        trident.setOwner(trident.level().getNearestPlayer(trident.getX(), trident.getY(), trident.getZ(), 10.0, false));
        FIRED.put(trident, new Fired(boat, oneItemCopy.copyWithCount(1)));
    }

    private static void tickReturns() {
        Iterator<Map.Entry<ThrownTrident, Fired>> it = FIRED.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ThrownTrident, Fired> entry = it.next();
            ThrownTrident trident = entry.getKey();
            // Picked up or unloaded elsewhere: nothing to give back.
            if (trident.isRemoved()) {
                it.remove();
                continue;
            }
            if (!trident.isInGround() && trident.getDeltaMovement().lengthSqr() > STOPPED_SPEED_SQR) continue;
            it.remove();
            trident.discard();

            AbstractBoat boat = entry.getValue().boat();
            ItemStack rest = entry.getValue().stack();
            if (boat.isAlive() && BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null) instanceof BoatInventory inv) {
                rest = inv.getDispenserAmmo().addItem(rest);
                if (!rest.isEmpty()) {
                    Containers.dropItemStack(boat.level(), boat.getX(), boat.getY(), boat.getZ(), rest);
                }
            } else {
                Containers.dropItemStack(trident.level(), trident.getX(), trident.getY(), trident.getZ(), rest);
            }
        }
    }
}
