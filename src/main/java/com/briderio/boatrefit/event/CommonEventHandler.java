/*
 * Server-side hooks: on boat removal it lets go of state the boat holds outside itself (carried
 * shields, light block, fishing hook), drops function-slot contents only when the boat is killed,
 * and, when the removal destroys the boat, breaks its leash links and resyncs the boats on the
 * other ends. When a player starts tracking a boat its full state is pushed to clients, and on
 * shutdown the static fishing, shield and planting records are flushed. init must run during mod
 * setup for any of these to fire.
 */
package com.briderio.boatrefit.event;

import com.briderio.boatrefit.capability.BoatDropperLogic;
import com.briderio.boatrefit.capability.BoatFishingLogic;
import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.capability.BoatLeashLogic;
import com.briderio.boatrefit.capability.BoatShieldCarryLogic;
import com.briderio.boatrefit.capability.IBoatInventory;
import com.briderio.boatrefit.network.NetworkHandler;
import com.briderio.boatrefit.util.BoatLightHelper;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

/**
 * 通用（服务端）事件处理器（纯 Fabric）。
 *
 * <p>处理服务端逻辑事件，需要在初始化时调用 {@link #init()} 注册。
 */
public class CommonEventHandler {

    /**
     * 注册通用事件监听器。
     */
    public static void init() {
        // ServerEntityEvents.ENTITY_UNLOAD 只在服务端世界触发（无需 side 过滤）
        ServerEntityEvents.ENTITY_UNLOAD.register(CommonEventHandler::onEntityLeave);

        // 玩家开始追踪船时推送一次完整状态
        EntityTrackingEvents.START_TRACKING.register(CommonEventHandler::onStartTracking);

        // 服务器关闭时做收尾清理
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> onServerStopping());
    }

    /**
     * 当船实体离开服务器世界时，执行清理工作。
     */
    public static void onEntityLeave(Entity entity, ServerLevel level) {
        // 只处理已被移除的实体
        if (!entity.isRemoved()) return;
        // A boat whose chunk only unloads is removed too, but not destroyed: it keeps its links and
        // contents. Its light block, hook and carried mobs are let go all the same, since the boat
        // saves none of them; the light and the hook come back once it ticks again.
        if (entity instanceof AbstractBoat boat) {
            // Only the BoatInventory implementation is handled; any other capability result is
            // skipped.
            IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
            if (cap instanceof BoatInventory inv) {
                // 释放盾牌携带状态
                inv.getShieldCarryLogic().releaseAll();
                // 清理船头光源方块
                if (inv.getLightPos() != null) {
                    BoatLightHelper.removeLightBlock(boat.level(), inv.getLightPos());
                    // The stored position is cleared so a later removal does not try to remove the
                    // block again.
                    inv.setLightPos(null);
                }
                // 停止钓鱼逻辑
                inv.getFishingLogic().stop(boat);
                // 丢弃功能栏内容物：仅在 KILLED 时掉落
                if (boat.getRemovalReason() == Entity.RemovalReason.KILLED) {
                    // Any removal reason other than KILLED leaves the function contents in the
                    // inventory.
                    inv.dropAllFunctionContents(boat.level());
                }
                // 断开所有拴绳连接，并同步受影响的目标船
                if (inv.getLeashLogic().hasAnyLink() && boat.getRemovalReason().shouldDestroy()) {
                    // Target boats are gathered while the links are still in place, then synced
                    // after disconnectAll so each sync carries the state after the links are
                    // broken.
                    List<AbstractBoat> targets = new ArrayList<>();
                    for (BoatLeashLogic.Anchor anchor : BoatLeashLogic.Anchor.values()) {
                        BoatLeashLogic.Link link = inv.getLeashLogic().getLink(anchor);
                        if (link != null) {
                            Entity target = boat.level().getEntity(link.targetBoatId);
                            if (target instanceof AbstractBoat targetBoat) {
                                targets.add(targetBoat);
                            }
                        }
                    }
                    inv.getLeashLogic().disconnectAll(boat);
                    for (AbstractBoat targetBoat : targets) {
                        NetworkHandler.syncBoatInventory(targetBoat);
                    }
                }
            }
        }
    }

    /**
     * 玩家开始追踪船时推送一次完整的船状态与盾牌携带状态。
     */
    public static void onStartTracking(Entity entity, ServerPlayer player) {
        if (entity instanceof AbstractBoat boat) {
            // 在服务器线程上排队推送
            boat.level().getServer().execute(() -> {
                NetworkHandler.syncBoatInventory(boat);
                NetworkHandler.syncShieldCarry(boat);
            });
        }
    }

    /**
     * 服务器关闭时的收尾清理：处理待丢弃的钓鱼实体、释放盾牌携带状态、
     * 刷出并清空种植跟踪记录。
     */
    public static void onServerStopping() {
        BoatFishingLogic.flushPendingDiscards();
        BoatShieldCarryLogic.releaseAllOnShutdown();
        // Planting records are flushed before being cleared; clearing first would leave nothing to
        // flush.
        BoatDropperLogic.flushPlantTracking();
        BoatDropperLogic.clearPlantTracking();
    }

}
