/*
 * Draws the ropes between tied boats on the client. renderBoatLeash reads this boat's front and
 * back ties from ClientBoatCache. For each tie that is set, it looks up the target entity and
 * places both anchor points from LeashAnchorConfig offsets, using each boat's interpolated
 * position and yaw. It then drops the pair if the anchors are too far apart or the target's slot
 * does not name this boat; otherwise it builds a camera-relative six-sided tube and submits it as
 * custom geometry. The class keeps no state apart from the texture constant, so each frame reads
 * the tie data and anchor offsets afresh.
 */
package com.briderio.boatrefit.client.render;

import com.briderio.boatrefit.BoatRefit;
import com.briderio.boatrefit.capability.BoatLeashLogic;
import com.briderio.boatrefit.client.ClientBoatCache;
import com.briderio.boatrefit.config.LeashAnchorConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.Vec3;

/**
 * 拴绳渲染工具类：从本船的前/后锚点到目标船对应锚点渲染一段圆柱形绳索。
 *
 * 渲染逻辑：
 * - 船A在前锚点拴了船B → 从船A的前锚点到船B的对应锚点渲染一条绳
 * - 船A在后锚点拴了船C → 从船A的后锚点到船C的对应锚点渲染一条绳
 * - 超距或对端未回指本船时视为脏数据，跳过渲染
 */
public final class BoatLeashRenderer {

    /**
     * Only static helpers live here, so no instance is ever made.
     */
    private BoatLeashRenderer() {}

    /* ---------------------------------------------------------------
     *  主入口：每帧每条船调用
     * --------------------------------------------------------------- */
    public static void renderBoatLeash(AbstractBoat boat, float partialTick,
                                      SubmitNodeCollector collector, int packedLight) {
        // The entity id is the key for every ClientBoatCache lookup in this method.
        int boatId = boat.getId();

        // 前、后锚点各自拴有目标时，分别渲染从本船锚点到目标锚点的一段绳
        if (ClientBoatCache.hasLeashFront(boatId) || ClientBoatCache.hasLeashBack(boatId)) {
            // The config snapshot is fetched only when at least one anchor is tied, and both
            // branches below share it.
            LeashAnchorConfig.Snapshot snap = LeashAnchorConfig.get();
            if (ClientBoatCache.hasLeashFront(boatId)) {
                renderLeashToAnchor(boat, snap.front,
                    ClientBoatCache.getLeashFrontTarget(boatId),
                    ClientBoatCache.getLeashFrontAnchor(boatId),
                    partialTick, collector, packedLight);
            }
            if (ClientBoatCache.hasLeashBack(boatId)) {
                renderLeashToAnchor(boat, snap.back,
                    ClientBoatCache.getLeashBackTarget(boatId),
                    ClientBoatCache.getLeashBackAnchor(boatId),
                    partialTick, collector, packedLight);
            }
        }
    }

    /* ---------------------------------------------------------------
     *  渲染：从本船锚点到目标船对应锚点
     * --------------------------------------------------------------- */
    private static void renderLeashToAnchor(AbstractBoat self,
                                          LeashAnchorConfig.Anchor snap,
                                          int targetBoatId,
                                          byte targetAnchorOrdinal,
                                          float partialTick,
                                          SubmitNodeCollector collector,
                                          int packedLight) {
        // Without a level the target id cannot be turned into an entity, so nothing is drawn.
        if (self.level() == null) {
            return;
        }

        // A target that is not loaded, or whose id belongs to some entity other than a boat, is
        // skipped without any log.
        Entity e2 = self.level().getEntity(targetBoatId);
        if (!(e2 instanceof AbstractBoat boat2)) {
            return;
        }

        Vec3 p1 = calcAnchorWorldPos(self, snap, partialTick);

        LeashAnchorConfig.Snapshot s2snap = LeashAnchorConfig.get();
        // The cached byte is used as an index into the Anchor enum, so it must be a valid ordinal
        // of that enum.
        BoatLeashLogic.Anchor anchor2 = BoatLeashLogic.Anchor.values()[targetAnchorOrdinal];
        // The target's own FRONT or BACK offsets are used, not this boat's anchor type, so a
        // front-to-back rope ends at the target's rear anchor.
        LeashAnchorConfig.Anchor c2 = (anchor2 == BoatLeashLogic.Anchor.FRONT) ? s2snap.front : s2snap.back;
        Vec3 p2 = calcAnchorWorldPos(boat2, c2, partialTick);

        // 距离上限校验：两端锚点欧氏距离超出阈值，判定数据异常，停止渲染
        double dist = p1.distanceTo(p2);
        // The range check runs before the back-reference check, so an over-long rope logs only the
        // range message. UNBIND_DISTANCE (6.0 blocks) is measured here between interpolated anchor
        // points, which also keeps segments below at about 60 or fewer.
        if (dist > BoatLeashLogic.UNBIND_DISTANCE) {
            // The message records both ids and both endpoints, so the bad cache entry can be
            // traced.
            BoatRefit.onceLog("leash_dirty_range", "拴绳数据异常(超距 " + String.format("%.2f", dist)
                + " > " + BoatLeashLogic.UNBIND_DISTANCE + ")，已跳过渲染: 本船id=" + self.getId() + " 本端点=" + p1
                + " 目标id=" + targetBoatId + " 目标端点=" + p2);
            return;
        }

        // 单向拴绳合法性校验：对端锚点须回指本船，否则视为脏数据丢弃渲染
        int backRef = (anchor2 == BoatLeashLogic.Anchor.FRONT)
            ? ClientBoatCache.getLeashFrontTarget(targetBoatId)
            : ClientBoatCache.getLeashBackTarget(targetBoatId);
        // Example: boat 12's front is tied to boat 30's BACK anchor; the rope is drawn only if
        // getLeashBackTarget(30) returns 12.
        if (backRef != self.getId()) {
            BoatRefit.onceLog("leash_dirty_single", "拴绳数据异常(对端未回指)，已跳过渲染: 本船id=" + self.getId()
                + " 目标id=" + targetBoatId + " 对端回指id=" + backRef);
            return;
        }

        renderLeashLine(p1, p2, collector, packedLight);
    }

    /* ---------------------------------------------------------------
     *  工具：计算锚点世界坐标（根据锚点配置）
     * --------------------------------------------------------------- */
    private static Vec3 calcAnchorWorldPos(AbstractBoat boat, LeashAnchorConfig.Anchor cfg,
                                          float partialTick) {
        // 插值船的世界位置和朝向
        double bx = net.minecraft.util.Mth.lerp(partialTick, boat.xOld, boat.getX());
        // With partialTick 0 these give the previous-tick values, and with 1 they give the current
        // ones, so the anchor moves smoothly between ticks.
        double by = net.minecraft.util.Mth.lerp(partialTick, boat.yOld, boat.getY());
        double bz = net.minecraft.util.Mth.lerp(partialTick, boat.zOld, boat.getZ());
        float yaw = net.minecraft.util.Mth.lerp(partialTick, boat.yRotO, boat.getYRot());

        // 锚点 = 固定偏移（Y）+ 绕 Y 轴旋转后的 X/Z（船朝向改变时跟着转）
        float yRad = yaw * net.minecraft.util.Mth.DEG_TO_RAD;
        // The X/Z offsets are rotated by yaw. At yaw 0 the anchor lands at (bx + offX, bz - offZ),
        // and at yaw 90 it lands at (bx + offZ, bz + offX).
        double sin = Math.sin(yRad);
        double cos = Math.cos(yRad);
        double ax = bx + cfg.ropeOffsetX * cos + cfg.ropeOffsetZ * sin;
        // Y：向下偏移 ropeOffsetY 格，再抬高 0.375 格
        double ay = by - cfg.ropeOffsetY + 0.375;
        double az = bz + cfg.ropeOffsetX * sin - cfg.ropeOffsetZ * cos;

        return new Vec3(ax, ay, az);
    }

    /* ---------------------------------------------------------------
     *  自定义几何渲染：绳索立体圆柱 + 深浅两色交替
     *  绳索由多段6边形圆柱组成，每段交替使用深浅两色。
     * --------------------------------------------------------------- */
    private static void renderLeashLine(Vec3 p1, Vec3 p2, SubmitNodeCollector collector,
                                        int packedLight) {
        // 坐标转换为相对相机坐标
        Vec3 cam = Minecraft.getInstance().gameRenderer.mainCamera().position();

        // The positions are made relative to the camera because the geometry is submitted with a
        // fresh PoseStack that carries no translation.
        Vec3 from = p1.subtract(cam);
        Vec3 to = p2.subtract(cam);

        final double dx = to.x - from.x;
        final double dy = to.y - from.y;
        final double dz = to.z - from.z;
        // Length of the rope axis. It normalises the direction below and also sets how many
        // segments there are.
        final double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Two anchors that almost coincide would give a zero-length axis and a division by zero
        // below, so nothing is drawn.
        if (len < 0.001) return;

        // 圆柱轴向与横截面正交基：取一个不平行于轴向的参考方向求叉积得 u，再求 v = 轴 × u
        double ux, uy, uz;
        // When the rope is not close to vertical, u is the horizontal perpendicular (-dz, 0, dx).
        // For a steep rope, (0, -dz, dy) is used instead, because the horizontal vector would be
        // too short to be stable.
        if (Math.abs(dy / len) < 0.9) {
            ux = -dz / len;
            uy = 0;
            uz = dx / len;
        } else {
            ux = 0;
            uy = -dz / len;
            uz = dy / len;
        }
        // Either choice of u is perpendicular to the axis but shorter than one, so it is
        // normalised here. The cross product that gives v is then also of unit length.
        double uLen = Math.sqrt(ux * ux + uy * uy + uz * uz);
        ux /= uLen;
        uy /= uLen;
        uz /= uLen;
        final double vx = (dy / len) * uz - (dz / len) * uy;
        final double vy = (dz / len) * ux - (dx / len) * uz;
        final double vz = (dx / len) * uy - (dy / len) * ux;

        // ux, uy and uz are reassigned above, so the lambda can only capture these final copies.
        final double fux = ux;
        final double fuy = uy;
        final double fuz = uz;
        final double fvx = vx;
        final double fvy = vy;
        final double fvz = vz;

        final int sides = 6;                 // 横截面边数
        final float radius = 0.08F;          // 绳索半径
        final float r1 = 0.24705882F, g1 = 0.19607843F, b1 = 0.16862746F;  // 绳纹深色
        final float r2 = 0.3372549F, g2 = 0.27058825F, b2 = 0.23529412F;   // 绳纹浅色

        // The count is truncated and at least 1. Example: len 2.35 gives 23 segments of about
        // 0.102 blocks each, and len 0.05 gives one segment.
        final int segments = Math.max(1, (int) (len / 0.1));  // 每0.1格一段切分绳索

        // The geometry is built later, when the collector runs this callback, and all the captured
        // values are fixed by then.
        collector.submitCustomGeometry(new PoseStack(),
                RenderTypes.entitySolid(ROPE_TEXTURE),
                (pose, consumer) -> {
                    for (int i = 0; i < segments; i++) {
                        float t0 = (float) i / segments;
                        float t1 = (float) (i + 1) / segments;
                        double cx0 = from.x + dx * t0;
                        double cy0 = from.y + dy * t0;
                        double cz0 = from.z + dz * t0;
                        double cx1 = from.x + dx * t1;
                        double cy1 = from.y + dy * t1;
                        double cz1 = from.z + dz * t1;
                        // 偶数段用深色，奇数段用浅色
                        boolean alt = (i % 2 == 0);
                        float cr = alt ? r1 : r2;
                        float cg = alt ? g1 : g2;
                        float cb = alt ? b1 : b2;
                        for (int s = 0; s < sides; s++) {
                            // Six sides give 60-degree steps around the axis. The last edge, at
                            // 2π, meets the first one, so the tube is closed.
                            double theta0 = 2.0 * Math.PI * s / sides;
                            double theta1 = 2.0 * Math.PI * (s + 1) / sides;
                            double c0 = Math.cos(theta0);
                            double sn0 = Math.sin(theta0);
                            double c1 = Math.cos(theta1);
                            double sn1 = Math.sin(theta1);

                            // 四角顶点：[近切面当前θ, 远切面当前θ, 远切面下一θ, 近切面下一θ]
                            double ax0 = cx0 + (fux * c0 + fvx * sn0) * radius;
                            double ay0 = cy0 + (fuy * c0 + fvy * sn0) * radius;
                            double az0 = cz0 + (fuz * c0 + fvz * sn0) * radius;
                            double bx0 = cx1 + (fux * c0 + fvx * sn0) * radius;
                            double by0 = cy1 + (fuy * c0 + fvy * sn0) * radius;
                            double bz0 = cz1 + (fuz * c0 + fvz * sn0) * radius;
                            double bx1 = cx1 + (fux * c1 + fvx * sn1) * radius;
                            double by1 = cy1 + (fuy * c1 + fvy * sn1) * radius;
                            double bz1 = cz1 + (fuz * c1 + fvz * sn1) * radius;
                            double ax1 = cx0 + (fux * c1 + fvx * sn1) * radius;
                            double ay1 = cy0 + (fuy * c1 + fvy * sn1) * radius;
                            double az1 = cz0 + (fuz * c1 + fvz * sn1) * radius;

                            // 面片法向取θ中点（柱面外法线），叠加简易光照提亮
                            double midC = (c0 + c1) * 0.5;
                            double midSn = (sn0 + sn1) * 0.5;
                            float ldx = (float) (fux * midC + fvx * midSn);
                            float ldy = (float) (fuy * midC + fvy * midSn);
                            float ldz = (float) (fuz * midC + fvz * midSn);
                            // Faces that point up are brightened to as much as 1.0 times the base
                            // colour, and faces that point sideways or down stay at 0.6. Example:
                            // ldy of about 0.866 gives a shade of about 0.946.
                            float shade = 0.6f + 0.4f * Math.max(0f, ldy);
                            float fr = cr * shade;
                            float fg = cg * shade;
                            float fb = cb * shade;

                            // The corners are passed as near θ0, far θ0, far θ1 and near θ1, in
                            // the parameter order of addQuad.
                            addQuad(consumer, packedLight,
                                    ax0, ay0, az0,
                                    bx0, by0, bz0,
                                    bx1, by1, bz1,
                                    ax1, ay1, az1,
                                    ldx, ldy, ldz, fr, fg, fb);
                        }
                    }
                });
    }

    /**
     * Emits one quad in the order ax00, ax01, ax11, ax10 with UVs (0,0), (1,0), (1,1) and (0,1).
     * The whole texture is stretched over each face, and every vertex gets the same colour,
     * normal, light and no overlay.
     */
    private static void addQuad(VertexConsumer consumer, int light,
                                double ax00, double ay00, double az00,
                                double ax10, double ay10, double az10,
                                double ax11, double ay11, double az11,
                                double ax01, double ay01, double az01,
                                float normalX, float normalY, float normalZ,
                                float r, float g, float b) {
        consumer.addVertex((float) ax00, (float) ay00, (float) az00)
                .setColor(r, g, b, 1f)
                .setUv(0, 0)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(normalX, normalY, normalZ);
        consumer.addVertex((float) ax01, (float) ay01, (float) az01)
                .setColor(r, g, b, 1f)
                .setUv(1, 0)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(normalX, normalY, normalZ);
        consumer.addVertex((float) ax11, (float) ay11, (float) az11)
                .setColor(r, g, b, 1f)
                .setUv(1, 1)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(normalX, normalY, normalZ);
        consumer.addVertex((float) ax10, (float) ay10, (float) az10)
                .setColor(r, g, b, 1f)
                .setUv(0, 1)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(normalX, normalY, normalZ);
    }

    /**
     * This texture is bound through entitySolid above, and the per-face vertex colour tints it
     * into the dark and light bands.
     */
    private static final Identifier ROPE_TEXTURE =
            Identifier.fromNamespaceAndPath("boat_refit", "textures/entity/rope_white.png");

}
