/*
 * Decides whether damage to a boat is stopped by a shield in slot 0 of its front inventory, and
 * supplies the sound, knockback and durability cost of a block. hasBowShield reads that slot from
 * a client-side cache on clients and from the boat's inventory capability on the server. blocks
 * combines it with a check on the damage type, a test that the source lies in the forward
 * half-plane and a height window. playBlockFeedback and damageShield are separate calls for a
 * blocked hit, and damageShield does nothing off the server.
 */
package com.briderio.boatrefit.capability;

import com.briderio.boatrefit.client.ClientBoatCache;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 盾牌拦截伤害逻辑 —— 独立于 {@link BoatShieldCarryLogic}。
 *
 * <p>BoatShieldCarryLogic 管"抓取推怪"，本类管"拦截伤害"：盾在前 +
 * 来源位于船前方 → 拦截 + 格挡音效 + 扣减盾牌耐久。
 */
public final class BoatShieldBlockLogic {

    private BoatShieldBlockLogic() {
    }

    /**
     * With HEIGHT_SLACK, the accepted source height runs from -0.3 to 1.6 relative to the boat's
     * Y.
     */
    public static final double SHIELD_HEIGHT = 1.3;
    private static final double HEIGHT_SLACK = 0.3;

    /**
     * 船前方是否有有效盾牌（客户端读 {@link ClientBoatCache}，服务端读真实 inventory）。
     */
    public static boolean hasBowShield(AbstractBoat boat) {
        net.minecraft.world.item.ItemStack front;
        if (boat.level().isClientSide()) {
            // The cache is keyed by entity id and the FRONT ordinal, so the result is only as
            // current as that cache.
            front = ClientBoatCache.getItem(boat.getId(), BoatDirection.FRONT.ordinal());
        } else {
            IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
            // A missing capability, or one of another implementation, counts as no shield.
            if (!(cap instanceof BoatInventory inv)) return false;
            front = inv.getInventory(BoatDirection.FRONT).getItem(0);
        }
        return front.is(Items.SHIELD);
    }

    /**
     * 伤害是否被盾阻挡。
     *
     * <p>判定：伤害不无视盾牌 + 盾存在 + 伤害源带来源位置 + 来源在水平面上位于船前方半平面
     * + 来源高度在船 Y 的 -0.3 ~ 1.6 之间。
     */
    public static boolean blocks(AbstractBoat boat, DamageSource source) {
        // Damage types tagged as bypassing shields are never blocked, whatever the position.
        if (source.is(DamageTypeTags.BYPASSES_SHIELD)) return false;
        if (!hasBowShield(boat)) return false;
        Vec3 src = source.getSourcePosition();
        if (src == null) return false; // 没有来源位置的伤害不拦
        // 水平面方向夹角：来源 vs 船前方
        double dx = src.x - boat.getX();
        double dz = src.z - boat.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // A source almost straight above or below the boat skips the direction test, and height
        // alone decides.
        if (horizontal > 1.0E-4) {
            // The constant converts degrees to radians.
            double rad = boat.getYRot() * 0.017453292519943295;
            double fx = -Mth.sin((float) rad);
            double fz = Mth.cos((float) rad);
            // dot is the cosine between the heading and the source direction. A source exactly to
            // the side gives 0 and is still blocked, so the covered arc includes both sides.
            double dot = (dx * fx + dz * fz) / horizontal;
            if (dot < 0.0) return false; // 后 180° 不拦，盾只前向
        }
        // 高度：来源应在盾范围内（船 Y 起算 + 盾高 + slack）
        double dy = src.y - boat.getY();
        // At boat Y 64, a source at 65.8 gives dy 1.8, which is above 1.6, so it is not blocked.
        return dy >= -HEIGHT_SLACK && dy <= SHIELD_HEIGHT + HEIGHT_SLACK;
    }

    /**
     * 格挡反馈：播放格挡音效，并对攻击者施加击退。
     */
    public static void playBlockFeedback(AbstractBoat boat, DamageSource source) {
        Level level = boat.level();
        // The pitch is random between 0.8 and 1.2.
        level.playSound(null, boat.getX(), boat.getY(), boat.getZ(),
                SoundEvents.SHIELD_BLOCK, SoundSource.NEUTRAL, 1.0F,
                0.8F + boat.getRandom().nextFloat() * 0.4F);
        // 对攻击者施加一个指向船的小推力
        if (source.getEntity() instanceof LivingEntity attacker) {
            // knockback pushes opposite to the vector it is given, so passing attacker-minus-boat
            // is what moves the attacker.
            double kbX = attacker.getX() - boat.getX();
            double kbZ = attacker.getZ() - boat.getZ();
            attacker.knockback(0.5, kbX, kbZ, source, 0.0F);
        }
    }

    /**
     * 服务端：扣减盾牌耐久 {@code cost} 点；盾牌损坏时清空槽位，并标记 inventory 已变更。
     */
    public static void damageShield(AbstractBoat boat, int cost) {
        // Zero or negative cost is a no-op.
        if (cost <= 0) return;
        // hurtAndBreak needs a ServerLevel, so clients return here.
        if (!(boat.level() instanceof ServerLevel slevel)) return;
        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        if (!(cap instanceof BoatInventory inv)) return;
        SimpleContainer front = inv.getInventory(BoatDirection.FRONT);
        var shield = front.getItem(0);
        // A slot that is not holding a shield is left untouched.
        if (!shield.is(Items.SHIELD) || shield.isEmpty()) return;
        // The callback runs only when the shield breaks. It empties the slot and marks the
        // container changed.
        shield.hurtAndBreak(cost, slevel, null, broken -> {
            front.setItem(0, net.minecraft.world.item.ItemStack.EMPTY);
            front.setChanged();
        });
        // 盾牌未损坏时同样标记变更
        if (!shield.isEmpty()) front.setChanged();
    }
}
