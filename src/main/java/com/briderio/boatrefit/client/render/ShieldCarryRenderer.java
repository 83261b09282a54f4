/*
 * Each frame, once level extraction ends, places every entity group held in ShieldCarryClientCache
 * in front of the boat whose id keys that group, then adds their render states to the frame's
 * entity list. init must run once to register the listener. Boat position and yaw are interpolated
 * with the frame's partial tick so the carried entities move with the rendered boat.
 */
package com.briderio.boatrefit.client.render;

import com.briderio.boatrefit.client.ShieldCarryClientCache;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

/**
 * 盾牌搭载渲染。每帧在提取结束时把 {@link ShieldCarryClientCache} 中各组实体摆到所属船头前方、
 * 朝向与船一致，并把它们的渲染状态追加到本帧的实体渲染列表。
 */
public final class ShieldCarryRenderer {
    private ShieldCarryRenderer() {}

    public static void init() {
        LevelExtractionEvents.END_EXTRACTION.register(ShieldCarryRenderer::onEndExtraction);
    }

    private static void onEndExtraction(LevelExtractionContext ctx) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = ctx.level();
        if (level == null) return;
        EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
        float partialTick = ctx.deltaTracker().getGameTimeDeltaPartialTick(false);
        LevelRenderState renderState = ctx.levelState();
        List<EntityRenderState> entityStates = renderState.entityRenderStates;
        for (Map.Entry<Integer, List<Entity>> group : ShieldCarryClientCache.groups().entrySet()) {
            // 只处理本地已加载且确为船的 id，其余组跳过。
            if (!(level.getEntity(group.getKey()) instanceof AbstractBoat boat)) continue;
            double bx = Mth.lerp(partialTick, boat.xOld, boat.getX());
            double by = Mth.lerp(partialTick, boat.yOld, boat.getY());
            double bz = Mth.lerp(partialTick, boat.zOld, boat.getZ());
            float yaw = Mth.lerp(partialTick, boat.yRotO, boat.getYRot());
            double rad = yaw * Mth.DEG_TO_RAD;
            // Forward unit vector on the XZ plane from yaw: yaw 0 gives (0, 1) and yaw 90 gives
            // (-1, 0).
            double fx = -Mth.sin((float) rad);
            double fz = Mth.cos((float) rad);
            int index = 0;
            for (Entity e : group.getValue()) {
                // 船头前方，多个实体依次向前排开 0.9 格。
                double dist = 1.6 + index * 0.9;
                // Example: the first entity sits 1.6 blocks ahead, the second 2.5 and the third
                // 3.4.
                double wx = bx + fx * dist;
                double wz = bz + fz * dist;
                index++;
                // 当前与上一帧位姿写成同一值，使插值结果就是目标位姿。
                e.setPos(wx, by, wz);
                e.xOld = wx; e.yOld = by; e.zOld = wz;
                e.setYRot(yaw); e.yRotO = yaw;
                e.setXRot(0f); e.xRotO = 0f;
                // Living entities also get body and head yaw, both current and previous, so their
                // model faces along the boat instead of keeping its own turn.
                if (e instanceof LivingEntity living) {
                    living.yBodyRot = yaw; living.yBodyRotO = yaw;
                    living.yHeadRot = yaw; living.yHeadRotO = yaw;
                }
                // The state is extracted after the pose is written, so it carries the placed
                // position.
                entityStates.add(dispatcher.extractEntity(e, partialTick));
            }
        }
    }
}
