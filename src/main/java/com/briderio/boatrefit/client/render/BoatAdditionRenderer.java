/*
 * Draws the items fitted to a boat's slots on top of the boat model, reading each slot's stack
 * from ClientBoatCache by the entity id stored in the render state. submitAdditions turns the pose
 * a quarter turn once and then walks every BoatDirection index. For each slot it works out a yaw,
 * an offset and a scale, then passes the stack to a BoatPartRenderer or BowToolRenderer routine
 * chosen by item type and slot. After the loop it adds the helm when TreadHelper reports a bow
 * weapon, adds leash knots from the cached front and back flags, and restores the pose. The shield
 * and the default bow pose also call spawnBowBoostParticles, which draws two mirrored particle
 * lines while a boost is running fast enough.
 */
package com.briderio.boatrefit.client.render;

import com.briderio.boatrefit.BoatRefit;
import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.client.BoatRefitRenderState;
import com.briderio.boatrefit.client.ClientBoatCache;
import com.briderio.boatrefit.client.TreadRollState;
import com.briderio.boatrefit.config.BowWeaponConfig;
import com.briderio.boatrefit.config.LeashAnchorConfig;
import com.briderio.boatrefit.init.ModItems;
import com.briderio.boatrefit.menu.BoatSlotRules;
import com.briderio.boatrefit.util.TreadHelper;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.boat.Raft;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class BoatAdditionRenderer {

    private BoatAdditionRenderer() {
    }

    /**
     * Per-slot x, y, z offsets, indexed by the BoatDirection ordinal, so this table needs at least
     * as many rows as BoatDirection has values. The offsets are read in the pose after the -90°
     * yaw turn.
     */
    private static final float[][] OFFSETS = {
            { 0.0f, -0.2f, -1.1f },
            { 0.0f, -0.53f, 0.6f },
            { -0.85f, -0.03f, -0.78f },
            { -0.85f, -0.03f, 0.78f },
            { 0.85f, -0.03f, -0.78f },
            { 0.85f, -0.03f, 0.78f },
            { 0.0f,   0.0f, 0.0f },
    };

    /**
     * Applied only to block items in slots 0 and 1.
     */
    private static final float BOW_STERN_BLOCK_SCALE = 0.8f;

    /**
     * Slot 1 on a boat that is not a raft uses this y and BOAT_BACK_Z_OFFSET instead of its row in
     * OFFSETS.
     */
    private static final float BOAT_BACK_Y = -0.2f;

    private static final float BOAT_BACK_Z_OFFSET = -0.05f;

    private static final float STERN_DROPPER_Z_OFFSET = 0.1f;

    /**
     * These four values apply only to an amphibious tread in side slots 2–5. The tilt and lift are
     * used only while the boat is in water outside the preview.
     */
    private static final float TREAD_WATER_TILT = 90.0f;
    private static final float TREAD_WATER_Y = 0.08f;
    private static final float ROLL_SIGN = 1.0f;
    private static final float TREAD_WIDTH_SCALE = 1.8f;

    /**
     * The render state must be a BoatRefitRenderState. Without a level, or when the id no longer
     * resolves to an AbstractBoat, the method returns before pushPose, so the pose stack is left
     * balanced.
     */
    public static void submitAdditions(BoatRenderState state, PoseStack poseStack, SubmitNodeCollector collector, int packedLight) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }

        BoatRefitRenderState refit = (BoatRefitRenderState) state;
        int boatId = refit.boatRefit$getBoatId();

        BoatRefit.onceLog("render-inject", "渲染注入点生效 boatId={} 船头槽缓存={}",
                boatId, boatId >= 0 ? ClientBoatCache.getItem(boatId, 0) : "N/A");
        Entity entity = mc.level.getEntity(boatId);
        if (!(entity instanceof AbstractBoat boat)) {
            return;
        }
        boolean inPreview = refit.boatRefit$isPreview();
        boolean isRaft = boat instanceof Raft;

        BoatDirection[] dirs = BoatDirection.values();
        poseStack.pushPose();
        // One shared -90° yaw for all additions. Each `continue` stays inside this push, and the
        // single popPose after the loop undoes it.
        poseStack.mulPose(Axis.YP.rotateDegrees(new Matrix4f(), -90.0f));
        for (int i = 0; i < dirs.length; i++) {
            ItemStack stack = ClientBoatCache.getItem(boatId, i);
            // Skips empty slots, a lead in slot 0 (leashes are drawn as knots after the loop
            // instead), and the MATERIAL direction.
            if (stack.isEmpty() || (i == 0 && stack.is(Items.LEAD)) || dirs[i] == BoatDirection.MATERIAL) {
                continue;
            }
            float[] offset = OFFSETS[i];
            float yBase, zBase = 0;
            float zOffset = offset[2];
            // Slots 0 and 1 face along the boat and are also flipped 180° about z. Slots 2–3 face
            // -90° and slots 4–5 face +90°.
            if (i == 0 || i == 1) { yBase = 180; zBase = 180; zOffset -= 0.0f; }
            else if (i == 2 || i == 3) { yBase = -90; }
            else { yBase = 90; }

            boolean normalBoatBack = i == 1 && !isRaft;
            float slotY = normalBoatBack ? BOAT_BACK_Y : offset[1];
            float slotZ = zOffset + (normalBoatBack ? BOAT_BACK_Z_OFFSET : 0f);
            float[] renderOffset = { offset[0], slotY, slotZ };

            // With sideSign, the cached tread roll is mirrored between the two sides. For example,
            // a roll of 30 becomes -30 for slots 2–3 and +30 for slots 4–5.
            boolean sideTread = i >= 2 && i <= 5 && stack.is(ModItems.AMPHIBIOUS_TREAD);
            boolean waterTread = sideTread && boat.isInWater() && !inPreview;
            float treadTiltX = waterTread ? TREAD_WATER_TILT : 0f;
            float treadExtraY = waterTread ? TREAD_WATER_Y : 0f;
            float sideSign = (i == 4 || i == 5) ? 1f : -1f;
            float treadRoll = sideTread ? TreadRollState.getRoll(boatId) * sideSign * ROLL_SIGN : 0f;
            float treadWidth = sideTread ? TREAD_WIDTH_SCALE : 1f;
            float blockScale = (i == 0 || i == 1) ? BOW_STERN_BLOCK_SCALE : 1f;

            // Block items go through special cases first (bed in slot 1, dispenser in slot 0,
            // glass on the sides), and then fall back to a generic block render. Every other item
            // takes the dropped-item path further down.
            if (stack.getItem() instanceof BlockItem) {
                if (i == 1 && BoatSlotRules.isBedItem(stack)) {
                    BoatPartRenderer.renderBed(poseStack, collector, stack, packedLight, !boat.getPassengers().isEmpty());
                } else if (i == 0 && stack.is(Items.DISPENSER)) {
                    BowWeaponConfig.reloadIfChanged();
                    // Dispensers follow the rider's look direction within a limited fan and go dark at its edge
                    final float DISPENSER_FAN_ANGLE = 70.0f;
                    float fan = 0f;
                    boolean atLimit = false;
                    Entity ctrl = boat.getControllingPassenger();
                    if (ctrl != null) {
                        // The rider's yaw relative to the boat is wrapped into (-180, 180]. For
                        // example, rider 350 and boat 10 gives 340, which wraps to -20, so fan is
                        // -20 and the dispensers stay lit. A relative yaw of 100 clamps fan to 70
                        // and sets atLimit, so both dispensers render with light 0.
                        float rel = ctrl.getYRot() - boat.getYRot();
                        while (rel > 180f) rel -= 360f;
                        while (rel < -180f) rel += 360f;
                        atLimit = rel > DISPENSER_FAN_ANGLE || rel < -DISPENSER_FAN_ANGLE;
                        fan = Mth.clamp(rel, -DISPENSER_FAN_ANGLE, DISPENSER_FAN_ANGLE);
                    }
                    int dispLight = atLimit ? 0 : packedLight;
                    final float[] DL = isRaft ? new float[]{0.56f, -0.285f, -0.88f} : new float[]{0.56f, -0.34f, -0.94f};
                    final float[] DR = isRaft ? new float[]{-0.56f, -0.285f, -0.88f} : new float[]{-0.56f, -0.34f, -0.94f};
                    final float[] S   = isRaft ? new float[]{0.30f, 0.30f, 0.30f}     : new float[]{0.30f, 0.30f, 0.30f};
                    final float YAW = isRaft ? 0.0f : 0.0f;
                    final float RX = isRaft ? 0.0f : 0.0f;
                    final float RZ = isRaft ? 180.0f : 180.0f;
                    // Two copies are drawn, mirrored in x, with the same yaw and scale.
                    BoatPartRenderer.renderBlockItem(poseStack, collector, stack, dispLight, DL, YAW + fan, RZ, RX, S[0]);
                    BoatPartRenderer.renderBlockItem(poseStack, collector, stack, dispLight, DR, YAW + fan, RZ, RX, S[0]);
                } else if (i >= 2 && i <= 5 && BoatPartRenderer.isGlassBlock(stack)) {
                    BowWeaponConfig.reloadIfChanged();
                    BoatPartRenderer.renderGlass(poseStack, collector, stack, packedLight, i, isRaft);
                } else {
                    // A workstation item in slot 1 is turned a further 180°. A dropper in slot 1
                    // on a normal boat is pushed 0.1 further along z, and a lit furnace is drawn
                    // from a fixed lit block state instead of the item.
                    float riyaw = i == 1 && stack.is(ModItems.WORKSTATION_ITEM) ? yBase + 180 : yBase;
                    float[] dropperOffset = renderOffset;
                    if (i == 1 && stack.is(Items.DROPPER) && !isRaft) {
                        dropperOffset = new float[]{ renderOffset[0], renderOffset[1], renderOffset[2] + STERN_DROPPER_Z_OFFSET };
                    }
                    if (i == 1 && BoatPartRenderer.isLitFurnace(stack, boatId)) {
                        BoatPartRenderer.renderBlockState(poseStack, collector, BoatPartRenderer.LIT_FURNACE_STATE, packedLight,
                                dropperOffset, riyaw, zBase, 0f, blockScale);
                    } else {
                        BoatPartRenderer.renderBlockItem(poseStack, collector, stack, packedLight,
                                dropperOffset, riyaw, zBase, 0f, blockScale);
                    }
                }
            } else {
                float riyaw = yBase;
                float rzBase = zBase;
                float rxBase = treadTiltX;
                if (i == 0) {
                    // The shield, fishing rod and bow tools each have their own renderer and
                    // `continue`, so none of them reaches the generic dropped-item call or the
                    // side grindstone.
                    if (stack.is(Items.SHIELD)) {
                        BoatPartRenderer.renderShield(poseStack, collector, stack, packedLight);
                        spawnBowBoostParticles(poseStack, boat, boatId);
                        continue;
                    }
                    if (BowToolRenderer.isFishingRod(stack)) {
                        BowToolRenderer.renderFishingRod(poseStack, collector, stack, packedLight, boatId);
                        continue;
                    }
                    if (BowToolRenderer.isBowTool(stack)) {
                        float speed = (float) boat.getDeltaMovement().horizontalDistance();
                        BowToolRenderer.render(poseStack, collector, stack, packedLight, boatId, speed);
                        continue;
                    }
                    BowWeaponConfig.reloadIfChanged();
                    // Pick one of four poses from the quarter turn the bow roll is in
                    float br = TreadRollState.getBowRoll(boatId);
                    // The pose is chosen from the quarter turn of the absolute roll. For example,
                    // a bow roll of -200 gives deg 200 and q 2. Because deg is below 360, q ranges
                    // from 0 to 3, and q 0 uses the final branch.
                    float deg = Math.abs(br) % 360f;
                    int q = (int) (deg / 90f);
                    float[] d; float d_yRot, d_zRot, d_xRot, d_sc;
                    if (q == 1) { d = new float[]{0.175f, -0.246f, -1.2f}; d_yRot = -304.5f; d_zRot = -29f; d_xRot = -55 ; d_sc = 1.8f;}
                    else if (q == 2) { d = new float[]{0.22f, -0.08f, -1.2f}; d_yRot = 45.0f; d_zRot = 0f; d_xRot = -90.0f; d_sc = 1.8f;}
                    else if (q == 3) { d = new float[]{0.150f, 0.078f, -1.2f}; d_yRot = 57.0f; d_zRot = 33f; d_xRot = -129f; d_sc = 1.8f;}
                    else { d = new float[]{0.0f, -0.3f, -1.2f}; d_yRot = 90.0f; d_zRot = -45f; d_xRot = 0.0f; d_sc = 1.8f;}
                    BoatPartRenderer.renderDroppedItem(poseStack, collector, stack, packedLight, d, d_yRot, d_zRot, d_xRot, treadExtraY, 0f, 1f, d_sc);
                    spawnBowBoostParticles(poseStack, boat, boatId);
                    continue;
                } else if (i >= 2 && i <= 5 && stack.is(Items.ELYTRA)) {
                    BoatPartRenderer.renderElytra(poseStack, collector, stack, packedLight, i);
                    continue;
                }
                // The generic path for non-block items. Only side treads get a nonzero roll, a
                // width other than 1, and the water tilt and lift.
                BoatPartRenderer.renderDroppedItem(poseStack, collector, stack, packedLight,
                        renderOffset, riyaw, rzBase, rxBase, treadExtraY, treadRoll, treadWidth, 1f);
            }
            // Side slots that fall through to here also get a grindstone, turned 180° from the
            // slot yaw and shifted ±0.15 in x. For example, slot 3 uses yaw -90 + 180 = 90 and an
            // x offset of 0.15.
            if (i >= 2 && i <= 5) {
                float grindXRot = 270f;
                float grindXOffset = (i == 2 || i == 3) ? 0.15f : -0.15f;
                BoatPartRenderer.renderGrindstone(poseStack, collector, packedLight, renderOffset,
                        yBase + 180f, grindXRot, grindXOffset);
            }
        }

        if (TreadHelper.hasBowWeapon(boat)) {
            BowWeaponConfig.reloadIfChanged();
            BoatPartRenderer.renderHelm(poseStack, collector, packedLight);
        }

        // Both knots share one LeashAnchorConfig snapshot, which gives the front and back
        // positions.
        if (ClientBoatCache.hasLeashFront(boatId) || ClientBoatCache.hasLeashBack(boatId)) {
            LeashAnchorConfig.Snapshot snap = LeashAnchorConfig.get();
            if (ClientBoatCache.hasLeashFront(boatId)) {
                BoatPartRenderer.renderLeashKnot(poseStack, collector, packedLight, snap.front);
            }
            if (ClientBoatCache.hasLeashBack(boatId)) {
                BoatPartRenderer.renderLeashKnot(poseStack, collector, packedLight, snap.back);
            }
        }
        poseStack.popPose();
    }

    /**
     * Emits particles only when all of these hold: the boat is boosting, at least 20 ticks have
     * passed since the boost started, horizontal speed is at least 0.28, and
     * BoatPartRenderer.bumpParticleFrame allows this frame.
     */
    private static void spawnBowBoostParticles(PoseStack poseStack, AbstractBoat boat, int boatId) {
        if (!ClientBoatCache.isBoosting(boatId)) {
            return;
        }
        long boostStart = ClientBoatCache.getBoostStartTick(boatId);
        if (boat.level() == null || boat.level().getGameTime() - boostStart < 20L) {
            return;
        }
        Vec3 mv = boat.getDeltaMovement();
        // Horizontal speed only. For example, motion (0.2, y, 0.2) gives about 0.283, which
        // passes.
        if (Math.sqrt(mv.x * mv.x + mv.z * mv.z) < 0.28) {
            return;
        }
        if (!BoatPartRenderer.bumpParticleFrame()) {
            return;
        }
        // Two lines are emitted behind the boat at z -2.35, mirrored in x (±0.05), in yaw (±45°)
        // and in the last argument (±0.1).
        float dz = -2.35f;
        BoatPartRenderer.spawnParticleLine(poseStack, boat, -0.05f, -0.13f, dz, -45.0f, 0.0f, 0.0f, 1.0f, -0.1f);
        BoatPartRenderer.spawnParticleLine(poseStack, boat, 0.05f, -0.13f, dz, 45.0f, 0.0f, 0.0f, 1.0f, 0.1f);
    }
}
