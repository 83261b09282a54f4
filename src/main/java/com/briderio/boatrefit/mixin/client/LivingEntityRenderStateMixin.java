/*
 * Adds a seat pitch float to every living entity render state, exposed through
 * BoatRefitSeatRenderState. It reads 0 until a setter runs.
 */
package com.briderio.boatrefit.mixin.client;

import com.briderio.boatrefit.client.BoatRefitSeatRenderState;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * 给 LivingEntityRenderState 加入 seat pitch 字段。
 */
@Mixin(LivingEntityRenderState.class)
public abstract class LivingEntityRenderStateMixin implements BoatRefitSeatRenderState {

    /**
     * The Unique marker plus the mod prefix keep this field from clashing with fields of the
     * target class.
     */
    @Unique
    private float boatRefit$seatPitch = 0.0F;

    @Override
    public float boatRefit$getSeatPitch() {
        return boatRefit$seatPitch;
    }

    @Override
    public void boatRefit$setSeatPitch(float pitch) {
        this.boatRefit$seatPitch = pitch;
    }
}
