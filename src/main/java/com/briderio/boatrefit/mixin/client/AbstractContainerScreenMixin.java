/*
 * Draws workstation tab buttons on vanilla container screens whose menu maps to a tab index, and
 * turns a click on a different tab into a SwitchTabPayload sent to the server. The workstation
 * position is resolved lazily during rendering. It comes first from a static remembered position,
 * which outlives the screen instance, and otherwise from a 4-block raycast out of the player's
 * eyes. Per-instance cached fields hold this screen's result, and the static fields let a later
 * screen for another tab reuse the same workstation. Closing a screen always drops the instance
 * cache, but drops the static memory only when a workstation screen set the flag.
 */
package com.briderio.boatrefit.mixin.client;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.client.WsTabMouseRestore;
import com.briderio.boatrefit.menu.WorkstationFletchingMenu;
import com.briderio.boatrefit.network.NetworkHandler;
import com.briderio.boatrefit.network.SwitchTabPayload;
import com.briderio.boatrefit.screen.WorkstationTabOverlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 给 AbstractContainerScreen 添加工作站分页按钮渲染和点击处理。
 *
 * <p>利用 {@code getMenu()} 确认当前是工作站屏幕，缓存工作站位置和 tab，
 * 在 {@code onClose} 时清除。</p>
 */
@Mixin(AbstractContainerScreen.class)
public class AbstractContainerScreenMixin {

    /**
     * Screen geometry goes to WorkstationTabOverlay for both drawing and hit-testing, so the
     * clickable area matches what is drawn.
     */
    @Shadow protected int leftPos;
    @Shadow @Final protected int imageWidth;
    @Shadow protected int topPos;

    /**
     * 记住的工作站位置 — 切换工作台类型时用于新屏幕重新定位。
     * 玩家关闭工作站 GUI 时清除。
     */
    @Nullable
    private static BlockPos rememberedPos = null;
    /** 记住的 tab — 仅在工作站屏幕期间有效 */
    private static byte rememberedTab = -1;
    /**
     * 当前屏幕是否为工作站屏幕。
     * onClose 时据此决定是否清除记住的工作站位置和 tab。
     */
    private static boolean isWorkstationScreen = false;

    /**
     * A null value means unresolved, either not tried yet or failed, and causes another resolution
     * attempt on the next render.
     */
    @Nullable
    private BlockPos cachedWorkstationPos = null;
    /**
     * -1 means no tab. Valid values are 0 to 8, taken from getTabForMenu.
     */
    private byte cachedTab = -1;

    /* ---- 渲染 ---- */

    @Inject(method = "extractRenderState", at = @At("RETURN"))
    private void boatrefit$renderWorkstationTabs(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // 延迟加载：缓存为空时每次渲染都尝试重新解析
        if (cachedWorkstationPos == null) {
            // Retrying every frame lets resolution succeed once the player and level exist, or
            // once the raycast hits a workstation. Non-workstation menus return early on each
            // attempt.
            resolveWorkstationContext();
        }
        // Resolution sets the tab together with the position, so tabs appear only after both are
        // known.
        if (cachedWorkstationPos != null && cachedTab >= 0) {
            WorkstationTabOverlay.renderTabs(leftPos, topPos, imageWidth, guiGraphics, mouseX, mouseY, cachedTab);
        }
    }

    /* ---- 点击 ---- */

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void boatrefit$handleTabClick(MouseButtonEvent event, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        // Clicks on unresolved or non-workstation screens pass straight to vanilla handling.
        if (cachedWorkstationPos == null || cachedTab < 0) return;
        // This returns null when the click misses every tab button. It uses the same leftPos,
        // topPos and imageWidth layout as rendering.
        Byte newTab = WorkstationTabOverlay.getClickedTab(leftPos, topPos, imageWidth, event.x(), event.y());
        // Comparison is on the byte value. For example, on a crafting screen (tab 0), clicking tab
        // 2 sends a switch, while clicking tab 0 falls through.
        if (newTab != null && newTab != cachedTab) {
            LocalPlayer player = Minecraft.getInstance().player;
            if (player != null) {
                // This arms the pending cursor restore that MouseHandlerMixin applies after
                // releaseMouse while the new screen opens.
                WsTabMouseRestore.arm();
                // The remembered tab is updated before any server reply, so the next screen sees
                // the requested tab.
                rememberedTab = newTab;
                NetworkHandler.sendToServer(new SwitchTabPayload(newTab, cachedWorkstationPos));
            }
            // The click is consumed even when the player is null, so vanilla never handles a click
            // that landed on a different tab.
            cir.setReturnValue(true);
        }
        // newTab == null（未点击按钮）或 newTab == cachedTab（点击当前 tab）→ 不拦截，
        // 让事件继续向下传递到原版处理
    }

    /* ---- 关闭 ---- */

    @Inject(method = "onClose", at = @At("HEAD"))
    private void boatrefit$clearTabState(CallbackInfo ci) {
        // 仅当关闭的是工作站屏面时才清除记住的工作站位置和 tab。
        if (isWorkstationScreen) {
            rememberedPos = null;
            rememberedTab = -1;
            isWorkstationScreen = false;
        }
        // 缓存始终清除
        cachedWorkstationPos = null;
        // The instance cache is cleared on every close, workstation or not, so a reused screen
        // object would resolve again.
        cachedTab = -1;
    }

    /* ---- Tooltip 抑制 ---- */

    /**
     * 在工作站页签切换期间抑制 tooltip，
     * 是否抑制由 {@code WsTabMouseRestore.isTooltipSuppressed} 判定。
     */
    @Inject(method = "extractTooltip(Lnet/minecraft/client/gui/GuiGraphicsExtractor;II)V",
            at = @At("HEAD"), cancellable = true)
    private void boatrefit$suppressTooltipDuringTabSwitch(GuiGraphicsExtractor guiGraphics,
            int mouseX, int mouseY, CallbackInfo ci) {
        // Cancelling at HEAD skips the vanilla tooltip for this frame only. It is checked again on
        // the next frame.
        if (WsTabMouseRestore.isTooltipSuppressed(mouseX, mouseY)) {
            ci.cancel();
        }
    }

    /* ---- Helper ---- */

    /**
     * 通过两级优先策略解析工作站上下文（仅当当前 menu 是工作站类型时）：
     * 1. 如果 rememberedPos 仍是工作站方块，直接使用
     * 2. 否则射线检测工作站方块
     */
    private void resolveWorkstationContext() {
        Minecraft mc = Minecraft.getInstance();
        // Returning here leaves the cache null, so the next render retries.
        if (mc.player == null || mc.level == null) return;

        AbstractContainerMenu menu = ((AbstractContainerScreen<?>) (Object) this).getMenu();

        // 只在工作站 menu 时才解析
        byte menuTab = getTabForMenu(menu);
        // Non-workstation menus return before the flag is set, so closing them leaves the
        // remembered position intact.
        if (menuTab < 0) return;

        // 确认确实是一个工作站屏面，标记以便 onClose 清除
        isWorkstationScreen = true;

        // 1. 匹配 menu → 优先用 rememberedPos
        if (rememberedPos != null) {
            // The current block state is checked, so a workstation that was broken or replaced
            // falls back to the raycast.
            net.minecraft.world.level.block.state.BlockState state = mc.level.getBlockState(rememberedPos);
            if (state.getBlock() instanceof WorkstationBlock) {
                cachedWorkstationPos = rememberedPos;
                // The tab comes from the opened menu's type, not from rememberedTab, so the
                // highlighted tab always matches the screen actually shown.
                cachedTab = menuTab;
                rememberedTab = menuTab;
                return;
            }
        }

        // 2. 射线检测 fallback
        findWorkstationByRaycast(mc);
        if (cachedWorkstationPos != null) {
            cachedTab = menuTab;
            // The hit is stored statically so later screens can skip the raycast while the block
            // still stands.
            rememberedPos = cachedWorkstationPos;
            rememberedTab = cachedTab;
        }
    }

    /**
     * Fixed mapping from menu type to tab index. Vanilla menus get 0 to 7 (for example AnvilMenu
     * gives 2), the fletching menu gets 8, and anything else gets -1, which callers treat as not a
     * workstation screen.
     */
    private static byte getTabForMenu(AbstractContainerMenu menu) {
        if (menu instanceof WorkstationFletchingMenu) return 8;
        if (menu instanceof CraftingMenu) return 0;
        if (menu instanceof SmithingMenu) return 1;
        if (menu instanceof AnvilMenu) return 2;
        if (menu instanceof GrindstoneMenu) return 3;
        if (menu instanceof StonecutterMenu) return 4;
        if (menu instanceof BrewingStandMenu) return 5; // 酿造
        if (menu instanceof CartographyTableMenu) return 6; // 制图
        if (menu instanceof LoomMenu) return 7; // 织布机
        return -1;
    }

    @SuppressWarnings("unused")
    private boolean isWorkstationMenu(AbstractContainerMenu menu) {
        return getTabForMenu(menu) >= 0;
    }

    private void findWorkstationByRaycast(Minecraft mc) {
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        if (player == null || level == null) return;

        Vec3 eye = player.getEyePosition(1.0f);
        Vec3 look = player.getLookAngle();
        // The end point is the eye plus the look vector scaled to 4.0, so only blocks within 4
        // blocks along the view line count.
        Vec3 end = eye.add(look.scale(4.0));

        // OUTLINE uses block outline shapes, and Fluid.NONE lets the ray pass through water to the
        // block behind it.
        BlockHitResult hit = level.clip(new ClipContext(eye, end,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));

        if (hit.getType() == HitResult.Type.BLOCK) {
            BlockPos pos = hit.getBlockPos();
            net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof WorkstationBlock) {
                // An immutable copy is stored, so the cached and remembered position cannot change
                // afterwards.
                cachedWorkstationPos = pos.immutable();
            }
        }
    }
}
