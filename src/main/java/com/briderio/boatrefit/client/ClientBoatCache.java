/*
 * Keeps client-side boat state in separate maps keyed by boat entity id, plus one map from
 * fishing-hook entity id to boat id. update writes the slot items and the furnace, boost and
 * fishing flags together, and it derives the boost start tick from the change in the boost flag.
 * Elytra, leash and tread values have their own setters. Getters return a fixed default (false, 0,
 * -1 or ItemStack.EMPTY) for a boat with no entry, so callers need no null checks. remove drops
 * one boat from every map, and clear empties all of them.
 */
package com.briderio.boatrefit.client;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

/** 客户端按船实体 id 缓存的船状态（物品、火炉、加速、拴绳、履带、钓鱼等）。 */
public class ClientBoatCache {

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array show up in
     * getItem.
     */
    private static final ConcurrentHashMap<Integer, ItemStack[]> CACHE = new ConcurrentHashMap<>();
    /** boat entity id → 火炉是否点燃。 */
    private static final ConcurrentHashMap<Integer, Boolean> FURNACE_LIT = new ConcurrentHashMap<>();
    /** boat entity id → 是否正在加速。 */
    private static final ConcurrentHashMap<Integer, Boolean> BOOSTING = new ConcurrentHashMap<>();
    /** boat entity id → 加速是否为高档；仅加速时为 true。 */
    private static final ConcurrentHashMap<Integer, Boolean> HIGH_POWER = new ConcurrentHashMap<>();
    /** boat entity id → 加速起始 gameTime。加速上升沿记录；非加速时移除。 */
    private static final ConcurrentHashMap<Integer, Long> BOOST_START_TICK = new ConcurrentHashMap<>();
    /** boat entity id → 当前 elytra 俯仰。停止加速时移除。 */
    private static final ConcurrentHashMap<Integer, Float> ELYTRA_PITCH = new ConcurrentHashMap<>();
    /** boat entity id → elytra 俯仰方向。停止加速时移除。 */
    private static final ConcurrentHashMap<Integer, Byte> ELYTRA_PITCH_DIR = new ConcurrentHashMap<>();
    /** boat entity id → elytra 转弯方向。停止加速时移除。 */
    private static final ConcurrentHashMap<Integer, Byte> ELYTRA_TURN_DIR = new ConcurrentHashMap<>();
    /** boat entity id → 履带是否正在跳跃。 */
    private static final ConcurrentHashMap<Integer, Boolean> TREAD_JUMPING = new ConcurrentHashMap<>();
    /** boat entity id → 落地剩余 tick；{@code >0} 时才有记录。 */
    private static final ConcurrentHashMap<Integer, Integer> TREAD_LANDING = new ConcurrentHashMap<>();
    /** boat entity id → 前绳对端实体 id（-1=无）。 */
    private static final ConcurrentHashMap<Integer, Integer> LEASH_FRONT_TARGET = new ConcurrentHashMap<>();
    /** boat entity id → 前绳船体锚点。 */
    private static final ConcurrentHashMap<Integer, Byte> LEASH_FRONT_ANCHOR = new ConcurrentHashMap<>();
    /** boat entity id → 后绳对端实体 id（-1=无）。 */
    private static final ConcurrentHashMap<Integer, Integer> LEASH_BACK_TARGET = new ConcurrentHashMap<>();
    /** boat entity id → 后绳船体锚点。 */
    private static final ConcurrentHashMap<Integer, Byte> LEASH_BACK_ANCHOR = new ConcurrentHashMap<>();
    /** boat entity id → 是否在钓鱼。 */
    private static final ConcurrentHashMap<Integer, Boolean> FISHING = new ConcurrentHashMap<>();
    /** fishing-hook 实体 id → 它所属的船体 id。 */
    private static final ConcurrentHashMap<Integer, Integer> FISHING_HOOK_TO_BOAT = new ConcurrentHashMap<>();

    /**
     * @param items      船的槽位物品。
     * @param furnaceLit 火炉是否点燃。
     * @param boosting   是否正在加速。
     * @param highPower  加速是否为高档。
     * @param fishing    是否在钓鱼。
     */
    public static void update(int boatId, ItemStack[] items, boolean furnaceLit, boolean boosting, boolean highPower, boolean fishing) {
        CACHE.put(boatId, items);
        FURNACE_LIT.put(boatId, furnaceLit);
        // Read before the put below so the old flag is still there for edge detection.
        boolean wasBoosting = BOOSTING.getOrDefault(boatId, false);
        BOOSTING.put(boatId, boosting);
        // Masking with boosting means a high-power flag sent while not boosting is stored as
        // false.
        HIGH_POWER.put(boatId, boosting && highPower);
        // 加速上升沿记起始 tick；停止加速时清掉，使下次加速重新起算。
        if (boosting && !wasBoosting) {
            // Example: a change from false to true stores the current game time; true followed by
            // true keeps the first tick; with no level the start tick is 0.
            BOOST_START_TICK.put(boatId, Minecraft.getInstance().level != null
                    ? Minecraft.getInstance().level.getGameTime() : 0L);
        } else if (!boosting) {
            // Every update with boosting false drops the start tick and all three elytra values,
            // so their getters fall back to -1 and 0.
            BOOST_START_TICK.remove(boatId);
            ELYTRA_PITCH_DIR.remove(boatId);
            ELYTRA_TURN_DIR.remove(boatId);
            ELYTRA_PITCH.remove(boatId);
        }
        // 钓鱼标志结束时解绑本船的浮漂。
        if (fishing) {
            // FISHING only ever holds true; a boat that is not fishing has no key.
            FISHING.put(boatId, Boolean.TRUE);
        } else if (FISHING.remove(boatId) != null) {
            // remove returns non-null only when the boat was fishing, so hooks are unbound once,
            // when the boat changes from fishing to not fishing.
            unbindBoatHooks(boatId);
        }
    }

    public static boolean isFurnaceLit(int boatId) {
        return FURNACE_LIT.getOrDefault(boatId, Boolean.FALSE);
    }

    public static boolean isBoosting(int boatId) {
        return BOOSTING.getOrDefault(boatId, Boolean.FALSE);
    }

    /** 当前加速的起始 gameTime；无记录返回 -1。 */
    public static long getBoostStartTick(int boatId) {
        return BOOST_START_TICK.getOrDefault(boatId, -1L);
    }

    public static boolean isHighPower(int boatId) {
        return HIGH_POWER.getOrDefault(boatId, Boolean.FALSE);
    }

    /** 取指定槽位的 ItemStack；无数据或越界返回 {@link ItemStack#EMPTY}。 */
    public static ItemStack getItem(int boatId, int direction) {
        ItemStack[] items = CACHE.get(boatId);
        // Example: with a 4-slot array, direction 4 or -1 gives EMPTY, and so does a boat never
        // passed to update.
        if (items == null || direction < 0 || direction >= items.length) {
            return ItemStack.EMPTY;
        }
        return items[direction];
    }

    public static boolean hasData(int boatId) {
        // Only update fills CACHE, so a boat known only through updateLeash or the setters still
        // reports false.
        return CACHE.containsKey(boatId);
    }

    /** 清除本船的全部缓存状态及其浮漂绑定。 */
    public static void remove(int boatId) {
        CACHE.remove(boatId);
        FURNACE_LIT.remove(boatId);
        BOOSTING.remove(boatId);
        HIGH_POWER.remove(boatId);
        BOOST_START_TICK.remove(boatId);
        ELYTRA_PITCH.remove(boatId);
        ELYTRA_PITCH_DIR.remove(boatId);
        ELYTRA_TURN_DIR.remove(boatId);
        LEASH_FRONT_TARGET.remove(boatId);
        LEASH_FRONT_ANCHOR.remove(boatId);
        LEASH_BACK_TARGET.remove(boatId);
        LEASH_BACK_ANCHOR.remove(boatId);
        TREAD_JUMPING.remove(boatId);
        TREAD_LANDING.remove(boatId);
        FISHING.remove(boatId);
        // Hook bindings are keyed by hook id, so they are found by scanning the values rather than
        // removed by boat id.
        unbindBoatHooks(boatId);
    }

    public static void clear() {
        CACHE.clear();
        FURNACE_LIT.clear();
        BOOSTING.clear();
        HIGH_POWER.clear();
        BOOST_START_TICK.clear();
        ELYTRA_PITCH.clear();
        ELYTRA_PITCH_DIR.clear();
        ELYTRA_TURN_DIR.clear();
        LEASH_FRONT_TARGET.clear();
        LEASH_FRONT_ANCHOR.clear();
        LEASH_BACK_TARGET.clear();
        LEASH_BACK_ANCHOR.clear();
        TREAD_JUMPING.clear();
        TREAD_LANDING.clear();
        FISHING.clear();
        // Unlike remove, clear empties the hook map directly instead of unbinding boat by boat.
        FISHING_HOOK_TO_BOAT.clear();
    }

    /** 当前 elytra 俯仰；未知船返回 0。 */
    public static float getElytraPitch(int boatId) {
        return ELYTRA_PITCH.getOrDefault(boatId, 0f);
    }

    public static void setElytraPitch(int boatId, float pitch) {
        ELYTRA_PITCH.put(boatId, pitch);
    }

    /** elytra 俯仰方向；未知船返回 0。 */
    public static byte getElytraPitchDir(int boatId) {
        return ELYTRA_PITCH_DIR.getOrDefault(boatId, (byte) 0);
    }

    public static void setElytraPitchDir(int boatId, byte dir) {
        ELYTRA_PITCH_DIR.put(boatId, dir);
    }

    /** elytra 转弯方向；未知船返回 0。 */
    public static byte getElytraTurnDir(int boatId) {
        return ELYTRA_TURN_DIR.getOrDefault(boatId, (byte) 0);
    }

    public static void setElytraTurnDir(int boatId, byte dir) {
        ELYTRA_TURN_DIR.put(boatId, dir);
    }

    /** 更新本船前后两根拴绳的对端实体与锚点；对端 -1 表示无拴绳。 */
    public static void updateLeash(int boatId, int frontTarget, byte frontAnchor, int backTarget, byte backAnchor) {
        LEASH_FRONT_TARGET.put(boatId, frontTarget);
        LEASH_FRONT_ANCHOR.put(boatId, frontAnchor);
        LEASH_BACK_TARGET.put(boatId, backTarget);
        LEASH_BACK_ANCHOR.put(boatId, backAnchor);
    }

    /** 前绳是否有对端。未知船或对端为 -1 返回 false。 */
    public static boolean hasLeashFront(int boatId) {
        // Any target id of 0 or more counts as attached; both -1 and a boat with no entry give
        // false.
        return LEASH_FRONT_TARGET.getOrDefault(boatId, -1) >= 0;
    }

    public static boolean hasLeashBack(int boatId) {
        return LEASH_BACK_TARGET.getOrDefault(boatId, -1) >= 0;
    }

    public static int getLeashFrontTarget(int boatId) {
        return LEASH_FRONT_TARGET.getOrDefault(boatId, -1);
    }

    public static byte getLeashFrontAnchor(int boatId) {
        // An unknown boat gives anchor 0, which cannot be told apart from a stored anchor 0.
        return LEASH_FRONT_ANCHOR.getOrDefault(boatId, (byte) 0);
    }

    public static int getLeashBackTarget(int boatId) {
        return LEASH_BACK_TARGET.getOrDefault(boatId, -1);
    }

    public static byte getLeashBackAnchor(int boatId) {
        return LEASH_BACK_ANCHOR.getOrDefault(boatId, (byte) 0);
    }

    /** 履带是否正在跳跃。 */
    public static boolean isTreadJumping(int boatId) {
        return TREAD_JUMPING.getOrDefault(boatId, Boolean.FALSE);
    }

    public static void setTreadJumping(int boatId, boolean jumping) {
        // false deletes the key instead of storing it, so the map holds only boats that are
        // jumping.
        if (jumping) {
            TREAD_JUMPING.put(boatId, Boolean.TRUE);
        } else {
            TREAD_JUMPING.remove(boatId);
        }
    }

    /** 落地剩余 tick（0=无）。 */
    public static int getTreadLanding(int boatId) {
        return TREAD_LANDING.getOrDefault(boatId, 0);
    }

    /** 设置落地剩余 tick；传 0 或负数清除。 */
    public static void setTreadLanding(int boatId, int ticks) {
        // Example: 3 stores 3, while 0 or -2 removes the entry, after which getTreadLanding
        // reports 0.
        if (ticks > 0) {
            TREAD_LANDING.put(boatId, ticks);
        } else {
            TREAD_LANDING.remove(boatId);
        }
    }

    /** 本船是否在钓鱼。 */
    public static boolean isFishing(int boatId) {
        return FISHING.getOrDefault(boatId, Boolean.FALSE);
    }

    /**
     * 绑定一个 fishing-hook 实体 id 到本船，并把本船标为钓鱼中。
     * 读取时由 {@link #boatIdOfFishingHook} 校验绑定是否仍有效。
     */
    public static void bindFishingHook(int boatId, int hookEntityId) {
        // Binding a hook id again moves it to the new boat; the old boat's FISHING flag stays as
        // it was.
        FISHING_HOOK_TO_BOAT.put(hookEntityId, boatId);
        FISHING.put(boatId, Boolean.TRUE);
    }

    /**
     * 返回此 fishing-hook 实体 id 绑定的船体 id；未绑定或已失效则为 null。
     * 在客户端 level 中查询该实体并确认仍是 {@link FishingHook}，否则移除绑定。
     */
    public static Integer boatIdOfFishingHook(int hookEntityId) {
        Integer boatId = FISHING_HOOK_TO_BOAT.get(hookEntityId);
        if (boatId == null) return null;
        ClientLevel level = Minecraft.getInstance().level;
        // Bindings are checked only when read. With no level, or once the id no longer resolves to
        // a FishingHook, the binding is dropped during this read and null is returned.
        if (level == null || !(level.getEntity(hookEntityId) instanceof FishingHook)) {
            FISHING_HOOK_TO_BOAT.remove(hookEntityId);
            return null;
        }
        return boatId;
    }

    /** 移除所有指向该船体的 fishing-hook 绑定。 */
    private static void unbindBoatHooks(int boatId) {
        // getValue is an Integer compared with an int, so Java unboxes it and compares values, not
        // references.
        FISHING_HOOK_TO_BOAT.entrySet().removeIf(e -> e.getValue() == boatId);
    }
}
