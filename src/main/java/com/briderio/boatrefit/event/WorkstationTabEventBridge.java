/*
 * Adds tab icons to crafting-table and fletching screens, and lets a right click on an icon ask
 * the server to reopen the workstation at another tab. init hooks BEFORE_INIT and attaches a
 * render callback and a click filter to each qualifying screen instance. Both callbacks check the
 * screen again with bridged and map the open menu to a tab byte with getTabForMenu. Both also need
 * resolveWorkstationPos to find a workstation block. The last position found is shared through two
 * static fields that the resolver both writes and reads.
 */
package com.briderio.boatrefit.event;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.client.WsTabMouseRestore;
import com.briderio.boatrefit.menu.WorkstationFletchingMenu;
import com.briderio.boatrefit.network.NetworkHandler;
import com.briderio.boatrefit.network.SwitchTabPayload;
import com.briderio.boatrefit.screen.BoatRefitScreen;
import com.briderio.boatrefit.screen.WorkstationFletchingScreen;
import com.briderio.boatrefit.screen.WorkstationTabOverlay;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * 工作台分页事件的按需桥接：
 * <ul>
 *   <li>每次有屏幕被打开时（{@code ScreenEvents.BEFORE_INIT}），若是工作台屏幕
 *       （{@link CraftingScreen} / {@link WorkstationFletchingScreen}，
 *       {@link BoatRefitScreen} 自带分页 UI 排除），
 *       就给这个实例挂上覆盖层渲染 + 右键点击事件。</li>
 *   <li>工作台方块位置用「准星命中 + 2 秒兜底缓存」解析，缓存位置仍会核对方块是否还是工作台。</li>
 *   <li>右键点击分页图标 → 发 {@link SwitchTabPayload} 让服务器端重开工作台，
 *       并吞事件不传给原版。</li>
 * </ul>
 */
public final class WorkstationTabEventBridge {

    /** 缓存过期时间（2 秒）：只在从准星或缓存过渡时给一点记忆，不作为方块存在的真相来源。 */
    private static final long POS_TTL_MS = 2000;

    /**
     * Last workstation position hit by the crosshair ray, with the millisecond time it was stored;
     * resolveWorkstationPos sets both fields together and reads them back as a fallback within
     * POS_TTL_MS.
     */
    @Nullable private static volatile BlockPos cachedPos = null;
    private static volatile long cachedPosAt = 0;

    private WorkstationTabEventBridge() {}

    /**
     * Must run once on the client; the listener sends every opened screen through bridged, so
     * non-workstation screens get no callbacks.
     */
    public static void init() {
        ScreenEvents.BEFORE_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (bridged(screen) == null) {
                return;
            }
            // Registered on this screen instance rather than globally, so only bridged screens run
            // the tab drawing and click checks.
            ScreenEvents.afterExtract(screen).register(WorkstationTabEventBridge::onAfterExtract);
            ScreenMouseEvents.allowMouseClick(screen).register(WorkstationTabEventBridge::onAllowMouseClick);
        });
    }

    private static void onAfterExtract(Screen screen, GuiGraphicsExtractor gg,
                                       int mouseX, int mouseY, float partialTicks) {
        // Checked again here because the callback only receives a plain Screen.
        AbstractContainerScreen<?> cs = bridged(screen);
        if (cs == null) {
            return;
        }
        // A negative value means the menu maps to no tab, and nothing is drawn.
        byte activeType = getTabForMenu(cs.getMenu());
        if (activeType < 0) {
            return;
        }
        // A screen opened with no workstation under the crosshair or in the recent cache shows no
        // tabs.
        BlockPos pos = resolveWorkstationPos();
        if (pos == null) {
            return;
        }
        // Icon placement is derived from the container's left, top and width; the active tab and
        // the mouse position are passed along.
        WorkstationTabOverlay.renderTabs(cs.leftPos, cs.topPos, cs.imageWidth, gg, mouseX, mouseY, activeType);
    }

    /**
     * 拦截右键点击：若点在分页图标上且不是当前 Tab，发 {@link SwitchTabPayload}；点在图标上即吞事件。
     * 其他按键一律放行，不影响原版使用。
     */
    private static boolean onAllowMouseClick(Screen screen, MouseButtonEvent event) {
        // 1 = 鼠标右键
        if (event.button() != GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            // Returning true lets the click continue to the normal screen handling.
            return true;
        }
        AbstractContainerScreen<?> cs = bridged(screen);
        if (cs == null) {
            return true;
        }
        // Uses the same tab mapping as the render path, so clicks are only taken where icons could
        // be drawn.
        byte currentType = getTabForMenu(cs.getMenu());
        if (currentType < 0) {
            return true;
        }
        // Null means the click is outside every tab icon.
        Byte clickedType = WorkstationTabOverlay.getClickedTab(
                cs.leftPos, cs.topPos, cs.imageWidth, event.x(), event.y());
        if (clickedType == null) {
            return true;
        }
        // Without a resolved position there is nothing to send, so the click falls through even
        // when it lands on an icon.
        BlockPos pos = resolveWorkstationPos();
        if (pos == null) {
            return true;
        }
        // Clicking the tab that is already active sends nothing, but the click is still swallowed
        // by the return below; on a crafting menu, clicking the loom icon sends a payload for the
        // loom tab with the resolved position.
        if (clickedType != currentType) {
            // Armed first, ahead of the packet.
            WsTabMouseRestore.arm();
            NetworkHandler.sendToServer(new SwitchTabPayload(clickedType, pos));
        }
        // False stops the click from reaching the screen underneath.
        return false;
    }

    /** 返回应显示分页图标的工作台屏幕；不是则返回 null。 */
    @Nullable
    private static AbstractContainerScreen<?> bridged(Screen screen) {
        if (!(screen instanceof AbstractContainerScreen<?> cs)) {
            return null;
        }
        // Excluded before the type checks below, so a BoatRefitScreen never qualifies even if it
        // also matched one of them.
        if (cs instanceof BoatRefitScreen) {
            return null;
        }
        if (cs instanceof CraftingScreen || cs instanceof WorkstationFletchingScreen) {
            return cs;
        }
        return null;
    }

    @Nullable
    private static BlockPos resolveWorkstationPos() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        if (player == null || level == null) {
            return null;
        }

        // The ray runs 4 blocks along the look direction from the eyes; with eyes at (0, 65.6, 0)
        // looking along (0, 0, 1), it ends at (0, 65.6, 4).
        Vec3 eyePos = player.getEyePosition(1.0F);
        Vec3 lookVec = player.getLookAngle();
        Vec3 endPos = eyePos.add(lookVec.scale(4.0));

        // OUTLINE tests block outline shapes and NONE ignores fluids, so water in front of the
        // block does not stop the ray.
        BlockHitResult hitResult = level.clip(
                new ClipContext(eyePos, endPos,
                        ClipContext.Block.OUTLINE,
                        ClipContext.Fluid.NONE,
                        player));

        if (hitResult.getType() == HitResult.Type.BLOCK) {
            BlockPos blockPos = hitResult.getBlockPos();
            BlockState state = level.getBlockState(blockPos);
            if (state.getBlock() instanceof WorkstationBlock) {
                // An immutable copy is stored because the cached value outlives this call.
                BlockPos immutable = blockPos.immutable();
                cachedPos = immutable;
                cachedPosAt = System.currentTimeMillis();
                return immutable;
            }
        }

        // The volatile field is read once into a local, so the null check and the return see the
        // same value.
        BlockPos cached = cachedPos;
        // Fallback for when the crosshair is off the block: the cache counts only if it is under
        // 2000 ms old and the block there is still a workstation. Stored at 10000 ms, a check at
        // 11500 passes (1500 < 2000), and one at 12100 does not.
        if (cached != null && System.currentTimeMillis() - cachedPosAt < POS_TTL_MS
                && level.getBlockState(cached).getBlock() instanceof WorkstationBlock) {
            return cached;
        }

        return null;
    }

    /**
     * The first matching type wins, so fletching is tested before crafting in case a menu is both.
     * Any other menu gets -1.
     */
    private static byte getTabForMenu(AbstractContainerMenu menu) {
        if (menu instanceof WorkstationFletchingMenu) return (byte) WorkstationBlock.TAB_FLETCHING;
        if (menu instanceof CraftingMenu) return (byte) WorkstationBlock.TAB_CRAFTING;
        if (menu instanceof SmithingMenu) return (byte) WorkstationBlock.TAB_SMITHING;
        if (menu instanceof AnvilMenu) return (byte) WorkstationBlock.TAB_ANVIL;
        if (menu instanceof GrindstoneMenu) return (byte) WorkstationBlock.TAB_GRINDSTONE;
        if (menu instanceof StonecutterMenu) return (byte) WorkstationBlock.TAB_STONECUTTER;
        if (menu instanceof BrewingStandMenu) return (byte) WorkstationBlock.TAB_BREWING;
        if (menu instanceof CartographyTableMenu) return (byte) WorkstationBlock.TAB_CARTOGRAPHY;
        if (menu instanceof LoomMenu) return (byte) WorkstationBlock.TAB_LOOM;
        return -1;
    }
}
