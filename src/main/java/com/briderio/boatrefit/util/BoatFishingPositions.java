/*
 * Works out two positions for fishing from a boat. lineStartWorld turns configured offsets in the
 * boat's frame into a world point for the line's start, rotated by the boat's yaw. findFishingSpot
 * looks for water below a start point, first straight down and then on rings of growing radius
 * around it. Both search stages share scanWaterBelow, which reports the water surface height or
 * NaN.
 */
package com.briderio.boatrefit.util;

import com.briderio.boatrefit.config.FishingRodConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/**
 * 船上垂钓站位与抛竿点位的纯数学。
 * <ul>
 *   <li>{@link #lineStartWorld}：船上抛竿点（由 fishing_rod 配置驱动）。</li>
 *   <li>{@link #findFishingSpot}：垂钓站位——正下方未找到水则逐级环形横向搜索最近水面。</li>
 * </ul>
 */
public final class BoatFishingPositions {
	private BoatFishingPositions() {
	}

	/** 竖直扫查时的横向邻域半径（方块）。 */
	private static final int HORIZONTAL_RADIUS = 1;

	/** 单侧搜索半角（度）。 */
	private static final float SEARCH_HALF_ANGLE = 120f;
	/** 相邻方向步进（度）。 */
	private static final float SEARCH_ANGLE_STEP = 15f;
	/** 环形横向搜索最远半径（格），循环条件 = radius ≤ 此值（含）。 */
	private static final float SEARCH_MAX_RADIUS = 4.0f;

	/** 船上抛竿起点的世界坐标（由 fishing_rod 配置驱动）。 */
	public static Vec3 lineStartWorld(AbstractBoat boat, FishingRodConfig.LineStart ls) {
		return lineStartWorld(boat.getX(), boat.getY(), boat.getZ(), boat.getYRot(), ls);
	}

	/** {@link #lineStartWorld(AbstractBoat, FishingRodConfig.LineStart)} 的裸量重载（免 Boat 实例）。
	 *  按船 yaw 旋转配置偏移后落位。 */
	public static Vec3 lineStartWorld(double boatX, double boatY, double boatZ, float yRotDeg,
			FishingRodConfig.LineStart ls) {
		float yawRad = (float) Math.toRadians(yRotDeg);
		float sin = Mth.sin(yawRad);
		float cos = Mth.cos(yawRad);
		// offsetX 沿 (cos, 0, sin)，offsetZ 沿 (sin, 0, -cos)；offsetY 向下为正
		double wx = boatX + cos * ls.offsetX + sin * ls.offsetZ;
		// Subtracts offsetY, so positive values go lower, then adds a fixed 0.375.
		double wy = boatY - ls.offsetY + 0.375;
		double wz = boatZ + sin * ls.offsetX - cos * ls.offsetZ;
		return new Vec3(wx, wy, wz);
	}

	/** 扫查 start 正下方水面（3×3 小区域），NaN=无水。遇遮挡方块即止，
	 *  不再穿固体继续找更深的水。 */
	private static double scanWaterBelow(Level level, Vec3 start, float searchDepth) {
		int cx = Mth.floor(start.x);
		int cz = Mth.floor(start.z);
		// Starts 0.2 above start so a surface slightly above it still counts, matching the check
		// below.
		int yTop = Mth.floor(start.y + 0.2);
		// The scan goes at least half a block down, even when searchDepth is smaller.
		int yBottom = Mth.floor(start.y - Math.max(0.5f, searchDepth));
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int y = yTop; y >= yBottom; y--) {
			double surface = Double.NaN;
			boolean blocked = false;
			for (int dx = -HORIZONTAL_RADIUS; dx <= HORIZONTAL_RADIUS; dx++) {
				for (int dz = -HORIZONTAL_RADIUS; dz <= HORIZONTAL_RADIUS; dz++) {
					pos.set(cx + dx, y, cz + dz);
					FluidState fluid = level.getFluidState(pos);
					if (fluid.is(FluidTags.WATER)) {
						// Surface height is the block's y plus the fluid height in it. Only
						// surfaces no higher than 0.2 above start count, and the highest one in
						// the 3×3 layer wins.
						double s = y + fluid.getHeight(level, pos);
						if (s <= start.y + 0.2 && (Double.isNaN(surface) || s > surface)) {
							surface = s;
						}
					} else if (level.getBlockState(pos).canOcclude()) {
						blocked = true;
					}
				}
			}
			// Water found in a layer is returned even when an occluding block shares that layer.
			if (!Double.isNaN(surface)) {
				return surface; // 找到水面即停
			}
			if (blocked) {
				return Double.NaN; // 遇固体：止搜这条线
			}
		}
		return Double.NaN;
	}

	/**
	 * 垂钓站位。先竖直向下扫查，无水则按半径由近及远、以船朝向为中心左右交替旋转横向搜索；
	 * 任一点找到水即返回，y = 水面 - {@code submerge}。
	 *
	 * @return 垂钓站世界坐标，全无水则 null。
	 */
	public static Vec3 findFishingSpot(Level level, Vec3 start, float boatYawDeg, float searchDepth, double submerge) {
		double vertical = scanWaterBelow(level, start, searchDepth);
		if (!Double.isNaN(vertical)) {
			// 正下方有水：y 取水面 - submerge
			return new Vec3(start.x, vertical - submerge, start.z);
		}
		// 正下方无水：环形横向搜索，逐级扩大半径
		for (float radius = 1.0f; radius <= SEARCH_MAX_RADIUS; radius += 1.0f) {
			// Angles 0 to 120 in 15-degree steps make 9 angles; 0 is probed once and the rest on
			// both sides, so each radius has 17 directions and the whole search up to 68.
			for (float angle = 0f; angle <= SEARCH_HALF_ANGLE; angle += SEARCH_ANGLE_STEP) {
				// 角度=0 时左右重合只测一次
				int passes = (angle == 0f) ? 1 : 2;
				for (int i = 0; i < passes; i++) {
					float yaw = boatYawDeg + (i == 0 ? angle : -angle);
					// 按该方向计算横向偏移
					float rad = (float) Math.toRadians(yaw);
					// The offset lies along (-sin, cos), so at yaw 0 the probe sits radius blocks
					// toward +z.
					double px = start.x - radius * Mth.sin(rad);
					double pz = start.z + radius * Mth.cos(rad);
					double surface = scanWaterBelow(level, new Vec3(px, start.y, pz), searchDepth);
					if (!Double.isNaN(surface)) {
						// The returned point keeps the probe's horizontal position and sits
						// submerge below the water surface found there.
						return new Vec3(px, surface - submerge, pz);
					}
				}
			}
		}
		// Null means no water was found anywhere on the search pattern.
		return null;
	}

}
