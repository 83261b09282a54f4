/*
 * Client-side wiring for boat features: registers menu screens, a particle provider and four
 * Fabric client listeners. On each client tick it polls keys and sends a packet to the server only
 * when a key state changes, moves leashed follower boats on the client, and advances the tread
 * jump and landing animation state in ClientBoatCache. Static fields carry state from one tick to
 * the next: the last direction bytes sent, the fire edge flag and cooldown, and the water-jump
 * cooldown. Follower positions come from the recursive followPos, which shares a per-tick map so a
 * chain of boats is solved front to back once. Entity load asks the server to sync boats not yet
 * cached, and entity unload and disconnect drop the cached client state.
 */
package com.briderio.boatrefit.event;

import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.capability.BoatLeashLogic;
import com.briderio.boatrefit.client.BoatKeyMappings;
import com.briderio.boatrefit.client.ClientBoatCache;
import com.briderio.boatrefit.client.ShieldCarryClientCache;
import com.briderio.boatrefit.client.TreadRollState;
import com.briderio.boatrefit.client.particle.BoatSlashParticle;
import com.briderio.boatrefit.init.ModParticles;
import com.briderio.boatrefit.menu.ModMenuTypes;
import com.briderio.boatrefit.network.BoatBoostPayload;
import com.briderio.boatrefit.network.BoatElytraPitchPayload;
import com.briderio.boatrefit.network.BoatElytraTurnPayload;
import com.briderio.boatrefit.network.BoatSubmergePayload;
import com.briderio.boatrefit.network.DispenserFirePayload;
import com.briderio.boatrefit.network.RequestBoatSyncPayload;
import com.briderio.boatrefit.screen.BoatRefitScreen;
import com.briderio.boatrefit.screen.BoatSlotScreen;
import com.briderio.boatrefit.screen.WorkstationBrewingScreen;
import com.briderio.boatrefit.screen.WorkstationFletchingScreen;
import com.briderio.boatrefit.util.BoatWaterDetect;
import com.briderio.boatrefit.util.TreadHelper;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.Vec3;

/**
 * 客户端事件处理器（纯 Fabric）。
 *
 * <p>注册客户端事件监听、粒子工厂和 Menu 屏幕。
 *
 */
public class ClientEventHandler {

    /**
     * 注册客户端的 Menu 屏幕与事件监听。
     *
     * <p>在客户端 mod 初始化时调用，将 MenuType 与对应的 Screen 建立映射。
     */
    public static void init() {
        // 注册工坊导航 Menu 界面
        MenuScreens.register(
                ModMenuTypes.BOAT_REFIT_MENU,
                BoatRefitScreen::new);

        // 注册栏位分发 Menu 界面
        MenuScreens.register(
                ModMenuTypes.BOAT_SLOT_MENU,
                BoatSlotScreen::new);

        // 注册制箭台 Menu 界面
        MenuScreens.register(
                ModMenuTypes.WORKSTATION_FLETCHING,
                WorkstationFletchingScreen::new);

        // 注册工作站酿造 Menu 界面
        MenuScreens.register(
                ModMenuTypes.WORKSTATION_BREWING,
                WorkstationBrewingScreen::new);

        // 注册船载劈砍粒子工厂
        ParticleProviderRegistry.getInstance()
                .register(ModParticles.BOAT_SLASH, BoatSlashParticle.Provider::new);

        // ---------- Fabric 事件监听 ----------

        // 客户端游戏 tick
        ClientTickEvents.END_CLIENT_TICK.register(client -> onClientTick());

        // 实体加入世界（请求同步船状态）
        ClientEntityEvents.ENTITY_LOAD.register(ClientEventHandler::onBoatJoin);

        // 实体离开世界（清理缓存）
        ClientEntityEvents.ENTITY_UNLOAD.register(ClientEventHandler::onEntityLeave);

        // 客户端断开连接
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> onClientLoggingOut());
    }

    // ==================== Fabric 事件处理方法 ====================

    /** 发送开火指令（无界面打开且乘坐船时） */
    private static void trySendDispenserFire() {
        Minecraft mc = Minecraft.getInstance();
        // The payload has no fields, so nothing is sent while any screen is open, without a
        // player, or when the player's vehicle is not a boat.
        if (mc.gui.screen() != null) return;
        if (mc.player == null) return;
        if (!(mc.player.getVehicle() instanceof AbstractBoat)) return;
        ClientPlayNetworking.send(new DispenserFirePayload());
    }

    // ==================== 船只推进 ====================

    /** 上一 tick 左键是否按住（边沿检测用） */
    private static boolean leftButtonHeldLastTick = false;
    /** 客户端开火冷却：按住时每 4 tick 发一次请求 */
    private static int fireCooldownTick = 0;

    /** 当前发送给服务端的下潜方向（0=不处理，1=下潜，2=上浮），用于检测变化 */
    private static byte lastSubmergeDirection = 0;

    /** 当前发送给服务端的鞘翅俯仰方向（0=无，1=上升，2=下降），用于检测变化 */
    private static byte lastElytraPitchDir = 0;

    /** 当前发送给服务端的鞘翅转向方向（0=无，1=左，2=右），用于检测变化 */
    private static byte lastElytraTurnDir = 0;

    /** 履带跳跃初速度（blocks/tick，陆地跳跃） */
    private static final double TREAD_JUMP_SPEED = 0.5;

    /** 履带水中跳跃初速度（blocks/tick，比陆地跳跃更弱） */
    private static final double TREAD_WATER_JUMP_SPEED = 0.4;

    /** 水中跳跃冷却 tick 数（上次跳跃后的最小间隔） */
    private static final int WATER_JUMP_COOLDOWN_TICKS = 12;

    /** 着水后着水动画持续的 tick 数 */
    private static final int TREAD_LANDING_TICKS = 10;

    /** 跟随船与前船保持的距离（方块） */
    private static final double LEASH_FOLLOW_DISTANCE = 3.0;

    /** 水中跳跃剩余冷却 tick 数（防连跳） */
    private static int waterJumpCooldown = 0;

    /** 拴绳链追溯最大深度（防环导致无限递归） */
    private static final int LEASH_CHAIN_MAX_DEPTH = 32;

    // ==================== Client Tick ====================

    public static void onClientTick() {
        Minecraft mc = Minecraft.getInstance();
        // Without a level nothing below runs, including the shield cache tick and all key
        // handling.
        if (mc.level == null) return;

        ShieldCarryClientCache.tick();

        // 急速键：在船上且无 GUI 打开时才触发
        while (BoatKeyMappings.BOAT_BOOST.consumeClick()) {
            // The loop uses continue instead of break so every queued click is drained even when
            // ignored; otherwise clicks made in a menu would boost once it closes.
            if (mc.gui.screen() != null) continue;
            if (mc.player == null) continue;
            if (!(mc.player.getVehicle() instanceof AbstractBoat)) continue;
            ClientPlayNetworking.send(new BoatBoostPayload());
        }

        // 拴绳跟随：跟随船与前船保持距离并转头对齐（按客户端本地位置预测），
        // 每条船只读自己的 FRONT 目标
        Map<Integer, double[]> predictedPos = new HashMap<>(); // 本 tick 已算好的预测坐标
        // Only boats with a front target id of zero or more are moved here; followPos returns {X,
        // Z, yaw}, so pos[1] is Z.
        for (var entity : mc.level.entitiesForRendering()) {
            if (!(entity instanceof AbstractBoat boat)) continue;
            if (ClientBoatCache.getLeashFrontTarget(boat.getId()) < 0) continue;
            double[] pos = followPos(boat, predictedPos);
            if (pos == null) continue;
            double referenceY = boat.getY();
            if (mc.level.getEntity(ClientBoatCache.getLeashFrontTarget(boat.getId())) instanceof AbstractBoat upstream) {
                // The surface probe starts from the higher of this boat and its leader, so a
                // follower lagging below the leader still finds the leader's surface.
                referenceY = Math.max(referenceY, upstream.getY());
            }
            // 按新位置的 X/Z 重新探测表面高度，并向其平滑靠近
            double surfaceY = BoatLeashLogic.sampleSurfaceY(mc.level, pos[0], pos[1], referenceY);
            // Y closes half the gap to the sampled surface each tick, for example 62.0 toward 63.0
            // gives 62.5 and then 62.75; a NaN sample keeps the current Y.
            boat.setPos(pos[0], Double.isNaN(surfaceY) ? boat.getY() : boat.getY() + (surfaceY - boat.getY()) * 0.5, pos[1]);
            Vec3 dm = boat.getDeltaMovement();
            // Velocity is cleared so the boat's own motion does not carry it away from the
            // position just set; the check skips the write when it is already zero.
            if (dm.x != 0 || dm.y != 0 || dm.z != 0) {
                boat.setDeltaMovement(0, 0, 0);
            }
            // Riders are placed again because the boat was moved directly instead of through its
            // normal movement.
            for (var passenger : boat.getPassengers()) {
                boat.positionRider(passenger);
            }
        }

        // 更新装有全套履带或弓武器的船的滚动状态
        for (var entity : mc.level.entitiesForRendering()) {
            if (!(entity instanceof AbstractBoat boat)) continue;
            // Roll state is updated only for boats with a full set of treads or a bow weapon.
            if (TreadHelper.hasAllTreads(boat) || TreadHelper.hasBowWeapon(boat)) {
                TreadRollState.update(boat);
            }
        }

        // 左键开火：按下立即发送，按住时每 4 tick 重发
        if (mc.player != null && mc.gui.screen() == null
                && mc.player.getVehicle() instanceof AbstractBoat) {
            boolean pressed = mc.options.keyAttack.isDown();
            // A new press fires at once even with cooldown left; holding fires on ticks 0, 4, 8
            // and so on, because the counter is set to 4 and decremented the same tick, reaching 0
            // after three more ticks.
            if (pressed && (!leftButtonHeldLastTick || fireCooldownTick <= 0)) {
                trySendDispenserFire();
                fireCooldownTick = 4;
            }
            if (fireCooldownTick > 0) fireCooldownTick--;
            leftButtonHeldLastTick = pressed;
        } else {
            // Clearing the held flag makes the first press after remounting or closing a screen
            // count as a new press.
            leftButtonHeldLastTick = false;
        }

        // 下潜键 / 上浮键方向变化时通知服务端
        if (mc.player != null && mc.gui.screen() == null
                && mc.player.getVehicle() instanceof AbstractBoat subBoat
                && subBoat.getControllingPassenger() == mc.player
                && TreadHelper.hasAllGlass(subBoat)) {
            boolean sink = BoatKeyMappings.BOAT_DESCEND.isDown();
            boolean rise = BoatKeyMappings.BOAT_JUMP.isDown();
            // Descend wins when both keys are held, and the jump key doubles as the rise key: 1
            // sinks, 2 rises, 0 does nothing.
            byte dir = sink ? (byte) 1 : (rise ? (byte) 2 : (byte) 0);
            // 同步本地 cap 用于渲染
            var subCap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(subBoat, null);
            if (subCap instanceof BoatInventory subInv) {
                // The local capability is written every tick for rendering, while the packet below
                // goes only when the byte differs from the last one sent.
                subInv.setSubmergeDirection(dir);
            }
            if (dir != lastSubmergeDirection) {
                lastSubmergeDirection = dir;
                ClientPlayNetworking.send(new BoatSubmergePayload(dir));
            }
        } else if (lastSubmergeDirection != 0) {
            // Once any condition fails, such as dismounting, opening a screen or losing full
            // glass, exactly one zero packet is sent and the last value is reset.
            lastSubmergeDirection = 0;
            ClientPlayNetworking.send(new BoatSubmergePayload((byte) 0));
            // 清除本地 cap 方向，防止渲染动画残留
            if (mc.player != null && mc.player.getVehicle() instanceof AbstractBoat subBoat) {
                var subCap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(subBoat, null);
                if (subCap instanceof BoatInventory subInv) {
                    subInv.setSubmergeDirection((byte) 0);
                }
            }
        }

        // 鞘翅推进：俯仰方向变化时通知服务端
        if (mc.player != null && mc.gui.screen() == null
                && mc.player.getVehicle() instanceof AbstractBoat elytraBoat
                && elytraBoat.getControllingPassenger() == mc.player
                && TreadHelper.hasAllElytra(elytraBoat)
                && ClientBoatCache.isBoosting(elytraBoat.getId())) {
            boolean ascend = BoatKeyMappings.BOAT_JUMP.isDown();
            boolean descend = BoatKeyMappings.BOAT_DESCEND.isDown();
            // The byte order is the reverse of the submerge key's: ascend wins and is 1, descend
            // is 2; this only runs while ClientBoatCache reports the boat boosting.
            byte dir = ascend ? (byte) 1 : (descend ? (byte) 2 : (byte) 0);
            if (dir != lastElytraPitchDir) {
                lastElytraPitchDir = dir;
                // 直接写本地缓存，渲染侧立刻能看到方向变化
                ClientBoatCache.setElytraPitchDir(elytraBoat.getId(), dir);
                ClientPlayNetworking.send(new BoatElytraPitchPayload(dir));
            }
        } else if (lastElytraPitchDir != 0) {
            lastElytraPitchDir = 0;
            // Leaving elytra flight sends a single zero packet.
            ClientPlayNetworking.send(new BoatElytraPitchPayload((byte) 0));
        }

        // 鞘翅推进：左右转向变化时通知服务端
        if (mc.player != null && mc.gui.screen() == null
                && mc.player.getVehicle() instanceof AbstractBoat turnBoat
                && turnBoat.getControllingPassenger() == mc.player
                && TreadHelper.hasAllElytra(turnBoat)
                && ClientBoatCache.isBoosting(turnBoat.getId())) {
            boolean left = mc.options.keyLeft.isDown();
            boolean right = mc.options.keyRight.isDown();
            // Left wins when both are held: 1 is left, 2 is right.
            byte turn = left ? (byte) 1 : (right ? (byte) 2 : (byte) 0);
            if (turn != lastElytraTurnDir) {
                lastElytraTurnDir = turn;
                // 直接写本地缓存，理由同上
                ClientBoatCache.setElytraTurnDir(turnBoat.getId(), turn);
                ClientPlayNetworking.send(new BoatElytraTurnPayload(turn));
            }
        } else if (lastElytraTurnDir != 0) {
            lastElytraTurnDir = 0;
            // Leaving elytra flight sends a single zero turn packet.
            ClientPlayNetworking.send(new BoatElytraTurnPayload((byte) 0));
        }

        // 履带跳跃：跳跃键 + 船在陆地或水中时
        if (mc.player != null && mc.gui.screen() == null
                && mc.player.getVehicle() instanceof AbstractBoat jumpBoat
                && jumpBoat.getControllingPassenger() == mc.player
                && TreadHelper.hasAllTreads(jumpBoat)
                && BoatKeyMappings.BOAT_JUMP.isDown()) {
            // The cooldown counts down only on ticks when this block runs, so holding jump in
            // water gives one jump every 12 ticks: set to 12, then 11 down to 0 on the twelfth
            // tick, which jumps again.
            if (waterJumpCooldown > 0) waterJumpCooldown--;
            // Hovering over water counts as water, so such a boat uses the weaker water jump; a
            // land jump needs onGround, which stops repeats in mid-air without a cooldown.
            boolean inWater = jumpBoat.isInWater() || BoatWaterDetect.isOverWater(jumpBoat);
            boolean canJumpOnLand = jumpBoat.onGround() && !inWater;
            boolean canJumpInWater = inWater && waterJumpCooldown <= 0;
            if (canJumpOnLand || canJumpInWater) {
                Vec3 motion = jumpBoat.getDeltaMovement();
                double jumpSpeed = canJumpInWater ? TREAD_WATER_JUMP_SPEED : TREAD_JUMP_SPEED;
                // Only vertical speed is replaced; horizontal motion is kept.
                jumpBoat.setDeltaMovement(motion.x, jumpSpeed, motion.z);
                if (canJumpInWater) {
                    waterJumpCooldown = WATER_JUMP_COOLDOWN_TICKS;
                    // 标记跳跃状态（用于后续着水动画）
                    ClientBoatCache.setTreadJumping(jumpBoat.getId(), true);
                }
            }
        } else if (waterJumpCooldown > 0) {
            // Releasing jump or failing any condition clears the cooldown, so the next press in
            // water jumps at once.
            waterJumpCooldown = 0;
        }

        // 着水检测：更新履带跳跃/着水状态
        if (mc.player != null && mc.player.getVehicle() instanceof AbstractBoat landingBoat
                && landingBoat.getControllingPassenger() == mc.player
                && TreadHelper.hasAllTreads(landingBoat)) {
            int landId = landingBoat.getId();
            // This block does not check for open screens, so a jump or landing in progress keeps
            // animating with a GUI open.
            if (ClientBoatCache.isTreadJumping(landId)) {
                // 还在跳跃中：下落 + 着水检测
                if (landingBoat.getDeltaMovement().y <= 0 && landingBoat.isInWater()) {
                    // 着水：切换为着水动画
                    ClientBoatCache.setTreadJumping(landId, false);
                    // Falling or level while in water ends the jump and starts a 10-tick landing
                    // countdown; landing on ground ends it with no countdown.
                    ClientBoatCache.setTreadLanding(landId, TREAD_LANDING_TICKS);
                } else if (landingBoat.onGround()) {
                    // 落在陆地：结束跳跃
                    ClientBoatCache.setTreadJumping(landId, false);
                }
            } else {
                // 着水动画倒计时
                int left = ClientBoatCache.getTreadLanding(landId);
                if (left > 0) {
                    // Each tick takes one off the landing count until it reaches 0.
                    ClientBoatCache.setTreadLanding(landId, left - 1);
                }
            }
        }
    }

    // ==================== 实体跟踪 ====================

    /**
     * 当船实体在客户端加载时，请求一次同步其状态。
     */
    public static void onBoatJoin(Entity entity, ClientLevel level) {
        if (entity instanceof AbstractBoat boat) {
            // 已有缓存的船不重复请求
            if (ClientBoatCache.hasData(boat.getId())) return;
            // The request carries the boat's entity id; boats already in ClientBoatCache skip it,
            // so reloading an entity that is still cached sends nothing.
            ClientPlayNetworking.send(new RequestBoatSyncPayload(boat.getId()));
        }
    }

    /**
     * 当实体离开客户端加载范围时，仅删除该实体的本地缓存，不向服务端发包。
     */
    public static void onEntityLeave(Entity entity, ClientLevel level) {
        if (entity instanceof AbstractBoat boat) {
            ClientBoatCache.remove(boat.getId());
            // Both caches are keyed by entity id, so each drops only this boat's entry.
            TreadRollState.remove(boat.getId());
        }
    }

    /**
     * 客户端断开服务器时清除所有本地船缓存。
     */
    public static void onClientLoggingOut() {
        // Every entry is dropped, since entity ids from one server session have no meaning in the
        // next.
        ClientBoatCache.clear();
        TreadRollState.clear();
    }

    /**
     * 计算跟随船的目标位置：位于前船（或其预测位置）船尾方向、保持固定距离的落点。
     *
     * <p>返回 {X, Z, 偏航}；返回 null 表示不调整位置（如前船找不到或两船 X/Z 几乎重合）。
     * cache 以船 ID 为键，保存本 tick 已算好的结果，避免重复递归。
     */
    private static double[] followPos(AbstractBoat boat, Map<Integer, double[]> cache) {
        // Starts at depth 0; the recursive form adds one per step up the chain.
        return followPos(boat, cache, 0);
    }

    /** 递归版本，带深度保护防止环状链路导致堆栈溢出。 */
    private static double[] followPos(AbstractBoat boat, Map<Integer, double[]> cache, int depth) {
        double[] cached = cache.get(boat.getId());
        // A hit returns the result computed earlier this tick, including one computed while
        // solving a follower further back; a nearly coincident boat stores its own position, so
        // its followers still get an anchor though its own call returned null.
        if (cached != null) return cached;
        // In a loop of boats each following the next, recursion goes round until depth passes 32;
        // that call returns null and its caller falls back to its leader's live position.
        if (depth > LEASH_CHAIN_MAX_DEPTH) return null;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return null;
        // 每条船只跟随自己的 FRONT 目标
        int leaderId = ClientBoatCache.getLeashFrontTarget(boat.getId());
        if (leaderId < 0) return null;

        // If the leader id is not a loaded boat, null is returned and the follower stays put.
        if (mc.level.getEntity(leaderId) instanceof AbstractBoat leader) {
            // 如果前船也是跟随者且尚未计算，先追溯前船的预测坐标
            double[] upstream = cache.get(leaderId);
            if (upstream == null && ClientBoatCache.getLeashFrontTarget(leaderId) >= 0) {
                // Recursion happens only when the leader itself follows something; a leader that
                // follows nothing is read at its live position.
                upstream = followPos(leader, cache, depth + 1);
            }
            double lx;
            double lz;
            float upstreamYaw;
            if (upstream != null) {
                lx = upstream[0];
                lz = upstream[1];
                upstreamYaw = (float) upstream[2];
            } else {
                lx = leader.getX();
                lz = leader.getZ();
                upstreamYaw = leader.getYRot();
            }
            // 跟随者逐渐转头对齐前船朝向
            float selfYaw = boat.getYRot() + Mth.wrapDegrees(upstreamYaw - boat.getYRot()) * 0.15F;
            boat.setYRot(selfYaw);
            double ax = boat.getX() - lx;
            double az = boat.getZ() - lz;
            // With the boats almost on top of each other atan2 gives no usable direction.
            if (Math.hypot(ax, az) < 1.0E-4) {
                cache.put(boat.getId(), new double[]{boat.getX(), boat.getZ(), selfYaw});
                return null;
            }
            // 目标方位为前船正后方；当前方位按 0.4 的比例向其旋转，距离固定为 LEASH_FOLLOW_DISTANCE
            float yawRad = upstreamYaw * Mth.DEG_TO_RAD;
            // The target direction is (sin yaw, -cos yaw), the leader's rear: yaw 0 gives an angle
            // of -pi/2, a point 3 blocks toward -Z.
            double wantAngle = Math.atan2(-Math.cos(yawRad), Math.sin(yawRad));
            double haveAngle = Math.atan2(az, ax);
            double diffAngle = wantAngle - haveAngle;
            while (diffAngle > Math.PI) diffAngle -= Math.PI * 2;
            while (diffAngle < -Math.PI) diffAngle += Math.PI * 2;
            // The gap is wrapped into -pi to pi so the turn takes the short way, then 40% of it is
            // covered, for example 0 toward pi/2 gives 0.2*pi.
            double newAngle = haveAngle + diffAngle * 0.4;
            // Radius is always LEASH_FOLLOW_DISTANCE whatever the current gap, so a boat 10 blocks
            // away jumps to 3 in one tick; the stored yaw is the eased one, which this boat's own
            // follower uses.
            double[] result = {lx + Math.cos(newAngle) * LEASH_FOLLOW_DISTANCE, lz + Math.sin(newAngle) * LEASH_FOLLOW_DISTANCE, selfYaw};
            cache.put(boat.getId(), result);
            return result;
        }
        return null;
    }

}
