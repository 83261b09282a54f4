package com.briderio.boatrefit.mixin;

import com.briderio.boatrefit.capability.BoatShieldBlockLogic;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applied with priority 900, ahead of default-priority mixins: on server-side hits against a boat
 * (except from a sneaking player), when the boat's shields block the source, the shields take wear
 * and the block feedback is played.
 */
@Mixin(value = VehicleEntity.class, priority = 900)
public abstract class VehicleEntityShieldBlockMixin {

    /**
     * Not cancellable: this adds only wear and feedback and leaves the damage result to other
     * hooks. It has to run before the immunity hook cancels hurtServer, or upgraded boats would
     * never wear their shields.
     */
    @Inject(method = "hurtServer", at = @At("HEAD"))
    private void boatRefit$shieldBlockFeedback(ServerLevel level, DamageSource source, float amount,
                                               CallbackInfoReturnable<Boolean> cir) {
        VehicleEntity self = (VehicleEntity) (Object) this;
        if (!(self instanceof AbstractBoat boat)) return;
        if (boat.level().isClientSide()) return;
        // A sneaking player's hit breaks the boat without shield wear or feedback.
        if (source.getEntity() instanceof Player shifter && shifter.isShiftKeyDown()) return;
        if (!BoatShieldBlockLogic.blocks(boat, source)) return;
        // Same wear formula as the rider path; e.g. 2.9 gives 0 and 3.5 gives 4.
        int cost = amount >= 3f ? 1 + Mth.floor(amount) : 0;
        BoatShieldBlockLogic.damageShield(boat, cost);
        BoatShieldBlockLogic.playBlockFeedback(boat, source);
    }
}
