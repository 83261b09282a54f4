package com.briderio.boatrefit;
import org.junit.jupiter.api.Test;
class T6ScratchTest extends HostSupport {
    @Test void scratch() {
        System.out.println("player " + player + " yrot " + player.getYRot() + " xrot " + player.getXRot() + " client " + client());
        var b = boat();
        System.out.println("boat " + b + " maxUpStep " + b.maxUpStep() + " eye " + b.getEyeHeight() + " bb " + b.getBoundingBox());
        System.out.println("air " + player.getAirSupply() + " max " + player.getMaxAirSupply());
    }
}
