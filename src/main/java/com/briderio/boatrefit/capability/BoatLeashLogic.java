/*
 * Keeps a front and a back leash anchor per boat, each holding a link to another boat. connect
 * writes the link on both boats and disconnectAll clears both sides. On the server, tickPre runs
 * first each tick. It turns UUIDs loaded from NBT into runtime entity ids, drops links the peer no
 * longer returns, and for a boat with a front link checks distance and leader presence and turns
 * it toward the leader's heading. tickPost then places that follower behind its leader on the
 * local water or ground height. Boats needing a sync packet after an automatic unlink collect in a
 * list that tickPre empties, so consumeDirtySyncBoats must be read after tickPre in the same tick.
 */
package com.briderio.boatrefit.capability;

import com.briderio.boatrefit.config.LeashAnchorConfig;
import com.briderio.boatrefit.network.NetworkHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class BoatLeashLogic {

    public enum Anchor { FRONT, BACK }

    /**
     * One-way link to a peer boat. targetBoatId is -1 after loading from NBT until resolveAnchor
     * finds the entity by UUID, and targetAnchor names the peer's anchor that should point back
     * here.
     */
    public static final class Link {
        public final int targetBoatId;
        public final UUID targetBoatUUID;
        public final Anchor targetAnchor;

        public Link(int targetBoatId, UUID targetBoatUUID, Anchor targetAnchor) {
            this.targetBoatId = targetBoatId;
            this.targetBoatUUID = targetBoatUUID;
            this.targetAnchor = targetAnchor;
        }
    }

    /**
     * tickFollowerMode2 unlinks both sides once the straight-line distance to the leader exceeds
     * this many blocks.
     */
    public static final double UNBIND_DISTANCE = 6.0;

    /**
     * 模式2返航：follower 朝 leader 当前位置的方位角向本端靠近的比例。
     * 0 = 不动（原地），1 = 一拍瞬移到正确方位；取中间值形成"蹭半步"的弧线。
     */
    public static final double ANGLE_FOLLOW_LERP = 0.4;
    /**
     * y 轴靠近水面的比例：follower 的目标点每 tick 都取局部水面高度，
     * 这个比例让 follower 一次只走完到水面的一半，视觉留驻留感。
     */
    public static final double Y_FOLLOW_LERP = 0.5;
    /** 向下搜索地表的最大格数，避免极端算出来到 void 地底 */
    private static final int SURFACE_SEARCH_DOWN = 12;
    /** 表示"未知水面高度"的哨兵值。NaN 不会和任何合法高度比较相等 */
    public static final double UNKNOWN_SURFACE = Double.NaN;
    private static final double BOAT_DRAFT = 0.35; // 船体吃水深度（船底钩环离水面的距离）

    /**
     * A set frontLink makes this boat the follower that tickPre turns and tickPost moves; a
     * backLink does not move this boat.
     */
    private Link frontLink = null;
    private Link backLink = null;

    /**
     * unresolved 宽限期：按 UUID 找不到目标船时，
     * 连续等待这么多 tick（100 tick = 5 秒）仍找不到才清链接。
     */
    private static final int UNRESOLVED_GRACE_TICKS = 100;
    /**
     * Consecutive ticks each anchor's UUID went unfound; resolveAnchor returns the new value and
     * it is stored back here.
     */
    private int frontUnresolvedTicks = 0;
    private int backUnresolvedTicks = 0;
    /** 模式2跟随端：leader 实体找不到时累计丢失的 tick 数，与 unresolved 宽限同款 */
    private int leaderMissingTicks = 0;
    /** 本拍需要同步数据包的船列表（自动解除 / 校验清除时收集，tickPre 开始清空） */
    private final List<AbstractBoat> dirtySyncBoats = new ArrayList<>(4);
    /** 本拍某锚点 targetBoatId 刚从 -1 解析成具体 id，用于通知 tick 出口做一次初始同步 */
    private boolean linkJustResolved = false;

    public Link getLink(Anchor anchor) {
        return anchor == Anchor.FRONT ? frontLink : backLink;
    }

    public void setLink(Anchor anchor, Link link) {
        if (anchor == Anchor.FRONT) frontLink = link;
        else backLink = link;
    }

    public boolean isAnchorUsed(Anchor anchor) {
        return getLink(anchor) != null;
    }

    public boolean hasAnyLink() {
        return frontLink != null || backLink != null;
    }

    /**
     * 建立双向绑定：self 的 selfAnchor ↔ target 的 targetAnchor
     */
    public boolean connect(AbstractBoat self, Anchor selfAnchor, AbstractBoat target, Anchor targetAnchor) {
        // Refuses self-links, same-anchor pairs (front to front or back to back), an anchor
        // already used on either side, and a target without a BoatInventory. Only after all checks
        // pass are both links written, so a refusal never leaves a half link.
        if (self == null || target == null) return false;
        if (self.getId() == target.getId()) return false;
        if (selfAnchor == targetAnchor) return false;
        if (isAnchorUsed(selfAnchor)) return false;

        IBoatInventory targetCap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(target, null);
        if (!(targetCap instanceof BoatInventory targetInv)) return false;
        BoatLeashLogic otherLogic = targetInv.getLeashLogic();
        if (otherLogic.isAnchorUsed(targetAnchor)) return false;

        setLink(selfAnchor, new Link(target.getId(), target.getUUID(), targetAnchor));
        otherLogic.setLink(targetAnchor, new Link(self.getId(), self.getUUID(), selfAnchor));
        return true;
    }

    /** @return 自己这边解除了几个侧面 */
    public int disconnectAll(AbstractBoat self) {
        // The peer's matching link is cleared before this side's, because clearOpposite reads the
        // target from this side's link.
        int count = 0;
        if (frontLink != null) {
            clearOpposite(self, frontLink);
            frontLink = null;
            count++;
        }
        if (backLink != null) {
            clearOpposite(self, backLink);
            backLink = null;
            count++;
        }
        return count;
    }

    /**
     * Looks the peer up by UUID on a server level first, so a link still at id -1 can be cleared.
     * It falls back to the runtime id, and if neither finds a boat the peer is left unchanged.
     */
    private void clearOpposite(AbstractBoat self, Link link) {
        if (self == null || self.level() == null) return;
        Entity e = null;
        if (link.targetBoatUUID != null && self.level() instanceof ServerLevel sl) {
            e = sl.getEntity(link.targetBoatUUID);
        }
        if (e == null) e = self.level().getEntity(link.targetBoatId);
        if (e instanceof AbstractBoat b) {
            IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(b, null);
            if (cap instanceof BoatInventory inv) {
                inv.getLeashLogic().setLink(link.targetAnchor, null);
            }
        }
    }

    /**
     * 记录"本拍需要同步一份数据包"的船集合（去重）：自己以及当前链接着的对端船。
     */
    private void collectAutoDisconnect(AbstractBoat self) {
        if (!dirtySyncBoats.contains(self)) {
            dirtySyncBoats.add(self);
        }
        // 对端：把仍链接着的船也加入
        for (Anchor a : Anchor.values()) {
            // Must run before disconnectAll: afterwards both links are null and the peers would no
            // longer be collected for syncing.
            Link link = getLink(a);
            if (link == null) continue;
            if (link.targetBoatId < 0) continue;
            Entity e = self.level().getEntity(link.targetBoatId);
            if (e instanceof AbstractBoat b && !dirtySyncBoats.contains(b)) {
                dirtySyncBoats.add(b);
            }
        }
    }

    /**
     * Hands out a copy and empties the list, so each boat is reported once per collection.
     */
    public List<AbstractBoat> consumeDirtySyncBoats() {
        List<AbstractBoat> result = new ArrayList<>(dirtySyncBoats);
        dirtySyncBoats.clear();
        return result;
    }

    /**
     * 游戏逻辑前：解析 NBT 加载后的 UUID → 运行时 id，校验链接并处理跟随端朝向
     */
    public void tickPre(AbstractBoat self) {
        // Runs only on the server; clients just receive the synced state.
        if (self == null || self.level() == null || self.level().isClientSide()) return;
        dirtySyncBoats.clear();
        // Resolution runs before pruning so a freshly resolved id is checked in the same tick;
        // pruning skips links still at -1.
        resolveLinks(self.level());
        pruneInconsistentLinks(self);
        // 链接刚解析出实体 id 时同步一次
        if (linkJustResolved) {
            linkJustResolved = false;
            // The client gets one packet when an id is first resolved, not one per tick.
            NetworkHandler.syncBoatInventory(self);
        }
        if (frontLink != null) {
            tickFollowerMode2(self);
        }
    }

    /**
     * 游戏逻辑后：把跟随端放到 leader 后方
     */
    public void tickPost(AbstractBoat self) {
        if (self == null || self.level() == null || self.level().isClientSide()) return;

        // Needs a resolved id and a living leader; otherwise the follower is left where its own
        // movement put it.
        if (frontLink != null && frontLink.targetBoatId >= 0) {
            Level level = self.level();
            Entity leaderRaw = level.getEntity(frontLink.targetBoatId);
            if (!(leaderRaw instanceof AbstractBoat leader && leader.isAlive())) return;

            LeashAnchorConfig.Physics phy = LeashAnchorConfig.get().physics;
            // The configured rest length is raised to at least 3 blocks.
            double restLen = Math.max(phy.restLength, 3.0);

            // ── 1. XZ：从 "follower→leader 方位角" 出发，只在水平面蹭一步朝"leader 后方正中" ──
            double ax = self.getX() - leader.getX();
            double az = self.getZ() - leader.getZ();
            double hypot = Math.hypot(ax, az);
            if (hypot < 1.0e-4) return; // 两船重叠，等下一拍自然拉开
            // leader 朝向的反方向 = leader 后方正中
            float yawRad = leader.getYRot() * ((float) Math.PI / 180F);
            // With yaw in radians, the facing vector is (-sin, cos) in x and z, so the point
            // behind is (sin, -cos). For yaw 0 this gives atan2(-1, 0) = -π/2, which is the -Z
            // side.
            double wantAngle = Math.atan2(-Math.cos(yawRad), Math.sin(yawRad));
            double haveAngle = Math.atan2(az, ax);
            // 取最短旋转路径
            double diffAngle = wantAngle - haveAngle;
            while (diffAngle >  Math.PI) diffAngle -= 2 * Math.PI;
            while (diffAngle < -Math.PI) diffAngle += 2 * Math.PI;
            // Wrapping keeps the turn under half a circle. For have 170° and want -170°, diff
            // -340° becomes +20°, and the new bearing is 170 + 8 = 178°.
            double newAngle = haveAngle + diffAngle * ANGLE_FOLLOW_LERP;
            // The target lies exactly restLen from the leader along the new bearing, so the
            // horizontal distance is reset every tick whatever it was before.
            double targetX = leader.getX() + Math.cos(newAngle) * restLen;
            double targetZ = leader.getZ() + Math.sin(newAngle) * restLen;

            // ── 2. Y：向下从 (targetX, targetZ) 搜第一个水面，按"船体吃水"算目标 y ──
            // 取 follower 和 leader 当前高度的较大值作为搜索起点，覆盖 leader 站桥上 / follower 落水 等场景。
            double referenceY = Math.max(self.getY(), leader.getY());
            double surfaceY = sampleSurfaceY(level, targetX, targetZ, referenceY);
            double newY;
            // NaN is never equal to itself, so the unknown case is tested with isNaN.
            if (Double.isNaN(surfaceY)) {
                // 找不到水面或地面，保持 y 不变，等下一拍
                newY = self.getY();
            } else {
                // 朝目标 y 平滑插值，别让一拍就弹到位
                newY = self.getY() + (surfaceY - self.getY()) * Y_FOLLOW_LERP;
            }

            // ── 3. 直接 snapTo 到目标 ──
            self.snapTo(targetX, newY, targetZ);
            // 顺手把速度清零，别让残留速度把 follower 拉回去
            Vec3 dm = self.getDeltaMovement();
            // Leftover motion would move the boat away again on the next movement step.
            if (dm.x != 0 || dm.y != 0 || dm.z != 0) self.setDeltaMovement(0, 0, 0);
        }
    }

    /**
     * 从 (x, z) 开始沿 y 负方向搜第一个流体或实心方块，流体返回液面减去船体吃水的 y，
     * 实心方块返回其碰撞箱顶面 y。
     * 搜索最多 SURFACE_SEARCH_DOWN 格；起点 fromY。
     * 找不到返回 UNKNOWN_SURFACE（NaN）。
     */
    public static double sampleSurfaceY(Level level, double x, double z, double fromY) {
        // Block coordinates come from flooring. The search covers at most SURFACE_SEARCH_DOWN + 1
        // blocks and stops at the level's minimum y.
        int ix = Mth.floor(x);
        int iz = Mth.floor(z);
        int startY = Mth.floor(fromY);
        int minY = Math.max(startY - SURFACE_SEARCH_DOWN, level.getMinY());
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = startY; y >= minY; y--) {
            pos.set(ix, y, iz);
            BlockState state = level.getBlockState(pos);
            FluidState fluid = state.getFluidState();
            // Any block with fluid wins over solidity, so a waterlogged block counts as water.
            // Example: fluid at y 62 whose getHeight gives 0.9 returns 62.9 - 0.35 = 62.55.
            if (!fluid.isEmpty()) {
                // 水面高度用 getHeight 叠回整数 y 得到实际液面 y
                double waterY = y + fluid.getHeight(level, pos);
                // 船底钩环距离 = 水面 - 船体吃水
                return waterY - BOAT_DRAFT;
            }
            if (state.isSolid()) {
                // 撞到地面/方块顶面 -> boat 压在方块顶面上
                double top = state.getCollisionShape(level, pos).max(Direction.Axis.Y);
                // A solid block with an empty collision shape counts as a full block. A bottom
                // slab at y 60 with top 0.5 returns 60.5.
                return y + (top > 0 ? top : 1.0);
            }
        }
        return UNKNOWN_SURFACE;
    }

    /**
     * 跟随端（模式2）：距离过远或 leader 长时间丢失时自动解除，否则把朝向逐步对齐到 leader。
     */
    private void tickFollowerMode2(AbstractBoat self) {
        Level level = self.level();
        // An id of -1 means the UUID is still unresolved.
        if (frontLink.targetBoatId < 0) return; // resolveLinks 还没跑到，下一拍再说

        Entity leaderRaw = level.getEntity(frontLink.targetBoatId);
        if (!(leaderRaw instanceof AbstractBoat leader && leader.isAlive())) {
            // 瞬时丢失也不硬清：连续累计过宽限（约 5 秒，见 UNRESOLVED_GRACE_TICKS）
            // 再认定目标真的不存在了
            if (++leaderMissingTicks >= UNRESOLVED_GRACE_TICKS) {
                leaderMissingTicks = 0;
                collectAutoDisconnect(self);
                disconnectAll(self);
            }
            return;
        }
        leaderMissingTicks = 0;

        // Distance is three-dimensional, so a height gap also counts toward the unbind limit.
        double totalDist = self.position().distanceTo(leader.position());
        if (totalDist > UNBIND_DISTANCE) {
            collectAutoDisconnect(self);
            disconnectAll(self);
            return;
        }

        // 方向：让 follower 的车头朝向跟 leader 对齐，旋转速度 15%/tick
        float selfYaw = self.getYRot();
        float leaderYaw = leader.getYRot();
        // Example: self yaw 350 and leader yaw 10 give diff -340, wrapped to +20, so the new yaw
        // is 353.
        float diffYaw = leaderYaw - selfYaw;
        while (diffYaw > 180) diffYaw -= 360;
        while (diffYaw < -180) diffYaw += 360;
        self.setYRot(selfYaw + diffYaw * 0.15f);
        // Head rotation is kept equal to body yaw.
        self.setYHeadRot(self.getYRot());
    }

    // ==========================================
    // NBT 持久化
    // ==========================================

    public void saveNBT(CompoundTag tag) {
        // Only the UUID and the anchor ordinal are stored, because runtime entity ids differ after
        // a reload. A missing link or UUID writes no keys.
        if (frontLink != null && frontLink.targetBoatUUID != null) {
            tag.store("leash_front_uuid", UUIDUtil.CODEC, frontLink.targetBoatUUID);
            tag.putByte("leash_front_anchor", (byte) frontLink.targetAnchor.ordinal());
        }
        if (backLink != null && backLink.targetBoatUUID != null) {
            tag.store("leash_back_uuid", UUIDUtil.CODEC, backLink.targetBoatUUID);
            tag.putByte("leash_back_anchor", (byte) backLink.targetAnchor.ordinal());
        }
    }

    public void loadNBT(CompoundTag tag) {
        // Both links are reset first, so an absent key means no link after loading.
        frontLink = null;
        backLink = null;
        if (tag.contains("leash_front_uuid")) {
            try {
                UUID uuid = tag.read("leash_front_uuid", UUIDUtil.CODEC).orElseThrow();
                // A missing anchor byte defaults to ordinal 0 (FRONT). A byte outside the enum
                // range, or an unreadable UUID, throws into the catch and leaves that link null.
                Anchor a = Anchor.values()[tag.getByteOr("leash_front_anchor", (byte) 0)];
                // -1 marks the link for resolveAnchor on the next server tick.
                frontLink = new Link(-1, uuid, a);
            } catch (Exception ignored) {}
        }
        if (tag.contains("leash_back_uuid")) {
            try {
                UUID uuid = tag.read("leash_back_uuid", UUIDUtil.CODEC).orElseThrow();
                Anchor a = Anchor.values()[tag.getByteOr("leash_back_anchor", (byte) 0)];
                backLink = new Link(-1, uuid, a);
            } catch (Exception ignored) {}
        }
    }

    // ==========================================
    // 解析实体 id（UUID → 运行时 entityId）
    // ==========================================

    private void resolveLinks(Level level) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        frontUnresolvedTicks = resolveAnchor(serverLevel, Anchor.FRONT, frontUnresolvedTicks);
        backUnresolvedTicks  = resolveAnchor(serverLevel, Anchor.BACK,  backUnresolvedTicks);
    }

    private int resolveAnchor(ServerLevel level, Anchor anchor, int unresolvedTicks) {
        Link link = getLink(anchor);
        // Resolved links, empty anchors and links without a UUID reset the counter to 0.
        if (link == null || link.targetBoatId >= 0 || link.targetBoatUUID == null) {
            return 0;
        }
        Entity e = level.getEntity(link.targetBoatUUID);
        if (e != null) {
            setLink(anchor, new Link(e.getId(), link.targetBoatUUID, link.targetAnchor));
            linkJustResolved = true;
            return 0;
        }
        // The counter goes 1, 2, … 99 on misses; on the 100th consecutive miss 99 + 1 is not below
        // 100, so only this side's link is cleared.
        if (unresolvedTicks + 1 < UNRESOLVED_GRACE_TICKS) {
            return unresolvedTicks + 1;
        }
        setLink(anchor, null);
        return 0;
    }

    /**
     * 互指校验：本端侧面已有具体 id（targetBoatId >= 0），找得到 other 但它反向指不回自己
     * （对端侧面缺失，或已解析却指向别的船；对端尚未解析时不算）→ 本端侧面独立清除，并把自己记入待同步列表。
     */
    private void pruneInconsistentLinks(AbstractBoat self) {
        if (self == null || self.level() == null) return;
        Level level = self.level();
        for (Anchor a : Anchor.values()) {
            Link link = getLink(a);
            if (link == null || link.targetBoatId < 0) continue;
            Entity raw = level.getEntity(link.targetBoatId);
            // A peer that is not currently found, or has no BoatInventory, is not judged here.
            if (!(raw instanceof AbstractBoat other)) continue;
            IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(other, null);
            if (!(cap instanceof BoatInventory inv)) continue;
            Link opposite = inv.getLeashLogic().getLink(link.targetAnchor);
            // The peer's link at the named anchor must carry this boat's id once it is resolved.
            // A peer link still at -1 (just loaded) is not an inconsistency. Otherwise only this
            // side is dropped.
            if (opposite == null || (opposite.targetBoatId >= 0 && opposite.targetBoatId != self.getId())) {
                setLink(a, null);
                // Recording self lets the tick's consumer send this boat's new state.
                if (!dirtySyncBoats.contains(self)) dirtySyncBoats.add(self);
            }
        }
    }
}
