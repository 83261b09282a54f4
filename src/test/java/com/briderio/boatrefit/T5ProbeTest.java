package com.briderio.boatrefit;
import org.junit.jupiter.api.Test;
class T5ProbeTest extends HostSupport {
    @Test void probe() {
        System.out.println("player " + player.position() + " onGround " + player.onGround());
        tick(100);
        System.out.println("player " + player.position() + " " + player.getAbilities().instabuild + " " + player.getHealth());
    }
}
