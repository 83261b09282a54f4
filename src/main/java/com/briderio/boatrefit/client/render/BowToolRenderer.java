/*
 * Picks a pose, and for fishing rods a model, for the item shown on a boat's bow, then passes them
 * to BoatPartRenderer.renderBowTool. isBowTool and isFishingRod classify a stack. renderFishingRod
 * reads FishingRodConfig and the boat's fishing flag in ClientBoatCache. render reads
 * BowToolConfig, the horizontal speed and the bow roll from TreadRollState. The class keeps no
 * state of its own, so config snapshots are read again on every call.
 */
package com.briderio.boatrefit.client.render;

import com.briderio.boatrefit.client.ClientBoatCache;
import com.briderio.boatrefit.client.TreadRollState;
import com.briderio.boatrefit.config.BowToolConfig;
import com.briderio.boatrefit.config.FishingRodConfig;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;

/**
 * 船头工具渲染。斧、锄、重锤按 {@link BowToolConfig} 的姿态渲染；钓鱼竿分收杆 rod / 抛竿 rodCast 两种姿态，
 * 抛竿时改用 {@link #CAST_MODEL_ID} 对应的模型。
 */
public final class BowToolRenderer {
    private BowToolRenderer() {}

    /**
     * Maps each roll quadrant 0 to 3 to the same index in the tools array, so BowToolConfig must
     * hold at least four poses.
     */
    private static final int[] PHASE_TO_INDEX = {0, 1, 2, 3};

    private static final float STATIC_SPEED = 0.02f;

    private static final Identifier CAST_MODEL_ID =
            Identifier.fromNamespaceAndPath("boat_refit", "fishing_rod_cast");

    /**
     * Null and empty stacks are rejected before the tag checks; any item tagged as an axe or a hoe
     * counts, and so does any MaceItem.
     */
    public static boolean isBowTool(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        return stack.is(ItemTags.AXES) || stack.is(ItemTags.HOES) || stack.getItem() instanceof MaceItem;
    }

    public static boolean isFishingRod(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.getItem() instanceof FishingRodItem;
    }

    /**
     * 钓鱼竿渲染：船在 ClientBoatCache 中处于钓鱼状态时用 rodCast 姿态和抛竿模型，否则用 rod 姿态和物品自身模型。
     */
    public static void renderFishingRod(PoseStack poseStack, SubmitNodeCollector collector,
                                         ItemStack stack, int packedLight, int boatId) {
        FishingRodConfig.Snapshot snap = FishingRodConfig.get();
        boolean casting = ClientBoatCache.isFishing(boatId);
        FishingRodConfig.Tool t = casting ? snap.rodCast : snap.rod;
        // The FishingRodConfig.Tool values are copied into a BowToolConfig.Tool so both tool kinds
        // share one render path; the rotation arguments follow the constructor's yRot, zRot, xRot
        // order.
        BowToolConfig.Tool params = new BowToolConfig.Tool(
                t.offsetX, t.offsetY, t.offsetZ,
                t.yRot, t.zRot, t.xRot,
                t.scaleX, t.scaleY, t.scaleZ
        );
        ItemModel castModel = casting
                ? Minecraft.getInstance().getModelManager().getItemModel(CAST_MODEL_ID)
                : null;
        BoatPartRenderer.renderBowTool(poseStack, collector, stack, packedLight, params, castModel);
    }

    /**
     * 斧/锄/锤渲染。showAll 时同时画出全部姿态；水平速度低于 {@link #STATIC_SPEED} 时固定用 tools[0]；
     * 否则按 bowRoll 所在的 90° 象限（phase = |roll| % 360° / 90°）经 PHASE_TO_INDEX 选姿态。
     */
    public static void render(PoseStack poseStack, SubmitNodeCollector collector,
                               ItemStack axeStack, int packedLight, int boatId, float hSpeed) {
        BowToolConfig.Snapshot snap = BowToolConfig.get();
        if (snap.showAll) {
            for (BowToolConfig.Tool t : snap.tools) {
                BoatPartRenderer.renderBowTool(poseStack, collector, axeStack, packedLight, t);
            }
            return;
        }
        if (hSpeed < STATIC_SPEED) {
            BoatPartRenderer.renderBowTool(poseStack, collector, axeStack, packedLight, snap.tools[0]);
            return;
        }
        float bowRoll = TreadRollState.getBowRoll(boatId);
        // Abs and modulo keep phase in 0 to 3 for any finite roll. For example, a roll of -200
        // gives 200 % 360 = 200, then 200 / 90 = 2.22, so phase 2; a roll of 450 gives 90, so
        // phase 1.
        int phase = (int)(Math.abs(bowRoll) % 360.0f / 90.0f);
        int index = PHASE_TO_INDEX[phase];
        BoatPartRenderer.renderBowTool(poseStack, collector, axeStack, packedLight, snap.tools[index]);
    }
}
