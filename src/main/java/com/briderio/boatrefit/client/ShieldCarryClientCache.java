/*
 * Keeps, per boat entity id, a list of entities rebuilt on the client from NBT tags and never
 * added to the level. update replaces a boat's list from a list of tags. tick drops lists whose
 * key no longer resolves to an AbstractBoat, then advances each entity's tickCount and walk
 * animation. groups hands the live map to callers.
 */
package com.briderio.boatrefit.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntitySpawnRequest;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

/**
 * 客户端侧的载具实体缓存：每只船维护一组由 NBT 重建、不加入 level 的本地实体，
 * 每 tick 只推进它们的 tickCount 与行走动画。
 */
public final class ShieldCarryClientCache {

    private ShieldCarryClientCache() {}

    /** 船实体 ID → 客户端显示的实体。 */
    private static final Map<Integer, List<Entity>> CACHE = new ConcurrentHashMap<>();

    /**
     * 用 NBT 替换此船的实体列表。列表为空或全部加载失败时清除该船的条目。
     */
    public static void update(int vehicleId, List<CompoundTag> tags) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            // With no client level nothing can be loaded, so every boat's list is dropped, not
            // just this one.
            CACHE.clear();
            return;
        }
        if (tags.isEmpty()) {
            CACHE.remove(vehicleId);
            return;
        }
        List<Entity> list = new ArrayList<>(tags.size());
        for (CompoundTag tag : tags) {
            Entity e = EntityType.loadEntityRecursive(
                    tag, level, new EntitySpawnRequest(EntitySpawnReason.LOAD, false),
                    java.util.function.UnaryOperator.identity());
            if (e == null) {
                // A tag that fails to load is skipped, and the rest of the list still loads.
                continue;
            }
            // 本地镜像实体不加入 level；用负 id 避免与真实实体 id 冲突。
            e.setId(-1);
            list.add(e);
        }
        if (list.isEmpty()) {
            CACHE.remove(vehicleId);
        } else {
            CACHE.put(vehicleId, list);
        }
    }

    /** 每客户端 tick 调用：移除所属船已不存在的条目，并推进实体的动画 tick。 */
    public static void tick() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            CACHE.clear();
            return;
        }
        // An entry stays only while its key resolves to a boat in the current level.
        CACHE.entrySet().removeIf(e -> !(level.getEntity(e.getKey()) instanceof AbstractBoat));

        for (List<Entity> group : CACHE.values()) {
            for (Entity e : group) {
                if (e instanceof LivingEntity le) {
                    le.walkAnimation.update(0.4f, 1f, 1f);
                }
                e.tickCount++;
            }
        }
    }

    public static Map<Integer, List<Entity>> groups() {
        // Returns the live map, not a copy, so callers see later updates and the removals made by
        // tick.
        return CACHE;
    }
}
