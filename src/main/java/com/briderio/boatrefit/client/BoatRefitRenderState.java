/*
 * Holds extra per-frame boat render data: the boat entity id, a preview flag, a tread Y lift and
 * an optional hull texture id, each read and written through its own getter and setter.
 */
package com.briderio.boatrefit.client;

import net.minecraft.resources.Identifier;

/**
 * 附加到船渲染状态上的额外字段。
 */
public interface BoatRefitRenderState {
    int boatRefit$getBoatId();

    void boatRefit$setBoatId(int id);

    boolean boatRefit$isPreview();

    void boatRefit$setPreview(boolean preview);

    float boatRefit$getTreadYLift();

    void boatRefit$setTreadYLift(float lift);

    /** 本帧船体应使用的材质贴图；{@code null} 表示使用原版船体贴图。见 {@link BoatHullTextureCache}。 */
    Identifier boatRefit$getHullTexture();

    void boatRefit$setHullTexture(Identifier texture);
}
