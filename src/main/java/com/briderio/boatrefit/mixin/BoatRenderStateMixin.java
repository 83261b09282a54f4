/*
 * Adds four refit fields to the vanilla boat render state through the BoatRefitRenderState
 * interface, each with a plain getter and setter. Renderer code can cast a vanilla BoatRenderState
 * to that interface to pass the boat id, preview flag, tread lift and hull texture.
 */
package com.briderio.boatrefit.mixin;

import com.briderio.boatrefit.client.BoatRefitRenderState;

import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Carries boat refit data on the vanilla boat render state. */
@Mixin(BoatRenderState.class)
public abstract class BoatRenderStateMixin implements BoatRefitRenderState {
    /**
     * −1 is what the getter returns until a boat id has been set.
     */
    @Unique
    private int boatRefit$boatId = -1;
    @Unique
    private boolean boatRefit$preview = false;
    @Unique
    private float boatRefit$treadYLift = 0.0F;
    /**
     * This stays null until a texture is set, so readers must handle null.
     */
    @Unique
    private Identifier boatRefit$hullTexture;

    @Override
    public int boatRefit$getBoatId() { return boatRefit$boatId; }
    @Override
    public void boatRefit$setBoatId(int boatId) { boatRefit$boatId = boatId; }

    @Override
    public boolean boatRefit$isPreview() { return boatRefit$preview; }
    @Override
    public void boatRefit$setPreview(boolean preview) { boatRefit$preview = preview; }

    @Override
    public float boatRefit$getTreadYLift() { return boatRefit$treadYLift; }
    @Override
    public void boatRefit$setTreadYLift(float lift) { boatRefit$treadYLift = lift; }

    @Override
    public Identifier boatRefit$getHullTexture() { return boatRefit$hullTexture; }
    @Override
    public void boatRefit$setHullTexture(Identifier texture) { boatRefit$hullTexture = texture; }
}
