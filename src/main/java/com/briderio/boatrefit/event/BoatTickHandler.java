/*
 * Runs the server-side behaviour of refitted boats each tick. The pre-tick hook runs lead
 * preprocessing and syncs every boat the lead logic marked dirty. The post-tick hook reads the
 * boat's inventory capability and runs, in order: lead post-processing, the logic for the boat's
 * function type (furnace with its elytra boost, workstation, dropper or bed), the automatic front
 * lead link, the front-slot chain of shield, tool and weapon, fishing, mending and underwater
 * light upkeep. State that clients must see is sent only when a synced flag differs from the
 * current value. A separate end-of-server-tick hook flushes deferred queues and detonates
 * dispenser-fired TNT early.
 */
package com.briderio.boatrefit.event;

import com.briderio.boatrefit.BoatRefit;
import com.briderio.boatrefit.capability.BoatAttackLogic;
import com.briderio.boatrefit.capability.BoatBoostLogic;
import com.briderio.boatrefit.capability.BoatChopLogic;
import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatDropperLogic;
import com.briderio.boatrefit.capability.BoatFishingLogic;
import com.briderio.boatrefit.capability.BoatFunctionType;
import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.capability.BoatLeashLogic;
import com.briderio.boatrefit.capability.BoatMineLogic;
import com.briderio.boatrefit.capability.BoatShieldCarryLogic;
import com.briderio.boatrefit.capability.BoatTillLogic;
import com.briderio.boatrefit.capability.IBoatInventory;
import com.briderio.boatrefit.network.NetworkHandler;
import com.briderio.boatrefit.network.action.DispenserFireActions;
import com.briderio.boatrefit.util.BoatLightHelper;
import com.briderio.boatrefit.util.TreadHelper;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 每 Tick 处理船的功能逻辑
 */
public class BoatTickHandler {

    /**
     * 初始化服务端 Tick 事件注册
     */
    public static void init() {
        // The server argument is ignored; the work uses only static queues.
        ServerTickEvents.END_SERVER_TICK.register(server -> onServerTick());
    }

    // ═══════════════════════════════════════════════════════════
    // 船实体 Tick（后置阶段）
    // ═══════════════════════════════════════════════════════════

    public static void onBoatTickPost(AbstractBoat boat) {
        // Client copies of the boat run none of this; they only receive synced state.
        if (boat.level().isClientSide()) return;

        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        // A boat whose capability is not a BoatInventory gets none of the logic below.
        if (!(cap instanceof BoatInventory inv)) return;
        // ★ 诊断：确认服务端船 tick 已被驱动
        BoatRefit.onceLog("tick", "船tick已驱动, 能力实例正常 (entityTickEvent 生效)");
        // ===== 栓绳逻辑（后置阶段） =====
        inv.getLeashLogic().tickPost(boat);

        // ===== 熔炉燃烧逻辑 =====
        if (inv.getFunctionType() == BoatFunctionType.FURNACE) {
            // The furnace ticks before isBurning is read, so the lit flag reflects this tick's
            // fuel.
            inv.getFurnaceLogic().tick(boat.level());

            boolean lit = inv.getFurnaceLogic().isBurning();
            // A sync is sent only on a change, so running out of fuel turns the flag from true to
            // false with one packet, not one per tick.
            if (lit != inv.isFurnaceLitSynced()) {
                inv.setFurnaceLitSynced(lit);
                NetworkHandler.syncBoatInventory(boat);
            }

            // ===== 助推器（鞘翅）逻辑 =====
            BoatBoostLogic boost = inv.getBoostLogic();
            if (boost.isBoosting()) {
                // 无人控制时自动停止（仅全鞘翅船）
                if (TreadHelper.hasAllElytra(boat) && boat.getControllingPassenger() == null) {
                    boost.stop();
                    inv.setElytraTurnDir((byte) 0);
                    inv.setElytraPitchDir((byte) 0);
                }

                // The boost ticks after the possible stop above, so its timers see the stop within
                // the same tick.
                boost.tick();

                // 着陆停止（仅全鞘翅船，起飞缓冲期内不检测）
                if (boost.isBoosting() && !boost.isWithinTakeoffGrace() && TreadHelper.hasAllElytra(boat)) {
                    // Touching ground or water ends the boost, but only after the takeoff grace
                    // period; otherwise a launch from water would stop at once.
                    boolean touchingSurface = boat.onGround() || boat.isInWater();
                    if (touchingSurface) {
                        boost.stop();
                    }
                }

                // ===== 喷射粒子效果（周期性） =====
                if (boost.shouldSpawnParticles()) {
                    spawnBoostParticles(boat, boost.isHighPower());
                }

                // ===== 持续音效 =====
                if (boost.consumeAmbientSound()) {
                    // A volume of 36 lets the sound be heard far beyond the range of a volume of
                    // 1.
                    boat.level().playSound(null, boat, SoundEvents.BEACON_AMBIENT,
                            SoundSource.NEUTRAL, 36.0F, 1.0F);
                }

                // ===== 爆炸声 =====
                if (boost.consumeExplosionSound()) {
                    boat.level().playSound(null, boat,
                            SoundEvents.GENERIC_EXPLODE.value(),
                            SoundSource.NEUTRAL, 2.0F, 1.0F);
                    // 爆炸粒子（船前方1格）
                    if (boat.level() instanceof ServerLevel serverLevel) {
                        float yaw = boat.getYRot();
                        // sin(-yaw) and cos(yaw) give the same forward vector as -sin and cos
                        // elsewhere; at yaw 0 the blast is one block toward +Z.
                        double fx = Mth.sin(-yaw * Mth.DEG_TO_RAD);
                        double fz = Mth.cos(yaw * Mth.DEG_TO_RAD);
                        double ex = boat.getX() + fx * 1.0;
                        // 高度：乘客Y（无乘客时取船Y+0.6）再向上1格
                        Entity passenger = boat.getPassengers().isEmpty() ? null : boat.getPassengers().get(0);
                        // With no passenger and the boat at Y 64, the particle appears at 64 + 0.6
                        // + 1 = 65.6.
                        double ey = (passenger != null ? passenger.getY() : boat.getY() + 0.6) + 1.0;
                        double ez = boat.getZ() + fz * 1.0;
                        serverLevel.sendParticles(ParticleTypes.EXPLOSION, ex, ey, ez, 1, 0, 0, 0, 0);
                    }
                }
            }

            // ===== 停止音效（停止后一次性播放） =====
            if (boost.consumeDeactivateSound()) {
                // This check sits outside the boosting branch, so the stop sound still plays on
                // the tick after boosting has ended.
                boat.level().playSound(null, boat, SoundEvents.BEACON_DEACTIVATE,
                        SoundSource.NEUTRAL, 36.0F, 1.0F);
            }

            // 同步助推状态到客户端
            boolean boostingNow = boost.isBoosting();
            // When boosting turns off, the direction fields are cleared before the sync, so
            // clients do not keep steering with old input.
            if (boostingNow != inv.isBoostSynced()) {
                // 从点燃切换到熄灭时，清除 dir 字段
                if (!boostingNow) {
                    inv.setElytraTurnDir((byte) 0);
                    inv.setElytraPitchDir((byte) 0);
                }
                inv.setBoostSynced(boostingNow);
                NetworkHandler.syncBoatInventory(boat);
            }
        }

        // ===== 工作台容器 Tick =====
        if (inv.getFunctionType() == BoatFunctionType.WORKSTATION) {
            // Only one branch matches, because each boat has a single function type.
            inv.getWorkstationLogic().tick(boat.level(), boat.getX(), boat.getY(), boat.getZ());
        }

        // ===== 投掷器逻辑 =====
        if (inv.getFunctionType() == BoatFunctionType.DROPPER) {
            inv.getDropperLogic().tick(boat.level(), boat, inv.getCargoInventory());
        }

        // ===== 床逻辑 =====
        if (inv.getFunctionType() == BoatFunctionType.BED) {
            inv.getBedLogic().tick(boat);
        }

        // ===== 栓绳自动连接（前有绳，前方有船） =====
        BoatInteractionHandler.tryAutoLeashConnect(boat, inv);

        // ===== 前槽武器/工具逻辑 =====
        bowFrontTick(boat, inv);

        // ===== 钓鱼逻辑 =====
        inv.getFishingLogic().tick(boat, inv);

        // ===== 经验修补逻辑 =====
        inv.getMendingLogic().tick(boat, inv);

        // ===== 水下灯光逻辑（全玻璃船放置光源方块） =====
        if (TreadHelper.hasAllGlass(boat)) {
            // Only boats with all glass treads place or move an underwater light.
            BoatLightHelper.updateUnderwaterLight(boat, inv);
        } else if (inv.getLightPos() != null) {
            // 非全玻璃船但残留光源引用 → 清理
            BoatLightHelper.removeLightBlock(boat.level(), inv.getLightPos());
            // Clearing the position after removal means the block is removed once, not on every
            // later tick.
            inv.setLightPos(null);
        }
    }

    // ═══════════════════════════════════════════════════════════
    // 前槽（基座武器）Tick 逻辑
    // ═══════════════════════════════════════════════════════════

    /** 前槽物品 Tick：记录前槽原本是否为空，再交给武器/工具逻辑处理 */
    private static void bowFrontTick(AbstractBoat boat, BoatInventory inv) {
        // Whether the slot was empty is recorded before any logic runs, because a tool that breaks
        // empties this same stack.
        net.minecraft.world.item.ItemStack frontItem = inv.getInventory(BoatDirection.FRONT).getItem(0);
        boolean wasEmpty = frontItem.isEmpty();

        bowWeaponAttack(boat, inv, frontItem, wasEmpty);
    }

    /** 前槽逻辑：盾牌携带、挖掘、锄地、砍树与武器攻击 */
    private static void bowWeaponAttack(AbstractBoat boat,
                                         BoatInventory inv, net.minecraft.world.item.ItemStack weapon,
                                         boolean wasEmpty) {
        // isWeapon is read before any tool logic runs, so it reflects the item as it was at the
        // start of the tick.
        boolean isWeapon = BoatAttackLogic.isWeapon(weapon);
        BoatAttackLogic logic = inv.getAttackLogic();

        // The attack logic ticks first, so getHorizontalSpeed gives this tick's value to every
        // branch below.
        logic.tick(boat);

        // 船水平速度（用于盾牌/挖掘/锄地/砍树 Tick）
        double speed = logic.getHorizontalSpeed();

        // ===== 盾牌携带逻辑 =====
        BoatShieldCarryLogic carry = inv.getShieldCarryLogic();
        // A true result means the shield logic has taken over the front slot for this tick.
        boolean shieldSlot = carry.tick(boat, weapon, speed);
        
        // ★ 有变化时同步盾牌携带状态
        if (carry.consumeDirty()) {
            NetworkHandler.syncShieldCarry(boat);
        }

        // 盾牌逻辑接管本 tick 时，不做其他处理
        if (shieldSlot) return;

        // ===== 挖掘逻辑 =====
        if (BoatMineLogic.isDiggingTool(weapon)) {
            // Mining comes before hoe and axe, so an item that counts as a digging tool never
            // reaches the later branches.
            inv.getMineLogic().tick(boat, weapon, speed);
            syncFrontSlotIfBroken(inv, weapon, wasEmpty);
            return;
        }

        // ===== 锄地逻辑（仅锄头） =====
        if (BoatTillLogic.isHoe(weapon)) {
            inv.getTillLogic().tick(boat, weapon, speed);
            syncFrontSlotIfBroken(inv, weapon, wasEmpty);
            return;
        }

        // ===== 砍树逻辑（仅斧头） =====
        if (BoatChopLogic.isAxe(weapon)) {
            inv.getChopLogic().tick(boat, weapon, speed);
            // The axe does not return at once: an axe that also counts as a weapon can attack in
            // the same tick.
            syncFrontSlotIfBroken(inv, weapon, wasEmpty);
            // ★ 砍树逻辑若把斧头砍坏 → weapon 已变 empty → 不能继续用它往下跑武器分支
            if (weapon.isEmpty()) return;
        }

        // ===== 普通武器逻辑 =====
        if (!isWeapon) return;

        // 船移速太低不攻击
        if (speed < 0.12) return;

        // 检测前方范围内的可攻击生物
        float yawRad = boat.getYRot() * Mth.DEG_TO_RAD;
        // This is the same forward vector as in the lead link; at yaw 0 it is (0, 1).
        double fx = -Math.sin(yawRad);
        double fz = Math.cos(yawRad);

        // The box grows by 1.5 blocks; the controlling rider and every passenger are left out, so
        // the boat never hits its own crew.
        List<Entity> candidates = boat.level().getEntities(boat,
                boat.getBoundingBox().inflate(1.50),
                e -> e instanceof LivingEntity
                        && e != boat.getControllingPassenger()
                        && !boat.hasPassenger(e)
                        && e.isAlive());

        for (Entity entity : candidates) {
            Vec3 toEntity = entity.position().subtract(boat.position());
            double horizDist = Math.sqrt(toEntity.x * toEntity.x + toEntity.z * toEntity.z);
            // An entity directly above or below the boat is skipped, because its zero horizontal
            // distance would make the division below undefined.
            if (horizDist < 0.001) continue;

            double dot = (toEntity.x * fx + toEntity.z * fz) / horizDist;
            // The dot product is the cosine of the angle from the bow; 0.80 allows about 36.9
            // degrees on each side. An entity at (1, 1) relative to a yaw-0 boat gives 0.707 and
            // is not attacked.
            if (dot < 0.80) continue;

            boolean boosting = inv.getBoostLogic().isBoosting();
            // Every entity inside the cone is attacked in the same tick, and boosting is passed on
            // to the attack.
            logic.performAttack(boat, weapon, (LivingEntity) entity, boosting);
            
        }

        syncFrontSlotIfBroken(inv, weapon, wasEmpty);
    }

    /** 若前槽从非空变为空（武器/工具被耗尽），标记 dirty 以触发同步，避免客户端残留幽灵物品 */
    private static void syncFrontSlotIfBroken(BoatInventory inv,
                                              net.minecraft.world.item.ItemStack frontItem,
                                              boolean wasEmpty) {
        // A slot that was already empty is left alone; only a change from holding an item to empty
        // marks the front inventory changed.
        if (!wasEmpty && frontItem.isEmpty()) {
            inv.getInventory(BoatDirection.FRONT).setChanged();
        }
    }

    /** 助推器喷射粒子效果 */
    private static void spawnBoostParticles(AbstractBoat boat, boolean highPower) {
        if (!(boat.level() instanceof ServerLevel serverLevel)) return;

        // 船后方起始位置
        float yaw = boat.getYRot();
        double fx = Mth.sin(-yaw * Mth.DEG_TO_RAD);
        double fz = Mth.cos(yaw * Mth.DEG_TO_RAD);

        // The jet starts 2.05 blocks behind the boat's centre and 0.75 above its Y.
        double px = boat.getX() - fx * 2.05;
        double py = boat.getY() + 0.9 - 0.15;
        double pz = boat.getZ() - fz * 2.05;

        // 烟花火花效果
        serverLevel.sendParticles(ParticleTypes.FIREWORK,
                px, py, pz, 8, 0.15, 0.12, 0.15, 0.1);

        // 火焰效果（高功率时为灵魂火焰）
        serverLevel.sendParticles(
                highPower ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME,
                px, py, pz, 5, 0.1, 0.1, 0.1, 0.05);
    }

    // ═══════════════════════════════════════════════════════════
    // 服务端 Tick（用于延迟操作）
    // ═══════════════════════════════════════════════════════════

    public static void onServerTick() {
        // 处理钓鱼钩延迟销毁队列
        BoatFishingLogic.flushPendingDiscards();
        // 处理盾牌携带延迟队列
        BoatShieldCarryLogic.flushQueues();
        // 处理投掷器种下树苗的追踪
        BoatDropperLogic.flushPlantTracking();

        // 处理发射器发射的 TNT（与非船实体接触时提前引爆）
        if (DispenserFireActions.DISPENSER_TNTS.isEmpty()) return;

        // The loop runs over a copy, because entries are removed from the live collection while
        // iterating.
        for (net.minecraft.world.entity.item.PrimedTnt tnt : new ArrayList<>(DispenserFireActions.DISPENSER_TNTS)) {
            if (!tnt.isAlive()) {
                // A TNT that is no longer alive is dropped from both collections so neither keeps
                // a stale reference.
                DispenserFireActions.TNT_SPAWN_POS.remove(tnt);
                DispenserFireActions.DISPENSER_TNTS.remove(tnt);
                continue;
            }

            ServerLevel level = (ServerLevel) tnt.level();

            // 引信未降到 38 及以下时不干预
            if (tnt.getFuse() > 38) continue;

            // 距发射点不足 2 格时不引爆
            Vec3 spawnPos = DispenserFireActions.TNT_SPAWN_POS.get(tnt);
            // With no recorded spawn position the distance check is skipped and only the fuse
            // limit applies.
            if (spawnPos != null && tnt.position().distanceTo(spawnPos) < 2.0) continue;

            // 撞到任何非船实体 → 提前爆炸
            List<Entity> nearby = level.getEntities(tnt,
                    tnt.getBoundingBox().inflate(0.6),
                    en -> en.isAlive()
                            && !(en instanceof net.minecraft.world.entity.item.ItemEntity)
                            && en != tnt
                            && !(en instanceof AbstractBoat)
                            && !(en instanceof net.minecraft.world.entity.item.PrimedTnt)
                            && !(en.getRootVehicle() instanceof AbstractBoat));

            // Power 4 is the vanilla TNT explosion strength. The TNT leaves tracking and is
            // discarded so it cannot explode a second time when its fuse ends.
            if (!nearby.isEmpty()) {
                DispenserFireActions.DISPENSER_TNTS.remove(tnt);
                DispenserFireActions.TNT_SPAWN_POS.remove(tnt);
                level.explode(tnt, tnt.getX(), tnt.getY(), tnt.getZ(), 4.0f,
                        Level.ExplosionInteraction.TNT);
                tnt.discard();
            }
        }
    }

    // ═══════════════════════════════════════════════════════════
    // 船实体前置 Tick
    // ═══════════════════════════════════════════════════════════

    /**
     * 船实体 Tick 前置阶段：执行栓绳逻辑预处理，并同步状态有变化的船。
     */
    public static void onBoatTickPre(AbstractBoat boat) {
        // As with the post-tick hook, only server boats that have a BoatInventory are processed.
        if (boat.level().isClientSide()) return;

        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        if (!(cap instanceof BoatInventory inv)) return;

        BoatLeashLogic leash = inv.getLeashLogic();
        // Preprocessing runs before the boat's own tick, so the post-tick hook works on this
        // tick's lead state.
        leash.tickPre(boat);

        // The lead logic can mark other linked boats dirty, and each of them is synced here, not
        // only this boat.
        for (AbstractBoat dirty : leash.consumeDirtySyncBoats()) {
            NetworkHandler.syncBoatInventory(dirty);
        }
    }
}
