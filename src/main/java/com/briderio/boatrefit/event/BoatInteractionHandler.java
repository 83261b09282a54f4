/*
 * Handles player clicks on boats and fletching tables, and links a boat's front lead to a boat
 * ahead of it. Clicking a boat on the server either opens the boat's main menu (when sneaking) or
 * seats the player if a seat is free. A main-hand click on a fletching table opens the custom
 * workstation menu: the client asks the server through a payload, and the server opens it
 * directly. The tick handler calls the lead link on every server boat tick. It projects nearby
 * boats onto the boat's forward and side axes and links to the nearest one inside a 5 by 3 block
 * rectangle. Nothing here takes effect until init has registered the two callbacks.
 */
package com.briderio.boatrefit.event;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatLeashLogic;
import com.briderio.boatrefit.menu.WorkstationFletchingMenu;
import com.briderio.boatrefit.mixin.BoatMaxPassengersInvoker;
import com.briderio.boatrefit.network.NetworkHandler;
import com.briderio.boatrefit.network.OpenFletchingPayload;
import com.briderio.boatrefit.network.action.BoatMenuActions;

import java.util.List;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

/**
 * 船交互处理器
 * <p>
 * 使用 Fabric API Event 系统注册交互回调。
 */
public class BoatInteractionHandler {

    // ═══════════════════════════════════════════════════════════
    // 栓绳自动连接常量
    // ═══════════════════════════════════════════════════════════

    /** 前方检测纵深 */
    private static final double LEASH_AUTO_CONNECT_DEPTH = 5.0;
    /** 前方检测半宽 */
    private static final double LEASH_AUTO_CONNECT_HALF_WIDTH = 1.5;

    /**
     * 初始化事件注册
     */
    public static void init() {
        UseEntityCallback.EVENT.register(BoatInteractionHandler::onEntityInteract);
        UseBlockCallback.EVENT.register(BoatInteractionHandler::onRightClickBlock);
    }

    // ═══════════════════════════════════════════════════════════
    // 实体交互
    // ═══════════════════════════════════════════════════════════

    /**
     * 处理玩家右键船交互
     */
    public static InteractionResult onEntityInteract(Player player, Level level, InteractionHand hand,
                                                      Entity target, EntityHitResult hitResult) {
        // On the client the click passes through, so all boat handling below runs on the server
        // only.
        if (level.isClientSide()) return InteractionResult.PASS;
        if (!(target instanceof AbstractBoat boat)) return InteractionResult.PASS;

        // Sneaking is checked before riding, so a sneaking player always gets the menu and is
        // never seated.
        if (player.isShiftKeyDown()) {
            BoatMenuActions.openBoatMain(player, boat.getId());
            return InteractionResult.SUCCESS;
        }
        // A player who is already riding is not moved; PASS leaves the click to other handlers.
        if (player.isPassenger()) {
            return InteractionResult.PASS;
        }
        // Forced riding skips the boat's passenger check, so the seat count is checked here.
        if (hasFreeSeat(boat)) {
            player.startRiding(boat, true, true);
        }
        // SUCCESS is returned even when the boat is full, so the click on a full boat is consumed
        // without seating anyone.
        return InteractionResult.SUCCESS;
    }

    /** 是否还有空座：满员的船、或已有人睡的床船都不再上人（床船只有 1 个座位） */
    public static boolean hasFreeSeat(AbstractBoat boat) {
        // The limit comes from the mixin invoker; for example, with a limit of 2 and 1 passenger
        // aboard, 1 < 2 means a seat is free.
        return boat.getPassengers().size() < ((BoatMaxPassengersInvoker) boat).boatRefit$getMaxPassengers();
    }

    // ═══════════════════════════════════════════════════════════
    // 制箭台方块右键拦截
    // ═══════════════════════════════════════════════════════════

    /**
     * 拦截右键制箭台方块，弹出自定义工作台菜单
     */
    public static InteractionResult onRightClickBlock(Player player, Level level, InteractionHand hand,
                                                       BlockHitResult hitResult) {
        // Only the main-hand use is handled, so a single click yields at most one menu request.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (player.isShiftKeyDown()) return InteractionResult.PASS;

        BlockPos pos = hitResult.getBlockPos();
        if (!level.getBlockState(pos).is(Blocks.FLETCHING_TABLE)) {
            return InteractionResult.PASS;
        }

        // Both sides return SUCCESS: the client sends the clicked position to the server, and the
        // server opens the menu for a ServerPlayer.
        if (level.isClientSide()) {
            // 客户端 → 通知服务端打开菜单
            NetworkHandler.sendToServer(new OpenFletchingPayload(pos));
        } else if (player instanceof ServerPlayer sp) {
            openFletchingMenu(sp);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * 服务端打开工作台菜单
     */
    public static void openFletchingMenu(ServerPlayer player) {
        // The menu title reuses the vanilla fletching table translation key.
        player.openMenu(WorkstationFletchingMenu.provider(
                Component.translatable("block.minecraft.fletching_table")));
    }

    // ═══════════════════════════════════════════════════════════
    // 船间自动栓绳连接
    // ═══════════════════════════════════════════════════════════

    /**
     * 前方有绳物品但前栓绳未连接时，尝试自动检测并连接前方船只。
     * <p>
     * 检测逻辑：在船头前方矩形区域 (纵深5格 × 半宽1.5格) 内寻找最近的其他船，
     * 将本船前锚点连接到目标船后锚点。
     */
    public static void tryAutoLeashConnect(AbstractBoat boat, BoatInventory inv) {
        BoatLeashLogic leash = inv.getLeashLogic();

        // A boat holds only one front link, so an occupied front anchor ends the search.
        if (leash.isAnchorUsed(BoatLeashLogic.Anchor.FRONT)) return;

        net.minecraft.world.item.ItemStack frontItem = inv.getInventory(BoatDirection.FRONT).getItem(0);
        // The lead must be in slot 0 of the front inventory; any other item or an empty slot stops
        // here.
        if (!frontItem.is(net.minecraft.world.item.Items.LEAD)) return;

        // Yaw becomes a forward vector (-sin, cos) and a perpendicular side vector (cos, sin).
        // Only the absolute side value is used, so the direction the side vector points does not
        // matter.
        float yawRad = boat.getYRot() * Mth.DEG_TO_RAD;
        double fx = -Math.sin(yawRad);
        double fz = Math.cos(yawRad);
        double rx = Math.cos(yawRad);
        double rz = Math.sin(yawRad);

        // The search radius is sqrt(25 + 2.25) + 1 ≈ 6.22, which reaches the rectangle's far
        // corners with a one-block margin on every side of the bounding box.
        double sphereR = Math.sqrt(LEASH_AUTO_CONNECT_DEPTH * LEASH_AUTO_CONNECT_DEPTH
                + LEASH_AUTO_CONNECT_HALF_WIDTH * LEASH_AUTO_CONNECT_HALF_WIDTH) + 1.0;
        List<Entity> nearby = boat.level().getEntities(boat,
                boat.getBoundingBox().inflate(sphereR),
                e -> e instanceof AbstractBoat b && b.isAlive());

        AbstractBoat target = null;
        double minFwd = Double.MAX_VALUE;
        for (Entity e : nearby) {
            double dx = e.getX() - boat.getX();
            double dz = e.getZ() - boat.getZ();
            double fwd  = dx * fx + dz * fz;
            double side = dx * rx + dz * rz;
            // At yaw 0, a boat at dx 0, dz 3 gives fwd 3 and side 0 and is kept; one at dz -1 is
            // behind and one at dx 2 is outside the half width.
            if (fwd < 0 || fwd > LEASH_AUTO_CONNECT_DEPTH) continue;
            if (Math.abs(side) > LEASH_AUTO_CONNECT_HALF_WIDTH) continue;
            // The nearest target is chosen by forward distance alone, not straight-line distance;
            // on a tie the first boat found is kept.
            if (fwd < minFwd) {
                minFwd = fwd;
                target = (AbstractBoat) e;
            }
        }

        if (target == null) return;

        // This boat's front anchor is tied to the target's back anchor; when connect returns false
        // nothing is synced.
        boolean connected = leash.connect(boat, BoatLeashLogic.Anchor.FRONT,
                target, BoatLeashLogic.Anchor.BACK);
        if (connected) {
            // Both boats are synced because the link changes each boat's state.
            NetworkHandler.syncBoatInventory(boat);
            NetworkHandler.syncBoatInventory(target);
        }
    }
}
