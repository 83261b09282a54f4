/*
 * Tracks two angles in degrees for each boat id, updated once per client tick by update: a tread
 * roll from the boat's forward movement and a second angle from its horizontal speed. Both are
 * clamped per tick and kept between -360 and 360. getRoll and getBowRoll read the angles with 0 as
 * the default, and remove and clear drop them.
 */
package com.briderio.boatrefit.client;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

/**
 * 按船的移动累计履带滚动角（{@link #getRoll}）与另一组按水平速度累计的旋转角（{@link #getBowRoll}），单位为度。
 */
public final class TreadRollState {
    private static final float TIRE_RADIUS = 0.35f;
    private static final float RAD2DEG = 57.295776f;
    /** 旋转角速度系数：水平速度 × 系数 = 每 tick 转过的度数。 */
    private static final float WEAPON_SPEED_COEFF = 225f;
    private static final float WEAPON_MAX_DEG_PER_TICK = 144f;
    /** 履带每 tick 滚动角上限。 */
    private static final float TREAD_MAX_DEG_PER_TICK = 36f;

    private TreadRollState() {}

    private static final ConcurrentHashMap<Integer, Float> ROLL = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Integer, Float> BOW_ROLL = new ConcurrentHashMap<>();

    /** 客户端每 tick 调用：按位移推进履带滚动，按水平速度推进旋转角。 */
    public static void update(AbstractBoat boat) {
        if (boat == null || boat.level() == null) return;
        int id = boat.getId();
        // 本 tick 位移沿船体朝向的分量。
        double dx = boat.getX() - boat.xo;
        double dz = boat.getZ() - boat.zo;
        float yawRad = (float) Math.toRadians(boat.getYRot());
        // Projects this tick's x/z movement onto the facing vector (-sin yaw, cos yaw); a negative
        // value means the boat moved backwards.
        float forward = (float) (dx * -Mth.sin(yawRad) + dz * Mth.cos(yawRad));
        // Arc length divided by radius gives the angle. Moving 0.1 blocks gives 0.1 / 0.35 × 57.3
        // ≈ 16.4°, while 0.25 blocks gives 40.9°, which is clamped to 36°.
        float deltaDeg = (forward / TIRE_RADIUS) * RAD2DEG;
        if (Math.abs(deltaDeg) > TREAD_MAX_DEG_PER_TICK) {
            deltaDeg = Math.signum(deltaDeg) * TREAD_MAX_DEG_PER_TICK;
        }
        // The first tick stores the delta unchanged. Later ticks add the delta and apply % 360,
        // which keeps the sign, so the roll stays between -360 and 360.
        ROLL.merge(id, deltaDeg, (old, d) -> (old + d) % 360f);
        float speed = (float) boat.getDeltaMovement().horizontalDistance();
        // 旋转方向按前后向分量定，倒车时反转。
        float dir = forward < 0 ? -1f : 1f;
        // Example: a speed of 0.4 gives 0.4 × 225 = 90° per tick, while 0.7 gives 157.5°, which is
        // clamped to 144°.
        float bowDelta = speed * WEAPON_SPEED_COEFF * dir;
        if (Math.abs(bowDelta) > WEAPON_MAX_DEG_PER_TICK) {
            bowDelta = Math.signum(bowDelta) * WEAPON_MAX_DEG_PER_TICK;
        }
        BOW_ROLL.merge(id, bowDelta, (old, d) -> {
            float v = old + d;
            if (v > 360f) v -= 360f;
            if (v < -360f) v += 360f;
            return v;
        });
    }

    /** 履带累计滚动角（度）；未知船返回 0。 */
    public static float getRoll(int boatId) {
        return ROLL.getOrDefault(boatId, 0f);
    }

    /** 按速度累计的旋转角（度）；未知船返回 0。 */
    public static float getBowRoll(int boatId) {
        return BOW_ROLL.getOrDefault(boatId, 0f);
    }

    public static void remove(int boatId) {
        ROLL.remove(boatId);
        BOW_ROLL.remove(boatId);
    }

    public static void clear() {
        ROLL.clear();
        BOW_ROLL.clear();
    }
}
