/*
 * Adds a seat pitch value to a render state, read and written through one getter and setter.
 */
package com.briderio.boatrefit.client;

/** 附加到渲染状态上的座位俯仰字段。 */
public interface BoatRefitSeatRenderState {
    float boatRefit$getSeatPitch();

    void boatRefit$setSeatPitch(float pitch);
}
