/*
 * While the player rides any boat, an attempt to open the inventory screen is cancelled and
 * replaced by an OpenBoatMainPayload carrying the boat's entity id, so the server chooses what
 * opens.
 */
package com.briderio.boatrefit.mixin.client;

import com.briderio.boatrefit.network.OpenBoatMainPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 客户端拦截 Gui.setScreen：玩家在船上打开 InventoryScreen 时取消，
 * 改为请求服务端打开船舶主 GUI。
 */
@Mixin(Gui.class)
public class GuiScreenMixin {

    @Inject(method = "setScreen", at = @At("HEAD"), cancellable = true)
    private void boatRefit$interceptInventoryScreen(Screen screen, CallbackInfo ci) {
        // Every other screen, including null, passes through unchanged.
        if (!(screen instanceof InventoryScreen)) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        if (mc.player.getVehicle() instanceof AbstractBoat boat) {
            // The cancel happens before the send, so the vanilla inventory never appears even
            // briefly.
            ci.cancel();
            ClientPlayNetworking.send(new OpenBoatMainPayload(boat.getId()));
        }
    }
}
