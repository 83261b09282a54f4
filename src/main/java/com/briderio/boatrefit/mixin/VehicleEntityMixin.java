/*
 * Makes upgraded boats ignore damage unless the attacker is a sneaking player, lets such a hit
 * destroy the boat outright, and replaces the normal destroy drop with a boat item holding the
 * packed refit contents. Upgrade status comes from the inventory capability on the server and from
 * ClientBoatCache slot items on the client, so the server and client hurt paths apply the same
 * rule. The damage hooks cancel at HEAD before the vanilla code runs, and the destroy hook
 * replaces the vanilla drop entirely.
 */
package com.briderio.boatrefit.mixin;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.capability.IBoatInventory;
import com.briderio.boatrefit.client.ClientBoatCache;
import com.briderio.boatrefit.util.BoatPackHelper;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 1) Upgraded boats ignore all damage except hits from a sneaking player, which destroy them.
 * 2) A destroyed upgraded boat drops its boat item with the refit contents packed into it.
 */
@Mixin(VehicleEntity.class)
public abstract class VehicleEntityMixin {

    @Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
    private void boatRefit$immuneAllDamageServer(ServerLevel level, DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Returning false reports the hit as not taken and skips all vanilla damage handling.
        if (boatRefit$shouldImmune(source)) cir.setReturnValue(false);
    }

    @Inject(method = "hurtClient", at = @At("HEAD"), cancellable = true)
    private void boatRefit$immuneAllDamageClient(DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        // Uses the same check as the server path, but upgrade status is taken from the client
        // cache.
        if (boatRefit$shouldImmune(source)) cir.setReturnValue(false);
    }

    private boolean boatRefit$shouldImmune(DamageSource source) {
        VehicleEntity self = (VehicleEntity) (Object) this;
        if (!(self instanceof AbstractBoat boat)) return false;
        if (!boatRefit$isUpgraded(boat)) return false;
        // Any source whose entity is not a sneaking player makes the boat immune, including
        // sources with no entity at all.
        return !(source.getEntity() instanceof Player p && p.isShiftKeyDown());
    }

    @Inject(method = "shouldSourceDestroy", at = @At("RETURN"), cancellable = true)
    private void boatRefit$shiftToDestroy(DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        VehicleEntity self = (VehicleEntity) (Object) this;
        if (!(self instanceof AbstractBoat boat)) return;
        if (!boatRefit$isUpgraded(boat)) return;
        // This only ever forces true; for other sources the vanilla result stands.
        if (source.getEntity() instanceof Player p && p.isShiftKeyDown()) cir.setReturnValue(true);
    }

    @Inject(
        method = "destroy(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/item/Item;)V",
        at = @At("HEAD"), cancellable = true
    )
    private void boatRefit$packedDrop(ServerLevel level, Item item, CallbackInfo ci) {
        VehicleEntity self = (VehicleEntity) (Object) this;
        if (!(self instanceof AbstractBoat boat)) return;
        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        // Boats that are not upgraded fall through to the vanilla destroy and its normal drop.
        if (!(cap instanceof BoatInventory inv) || !inv.isUpgraded()) return;

        ItemStack drop = new ItemStack(item);
        // Copies the boat's custom name onto the dropped item before the refit contents are packed
        // into it.
        drop.set(DataComponents.CUSTOM_NAME, boat.getCustomName());
        BoatPackHelper.packInto(boat, inv, drop);

        // The boat is killed whatever the drop game rule says; only spawning the item depends on
        // that rule.
        boat.kill(level);
        if (level.getGameRules().get(GameRules.ENTITY_DROPS)) {
            boat.spawnAtLocation(level, drop);
        }
        // Cancelling skips the vanilla destroy, so no second, plain boat item is dropped.
        ci.cancel();
    }

    private boolean boatRefit$isUpgraded(AbstractBoat boat) {
        if (!boat.level().isClientSide()) {
            IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
            return cap instanceof BoatInventory inv && inv.isUpgraded();
        }
        int id = boat.getId();
        // On the client, the boat counts as upgraded if any slot index from zero up to the number
        // of BoatDirection values holds a non-empty cached item. For example, with four values,
        // indices 0 to 3 are checked.
        for (int i = 0; i < BoatDirection.values().length; i++) {
            if (!ClientBoatCache.getItem(id, i).isEmpty()) return true;
        }
        return false;
    }
}
