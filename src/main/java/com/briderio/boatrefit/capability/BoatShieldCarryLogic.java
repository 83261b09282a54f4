/*
 * Lets a boat with a shield in its front slot scoop up to two living, non-player mobs ahead of it
 * and carry them as saved NBT, later respawning them from that snapshot. On the server, tick
 * releases everything when the shield is gone or the speed stays low. Otherwise it moves each
 * carried entry to its queue slot ahead of the boat, releases entries that hit a wall with damage
 * and knockback, and scans for new captures. Removing live entities and respawning snapshots do
 * not happen inline. They go into static queues shared by every instance and only take effect when
 * flushQueues runs. The static ACTIVE set lets releaseAllOnShutdown reach each instance still
 * carrying something.
 */
package com.briderio.boatrefit.capability;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 盾牌推怪逻辑：船前有盾时抓取前方生物（最多 {@link #MAX_CARRIED} 个），
 * 以 NBT 快照形式随船携带。
 *
 * <p>携带中的生物排在船前 HOLD_DIST + n * QUEUE_SPACING 处跟随船移动；
 * 目标位置连续被方块阻挡时撞墙释放（带伤害、击退和爆炸效果），
 * 船持续低速或前方不再是盾牌时全部放回世界。</p>
 *
 * <p>实体的移除与恢复通过队列延迟到 {@link #flushQueues()} 执行。</p>
 */
public class BoatShieldCarryLogic {

    // ───────── 抓取参数 ─────────
    private static final double CAPTURE_SPEED_THRESHOLD = 0.2;
    // 速度滞回：抓取后降低脱手门槛，防止速度震荡时反复抓放
    private static final double HOLD_SPEED_THRESHOLD    = 0.06;
    // 水平抓取范围（每侧各 DETECT_INFLATE 格，锥形前方 FRONT_DOT 点积）
    private static final double DETECT_INFLATE = 1.5;
    /**
     * A cosine of 0.8 accepts entities within about 37° of the heading.
     */
    private static final double FRONT_DOT = 0.8;
    // 多实体队列按 HOLD_DIST + n * QUEUE_SPACING 排列
    public static final double HOLD_DIST = 1.6;
    /**
     * Slot 0 sits 1.6 blocks ahead and slot 1 sits 2.5.
     */
    public static final double QUEUE_SPACING = 0.9;

    // 阻塞检测盒的水平半宽
    private static final double BODY_HALF_WIDTH = 0.35;
    private static final double IMPACT_MIN_Y = 0.5;
    // 转弯判定：TURN_WINDOW tick 内转角超过 TURN_ACCUM_DEG 视为转弯
    private static final int TURN_WINDOW = 10;
    private static final float TURN_ACCUM_DEG = 25.0f;
    /**
     * A wall must block the target on two ticks in a row before a carried entity is released.
     */
    private static final int BLOCK_CONFIRM_TICKS = 2;
    private static final int MAX_CARRIED = 2;
    // 撞墙反馈参数
    private static final float BASE_HIT_DAMAGE   = 5.0f;
    /**
     * impactKnock uses these to throw a released entity up and back along the heading.
     */
    private static final double KNOCK_UP         = 0.85;
    private static final double KNOCK_BACK       = 0.45;
    // 撞墙释放时从撞击点向后回退寻找空位：起始距离与步长
    private static final double RECOIL_DIST = 1.0;
    /**
     * findReleasePos tries recoil distances of 1.0, 0.75, 0.5 and 0.25.
     */
    private static final double RELEASE_STEP = 0.25;
    // 回退找不到空位时，改放到船两侧的偏移距离
    private static final double SIDE_OFFSET = 1.3;

    // 低速脱手：连续 20 tick（1 秒）船速 < 阈值 → 全部脱手 + 进冷却
    private static final int LOW_SPEED_RELEASE_TICKS = 20;
    /**
     * Counted down once at the start of each server tick.
     */
    private static final int RECAPTURE_COOLDOWN = 20;

    /**
     * Each entry carries its own ServerLevel, so one flush serves every level and every instance.
     */
    private static final java.util.Queue<ToRemove> PENDING_REMOVE = new java.util.concurrent.ConcurrentLinkedQueue<>();
    private static final java.util.Queue<ToRestore> PENDING_RESTORE = new java.util.concurrent.ConcurrentLinkedQueue<>();

    /**
     * Only the numeric id is stored. flushQueues looks it up again and skips entities that are
     * already gone.
     */
    private record ToRemove(net.minecraft.server.level.ServerLevel level, int entityId) {}
    /** 释放后 / 撞击回弹后的实体恢复。damage &gt; 0 表示需要 hurt；knock 非空表示需要设初速度 */
    private record ToRestore(net.minecraft.server.level.ServerLevel level, CompoundTag nbt, Vec3 pos, float damage, Vec3 knock) {}

    // 携带中的实例注册到这里，服务器关闭时统一释放
    private static final java.util.Set<BoatShieldCarryLogic> ACTIVE = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** 单个 carried 实体的保存状态：NBT + 高度（抓取时快照） + 当前世界坐标 + 阻塞计数 */
    public static final class Carried {
        /**
         * The level is kept per entry, so the entity is respawned in the level it was taken from.
         */
        private final net.minecraft.server.level.ServerLevel level;
        private final CompoundTag nbt;
        private final double height;
        /**
         * Follows the queue target each tick while the entity is not in the world. Release paths
         * overwrite it with the spot to respawn at.
         */
        private Vec3 pos;
        private boolean fresh = true;   // 刚抓取，首 tick 不判定阻塞
        private int blockedTicks;        // 前方触墙连续 tick 数；达到 BLOCK_CONFIRM_TICKS 才释放

        Carried(net.minecraft.server.level.ServerLevel level, CompoundTag nbt, double height, Vec3 pos) {
            this.level = level;
            this.nbt = nbt;
            this.height = height;
            this.pos = pos;
        }

        /** 抓取时冻结的 NBT 快照 */
        public CompoundTag nbt() { return nbt; }
    }
    // 多个 carried 实体的 UUID → 保存状态（按抓取顺序排队）
    private final Map<UUID, Carried> carried = new LinkedHashMap<>();
    // 重新抓取冷却：脱手后一段时间内不立即重抓
    private int cooldown;
    // 低速脱手计数：连续船速 < 阈值的 tick 数；≥ LOW_SPEED_RELEASE_TICKS 触发全部脱手
    private int lowSpeedTicks;
    // 近 TURN_WINDOW tick 的 yaw 历史，用于转弯判定
    private final float[] yawHistory = new float[TURN_WINDOW];
    /**
     * yawIndex is the ring-buffer slot written next, and yawSamples counts fills up to
     * TURN_WINDOW.
     */
    private int yawIndex;
    private int yawSamples;
    private boolean dirty;   // carried 集合变化后置 true；由 consumeDirty 清零

    /**
     * 每 tick 调用；服务端执行抓取/撞墙/脱手逻辑，客户端直接返回 false。
     * @param boat 船实体
     * @param frontItem 船前方槽位的物品，只有盾牌才触发
     * @param boatSpeed 当前水平速度
     * @return 服务端且前方为盾牌时返回 true
     */
    public boolean tick(AbstractBoat boat, net.minecraft.world.item.ItemStack frontItem, double boatSpeed) {
        if (!(boat.level() instanceof net.minecraft.server.level.ServerLevel level)) return false;
        // The decrement happens before the shield check, so the cooldown also runs out while no
        // shield is fitted.
        if (cooldown > 0) cooldown--;

        boolean isShield = frontItem.is(net.minecraft.world.item.Items.SHIELD);
        if (!isShield) {
            // 没有盾牌：全部放回
            releaseAll();
            return false;
        }

        float yaw = boat.getYRot();
        double yr = yaw * Mth.DEG_TO_RAD;
        double fx = -Mth.sin((float) yr);
        double fz =  Mth.cos((float) yr);
        double boatX = boat.getX(), boatY = boat.getY(), boatZ = boat.getZ();
        // 低速脱手：连续 20 tick 船速低于阈值 → 全部释放并进入冷却
        // 未抓取时阈值 0.2，抓取后降至 0.06：防止速度震荡时反复抓放
        double threshold = carried.isEmpty() ? CAPTURE_SPEED_THRESHOLD : HOLD_SPEED_THRESHOLD;
        // A reading at or above the threshold resets the count.
        if (boatSpeed >= threshold) {
            lowSpeedTicks = 0;
        } else if (++lowSpeedTicks >= LOW_SPEED_RELEASE_TICKS) {
            // lowSpeedTicks is not reset here, so each later slow tick takes this path again. Each
            // one refreshes the cooldown and skips the yaw history, the queue and the scan.
            releaseAllSettled(level, boat, boatSpeed, fx, fz);
            cooldown = RECAPTURE_COOLDOWN;
            return true;
        }
        // 记 yaw 历史，窗口填满后计算是否有较大转弯
        float oldestYaw = yawHistory[yawIndex];
        yawHistory[yawIndex] = yaw;
        yawIndex = (yawIndex + 1) % TURN_WINDOW;
        // Until the buffer fills, turning stays false.
        if (yawSamples < TURN_WINDOW) yawSamples++;
        // 船发生较大转弯时不判定阻塞（避免转向时的位置偏移误判为撞墙）
        boolean turning = yawSamples >= TURN_WINDOW
            && Math.abs(Mth.wrapDegrees(yaw - oldestYaw)) > TURN_ACCUM_DEG;

        // 1) 已 carried：更新位置；目标位置连续阻塞 BLOCK_CONFIRM_TICKS tick 才释放
        if (!carried.isEmpty()) {
            int idx = 0;
            var it = carried.entrySet().iterator();
            while (it.hasNext()) {
                var e = it.next();
                Carried c = e.getValue();
                // 刚抓取或转弯时清零 blockedTicks，避免误判
                double dist = HOLD_DIST + idx * QUEUE_SPACING;
                // The target sits at the boat's Y. isBlocked lifts its test box by 0.5.
                Vec3 target = new Vec3(boatX + fx * dist, boatY, boatZ + fz * dist);
                if (c.fresh || turning || !isBlocked(level, target, c.height)) {
                    c.blockedTicks = 0;
                } else {
                    c.blockedTicks++;
                }
                // fresh gives each capture one tick where it is never counted as blocked.
                c.fresh = false;
                if (c.blockedTicks >= BLOCK_CONFIRM_TICKS) {
                    // Removing through the iterator keeps the LinkedHashMap iteration valid.
                    it.remove();
                    // 撞墙释放：找可放置位置，带伤害与击退放回，并播放爆炸效果
                    c.pos = findReleasePos(level, boat, target, fx, fz, c.height);
                    restore(c, wallImpactDamage(boatSpeed), impactKnock(fx, fz));
                    spawnImpactEffects(level, target);
                    cooldown = RECAPTURE_COOLDOWN;
                    dirty = true;
                } else {
                    c.pos = target;
                }
                idx++;
            }
        }

        // 2) 未捕获 / 已捕获但未满 → 扫前方实体纳入
        if (carried.size() < MAX_CARRIED && cooldown <= 0) {
            int slot = carried.size();  // 第 slot 个新实体占第 slot 个队列格子
            // The box reaches 1.5 blocks on each side horizontally and 0.5 vertically around the
            // boat.
            AABB detect = boat.getBoundingBox().inflate(DETECT_INFLATE, 0.5, DETECT_INFLATE);
            for (Entity e : level.getEntities(boat, detect, this::canCapture)) {
                double dx = e.getX() - boatX, dz = e.getZ() - boatZ;
                double dist = Math.sqrt(dx * dx + dz * dz);
                // Entities almost at the boat's centre are skipped, which avoids dividing by a
                // near-zero distance.
                if (dist < 1e-3) continue;
                // An entity 45° off the heading has a cosine of about 0.71, below 0.8, so it is
                // rejected.
                if ((dx * fx + dz * fz) / dist < FRONT_DOT) continue;
                double holdDist = HOLD_DIST + slot * QUEUE_SPACING;
                Vec3 hold = new Vec3(boatX + fx * holdDist, boatY, boatZ + fz * holdDist);
                // A blocked hold spot skips this entity, and the next candidate tries the same
                // slot.
                if (isBlocked(level, hold, e.getBbHeight())) continue;
                capture(level, e, hold);
                slot++;
                if (slot >= MAX_CARRIED) break;
            }
        }
        // ACTIVE 追踪：有 carried 就注册，无则注销（服务器关闭时由 releaseAllOnShutdown 统一释放）
        if (carried.isEmpty()) ACTIVE.remove(this);
        else                   ACTIVE.add(this);
        return true;
    }

    private boolean canCapture(Entity e) {
        if (!(e instanceof LivingEntity le)) return false;
        if (le instanceof Player) return false;          // 玩家不可抓取
        if (!le.isAlive() || le.isPassenger() || le.isVehicle()) return false;
        // 特殊怪不可抓取：ghast / wither / ender_dragon
        if (UNPUSHABLE_TYPES.contains(e.getType())) return false;
        // A captured entity stays in the world until flushQueues removes it. The UUID check keeps
        // it from being taken a second time before then.
        return !carried.containsKey(le.getUUID());
    }
    private static final java.util.Set<net.minecraft.world.entity.EntityType<?>> UNPUSHABLE_TYPES =
            java.util.Set.of(
                net.minecraft.world.entity.EntityTypes.GHAST,
                net.minecraft.world.entity.EntityTypes.WITHER,
                net.minecraft.world.entity.EntityTypes.ENDER_DRAGON);

    private void capture(net.minecraft.server.level.ServerLevel level, Entity e, Vec3 hold) {
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
        // If saving fails, nothing is captured and no removal is queued.
        if (!e.save(output)) return;
        CompoundTag nbt = output.buildResult();
        // The snapshot was taken before this move. Its saved position is overridden by setPos on
        // restore anyway.
        e.teleportTo(hold.x, hold.y, hold.z);
        carried.put(e.getUUID(), new Carried(level, nbt, e.getBbHeight(), hold));
        PENDING_REMOVE.add(new ToRemove(level, e.getId()));
        dirty = true;
    }

    /** 全部释放回世界（不带冲击反馈） */
    public void releaseAll() {
        // Unlike the other release paths, this one sets no cooldown.
        if (carried.isEmpty()) return;
        for (Carried c : carried.values()) restore(c, 0f, null);
        carried.clear();
        ACTIVE.remove(this);
        dirty = true;
    }

    /**
     * 服务器关闭时释放所有活跃实例携带的实体，并立即处理队列。
     */
    public static void releaseAllOnShutdown() {
        // The set is copied because releaseAll removes each instance from ACTIVE while the loop
        // runs.
        for (BoatShieldCarryLogic logic : java.util.List.copyOf(ACTIVE)) logic.releaseAll();
        flushQueues();  // 立即处理刚产生的 PENDING_RESTORE
    }

    /** 低速脱手：位置未被阻挡的直接放回；被阻挡的按撞墙处理（找放置位 + 伤害 + 击退 + 效果） */
    private void releaseAllSettled(net.minecraft.server.level.ServerLevel level, AbstractBoat boat,
                                   double boatSpeed, double fx, double fz) {
        if (carried.isEmpty()) return;
        for (Carried c : carried.values()) {
            // c.pos is the last queue target, so the block test uses where the entity was held.
            Vec3 impact = c.pos;
            if (isBlocked(level, impact, c.height)) {
                c.pos = findReleasePos(level, boat, impact, fx, fz, c.height);
                restore(c, wallImpactDamage(boatSpeed), impactKnock(fx, fz));
                spawnImpactEffects(level, impact);
            } else {
                restore(c, 0f, null);
            }
        }
        carried.clear();
        ACTIVE.remove(this);
        dirty = true;
    }

    /**
     * 撞击类脱手的放置位选择：
     * <ol>
     *   <li>从撞击点向后 {@link #RECOIL_DIST} 起，按 {@link #RELEASE_STEP} 逐步靠近撞击点，
     *       返回第一个不被阻挡且不与船重叠的位置</li>
     *   <li>否则尝试船左右两侧 {@link #SIDE_OFFSET} 处</li>
     *   <li>都不行 → 返回撞击点本身</li>
     * </ol>
     */
    private Vec3 findReleasePos(net.minecraft.server.level.ServerLevel level, AbstractBoat boat,
                                Vec3 impact, double fx, double fz, double height) {
        // The loop stops before 0, so the impact point itself is only returned as the last
        // fallback.
        for (double back = RECOIL_DIST; back > 0; back -= RELEASE_STEP) {
            Vec3 p = new Vec3(impact.x - fx * back, impact.y, impact.z - fz * back);
            if (!isBlocked(level, p, height) && !overlapsBoat(boat, p)) return p;
        }
        // 船两侧
        for (double off : new double[]{SIDE_OFFSET, -SIDE_OFFSET}) {
            // (-fz, fx) is perpendicular to the heading, so this tries 1.3 blocks on one side of
            // the boat's centre and then the other.
            Vec3 p = new Vec3(boat.getX() - fz * off, impact.y, boat.getZ() + fx * off);
            if (!isBlocked(level, p, height) && !overlapsBoat(boat, p)) return p;
        }
        return impact;
    }

    /** 位置点是否落在船 AABB inflate(0.35) 之内 */
    private static boolean overlapsBoat(AbstractBoat boat, Vec3 pos) {
        return boat.getBoundingBox().inflate(0.35).contains(pos);
    }

    /**
     * 把释放记录入队列，实际生成实体延迟到 {@link #flushQueues()}。
     */
    private void restore(Carried c, float damage, Vec3 knock) {
        PENDING_RESTORE.add(new ToRestore(c.level, c.nbt, c.pos, damage, knock));
    }

    private static Vec3 impactKnock(double fx, double fz) {
        // Heading +Z gives (0, 0.85, -0.45): up and back toward the boat.
        return new Vec3(-fx * KNOCK_BACK, KNOCK_UP, -fz * KNOCK_BACK);
    }

    /** 目标位 AABB（yBase = target.y + 0.5）任意方块碰撞箱与之相交即判为阻塞 */
    private boolean isBlocked(net.minecraft.server.level.ServerLevel level, Vec3 target, double height) {
        // The box is 0.7 wide and spans from target.y+0.5 to target.y+0.5+height. A height of 1.95
        // gives 0.5 to 2.45 above the target.
        double y0 = target.y + 0.5;
        AABB box = new AABB(target.x - BODY_HALF_WIDTH, y0, target.z - BODY_HALF_WIDTH,
                            target.x + BODY_HALF_WIDTH, y0 + height, target.z + BODY_HALF_WIDTH);
        return !level.noCollision(box);
    }


    /**
     * 撞墙伤害：基础 5 点；船速超过 0.2 后每多 0.04 再加 1 点。
     */
    private static float wallImpactDamage(double boatSpeed) {
        // At speed 0.3, (0.75-0.5)×10 = 2.5 floors to 2, giving 7 damage. Below 0.2 the negative
        // excess clamps to 0, giving the base 5.
        int over = (int) Math.floor((boatSpeed / 0.4 - 0.5) * 10);
        return BASE_HIT_DAMAGE + Math.max(0, over);
    }


    private static void spawnImpactEffects(net.minecraft.server.level.ServerLevel level, Vec3 pos) {
        // A single explosion-emitter particle appears half a block above the point. The sound is
        // an effect only and does nothing to blocks or entities.
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.EXPLOSION_EMITTER,
                pos.x, pos.y + 0.5, pos.z, 1, 0, 0, 0, 0);
        level.playSound(null, pos.x, pos.y, pos.z,
                net.minecraft.sounds.SoundEvents.GENERIC_EXPLODE,
                net.minecraft.sounds.SoundSource.NEUTRAL, 1.0f, 1.0f);
    }

    /** 读取 dirty 标志并置 false。 */
    public boolean consumeDirty() {
        boolean d = dirty;
        dirty = false;
        return d;
    }

    /** 所有 carried 实体的 NBT 快照（抓取时冻结）；不额外拷贝，调用方按需 copy */
    public java.util.List<CompoundTag> carriedNbt() {
        // These are the stored tag objects themselves, so changing one changes what is later
        // respawned.
        java.util.List<CompoundTag> list = new java.util.ArrayList<>(carried.size());
        for (Carried c : carried.values()) list.add(c.nbt);
        return list;
    }

    /** 串行执行入队的 remove/restore。 */
    public static void flushQueues() {
        ToRemove tr;
        // Removals run before restores. An entity captured and released between two flushes
        // therefore has its live copy removed before its snapshot, with the same UUID, is spawned.
        while ((tr = PENDING_REMOVE.poll()) != null) {
            Entity live = tr.level.getEntity(tr.entityId);
            if (live != null && live.isAlive()) {
                live.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
            }
        }
        ToRestore tp;
        while ((tp = PENDING_RESTORE.poll()) != null) {
            // Loads from a copy, so the stored snapshot is left as it was.
            Entity e = net.minecraft.world.entity.EntityType.loadEntityRecursive(
                    tp.nbt.copy(), tp.level,
                    new net.minecraft.world.entity.EntitySpawnRequest(net.minecraft.world.entity.EntitySpawnReason.LOAD, false),
                    ent -> ent);
            // A tag that yields no entity is dropped without retry.
            if (e == null) continue;
            // The release position replaces the position saved in the snapshot.
            e.setPos(tp.pos.x, tp.pos.y, tp.pos.z);
            tp.level.addFreshEntity(e);
            // Damage is applied only after the entity is added to the level, using the
            // fly-into-wall source.
            if (tp.damage > 0) e.hurt(tp.level.damageSources().flyIntoWall(), tp.damage);
            if (tp.knock != null) {
                e.setDeltaMovement(tp.knock);
                // markHurt flags the entity so its new velocity is sent to clients.
                e.markHurt();
            }
        }
    }
}
