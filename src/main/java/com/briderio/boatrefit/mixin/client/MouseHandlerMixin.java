/*
 * After vanilla releaseMouse completes, hands the window handle to WsTabMouseRestore, which
 * restores a cursor position only if a workstation tab click armed one beforehand.
 */
package com.briderio.boatrefit.mixin.client;

import com.briderio.boatrefit.client.WsTabMouseRestore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 在 MouseHandler.releaseMouse() 结束后，若有待恢复的光标位置，
 * 由 {@link WsTabMouseRestore#restoreIfPending} 恢复。
 * 该状态通过 {@link WsTabMouseRestore#arm()} 在点击 tab 切换时设置。
 */
@Mixin(MouseHandler.class)
public class MouseHandlerMixin {

    @Inject(method = "releaseMouse()V", at = @At("TAIL"))
    private void boatrefit$restoreCursorAfterReopen(CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        // The window can be null, so the restore is skipped rather than passing a missing handle.
        if (mc.getWindow() != null) {
            WsTabMouseRestore.restoreIfPending(mc.getWindow().handle());
        }
    }
}
