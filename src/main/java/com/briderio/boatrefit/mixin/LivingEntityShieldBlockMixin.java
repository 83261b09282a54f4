package com.briderio.boatrefit.mixin;

import com.briderio.boatrefit.capability.BoatShieldBlockLogic;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Boat shields: when a player riding a boat is not already blocking and the boat's shields
 * block the source, {@link LivingEntity#applyItemBlocking} blocks the full damage, the shields
 * take wear and the block feedback is played.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityShieldBlockMixin {

    @Inject(method = "applyItemBlocking", at = @At("RETURN"), cancellable = true)
    private void boatRefit$bowShieldBlock(ServerLevel level, DamageSource source, float amount,
                                          CallbackInfoReturnable<Float> cir) {
        // A positive value means vanilla item blocking already absorbed damage. The boat shields
        // act only when nothing was blocked.
        if (cir.getReturnValue() > 0f) return;
        LivingEntity self = (LivingEntity) (Object) this;
        if (!(self instanceof Player)) return;
        if (!(self.getVehicle() instanceof AbstractBoat boat)) return;
        if (!BoatShieldBlockLogic.blocks(boat, source)) return;
        // Wear is 0 below 3 damage, otherwise 1 + floor(amount); e.g. 3.0 gives 4 and 4.7 gives 5.
        int cost = amount >= 3f ? 1 + Mth.floor(amount) : 0;
        BoatShieldBlockLogic.damageShield(boat, cost);
        BoatShieldBlockLogic.playBlockFeedback(boat, source);
        // The return value is the blocked amount, so returning all of it absorbs the whole hit.
        cir.setReturnValue(amount);
    }
}
