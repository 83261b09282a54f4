package com.briderio.boatrefit.mixin;

import com.briderio.boatrefit.util.DispenserArrowHelper;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Routes an arrow's hurt of the entity it hits through DispenserArrowHelper, so dispenser-fired
 * arrows skip the target's hurt invulnerability. Unmarked arrows take the normal hurt path there.
 */
@Mixin(AbstractArrow.class)
public abstract class DispenserArrowHitMixin {

    @Redirect(method = "onHitEntity", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Entity;hurtOrSimulate(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private boolean boatRefit$hurtThroughHelper(Entity target, DamageSource source, float amount) {
        return DispenserArrowHelper.hurtTarget((AbstractArrow) (Object) this, target, source, amount);
    }
}
