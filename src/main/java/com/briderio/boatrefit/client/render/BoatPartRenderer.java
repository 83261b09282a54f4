/*
 * Positions and submits the extra parts drawn on a boat: item stacks, a raw block state, and the
 * elytra and leash-knot entity models, plus a line of slash particles spawned in world space along
 * a bent arc. Each public render method pushes a pose, applies a translate, then Y/Z/X rotations
 * (the leash knot uses Y/X/Z), then a scale, taken from a config object or fixed values, and pops
 * it again. The actual drawing goes through the shared submitItem, submitBlockState or submitModel
 * helpers into the caller's SubmitNodeCollector. State shared across calls is static: the prebuilt
 * stacks and render states, two lazily baked models, and the particle frame counter.
 */
package com.briderio.boatrefit.client.render;

import com.briderio.boatrefit.client.ClientBoatCache;
import com.briderio.boatrefit.config.BedPreset;
import com.briderio.boatrefit.config.BedRenderConfig;
import com.briderio.boatrefit.config.BowToolConfig;
import com.briderio.boatrefit.config.ShieldPreset;
import com.briderio.boatrefit.config.ShieldRenderConfig;
import com.briderio.boatrefit.init.ModParticles;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

public final class BoatPartRenderer {

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private BoatPartRenderer() {}

    /* -------------------------------------------------------------------- *
     *  预创建的共享物品栈 / 方块物品栈。每帧交给 resolver 只读，不被改。       *
     * -------------------------------------------------------------------- */
    public static final ItemStack GRINDSTONE_STACK = new ItemStack(Blocks.GRINDSTONE);
    /**
     * HELM_STACK holds a lectern; like GRINDSTONE_STACK it is built once and passed by reference
     * on every frame.
     */
    public static final ItemStack HELM_STACK = new ItemStack(Blocks.LECTERN);

    /**
     * Only LIT is changed from the furnace's default state; every other property keeps its default
     * value.
     */
    public static final BlockState LIT_FURNACE_STATE =
        Blocks.FURNACE.defaultBlockState().setValue(FurnaceBlock.LIT, true);

    // 非方块物品渲染时的整体放大系数
    private static final float NON_BLOCK_ITEM_SCALE = 1.4F;
    /**
     * Height of the pivot that renderDroppedItem rolls around: it lifts by this amount, rotates,
     * then lowers by the same amount.
     */
    private static final float GROUND_LIFT = 0.175F;

    /* -------------------------------------------------------------------- *
     *  分类判定                                                             *
     * -------------------------------------------------------------------- */

    public static boolean isGlassBlock(final ItemStack stack) {
        // Matching uses only the registry path and ignores the namespace, so "red_stained_glass"
        // and "glass_pane" match while "tinted_glass" does not.
        if (stack.isEmpty()) return false;
        if (!(stack.getItem() instanceof BlockItem blockItem)) return false;
        final Block block = blockItem.getBlock();
        final String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
        return path.equals("glass") || path.endsWith("_stained_glass")
            || path.equals("glass_pane") || path.endsWith("_stained_glass_pane");
    }

    /** 仅当该船在客户端缓存中的熔炉点燃状态为 true 且物品为熔炉时返回 true。 */
    public static boolean isLitFurnace(final ItemStack stack, final int boatId) {
        // The per-boat cache is checked first, so nothing about the stack is inspected while the
        // furnace is unlit; only the exact furnace block passes, not other BlockItems.
        if (!ClientBoatCache.isFurnaceLit(boatId)) return false;
        if (!(stack.getItem() instanceof BlockItem blockItem)) return false;
        return blockItem.getBlock() == Blocks.FURNACE;
    }

    /* -------------------------------------------------------------------- *
     *  通用提交入口                                                         *
     * -------------------------------------------------------------------- */

    private static void submitItem(final PoseStack poseStack, final SubmitNodeCollector collector,
            final ItemStack stack, final ItemDisplayContext ctx, final int packedLight) {
        // Passing null selects the normal resolver lookup in the overload below.
        submitItem(poseStack, collector, stack, ctx, packedLight, null);
    }

    private static void submitItem(final PoseStack poseStack, final SubmitNodeCollector collector,
            final ItemStack stack, final ItemDisplayContext ctx, final int packedLight,
            final ItemModel overrideModel) {
        // A fresh ItemStackRenderState is filled and submitted on each call, so no render state
        // carries over between parts or frames.
        final ItemModelResolver resolver = Minecraft.getInstance().getItemModelResolver();
        final ItemStackRenderState state = new ItemStackRenderState();
        if (overrideModel == null) {
            resolver.updateForTopItem(state, stack, ctx, null, null, 0);
        } else {
            // An override model fills the state itself, bypassing the model the resolver would
            // pick for the stack, while still receiving the resolver for nested lookups.
            overrideModel.update(state, stack, resolver, ctx, null, null, 0);
        }
        state.submit(poseStack, collector, packedLight, OverlayTexture.NO_OVERLAY, 0);
    }

    private static final BlockDisplayContext DISPLAY_CONTEXT = BlockDisplayContext.create();

    private static void submitBlockState(final PoseStack poseStack, final SubmitNodeCollector collector,
            final BlockState state, final int packedLight) {
        // Same pattern as submitItem, but the model comes from a BlockState, so block properties
        // such as LIT are shown, which an ItemStack cannot carry.
        final BlockModelRenderState modelState = new BlockModelRenderState();
        BlockModelResolverProvider.get().update(modelState, state, DISPLAY_CONTEXT);
        modelState.submit(poseStack, collector, packedLight, OverlayTexture.NO_OVERLAY, 0);
    }

    /* -------------------------------------------------------------------- *
     *  物品栈渲染方法                                                       *
     * -------------------------------------------------------------------- */

    private static void applyPose(final PoseStack poseStack, final float[] offset,
            final float yRot, final float zRot, final float xRot, final float scale) {
        // Pushes without popping; every caller must call popPose after submitting. Because the
        // translate comes before the scale, the offset stays in parent units: offset (1,0,0) with
        // scale 2 still moves exactly one block.
        poseStack.pushPose();
        poseStack.translate(offset[0], offset[1], offset[2]);
        poseStack.mulPose(Axis.YP.rotateDegrees(new Matrix4f(), yRot));
        poseStack.mulPose(Axis.ZP.rotateDegrees(new Matrix4f(), zRot));
        poseStack.mulPose(Axis.XP.rotateDegrees(new Matrix4f(), xRot));
        poseStack.scale(scale, scale, scale);
    }

    /** 使用 {@link ItemDisplayContext#NONE} 渲染物品。 */
    public static void renderBlockItem(final PoseStack poseStack, final SubmitNodeCollector collector,
            final ItemStack stack, final int packedLight, final float[] offset,
            final float yRot, final float zRot, final float xRot, final float scale) {
        // Rotation order is Y, then Z, then X, each applied in the frame left by the previous one,
        // so swapping two calls changes the final orientation whenever more than one angle is
        // non-zero.
        applyPose(poseStack, offset, yRot, zRot, xRot, scale);
        submitItem(poseStack, collector, stack, ItemDisplayContext.NONE, packedLight);
        poseStack.popPose();
    }

    /** 以方块状态直接渲染方块。 */
    public static void renderBlockState(final PoseStack poseStack, final SubmitNodeCollector collector,
            final BlockState state, final int packedLight, final float[] offset,
            final float yRot, final float zRot, final float xRot, final float scale) {
        // Block models span the unit cube from the origin corner, so without the shift that
        // follows, rotations and scale would pivot on a corner instead of the block centre.
        applyPose(poseStack, offset, yRot, zRot, xRot, scale);
        // 将方块中心移到原点
        poseStack.translate(-0.5F, -0.5F, -0.5F);
        // The centring shift is applied after the scale, so it is measured in scaled units and
        // stays correct for any scale value.
        submitBlockState(poseStack, collector, state, packedLight);
        poseStack.popPose();
    }

    /**
     * 以 GROUND 上下文渲染物品，可绕抬升点做 Z 轴翻转。
     *
     * @param extraY        额外的 Y 偏移
     * @param sizeMultiplier 整体缩放倍数
     */
    public static void renderDroppedItem(final PoseStack poseStack, final SubmitNodeCollector collector,
            final ItemStack stack, final int packedLight, final float[] offset,
            final float yRot, final float zRot, final float extraXRot,
            final float extraY, final float rollAngle, final float widthScale,
            final float sizeMultiplier) {
        // extraY is added to the configured Y offset before any rotation, so it always moves
        // straight along the parent's Y axis.
        poseStack.pushPose();
        poseStack.translate(offset[0], offset[1] + extraY, offset[2]);
        poseStack.mulPose(Axis.YP.rotateDegrees(new Matrix4f(), yRot));
        poseStack.mulPose(Axis.ZP.rotateDegrees(new Matrix4f(), zRot));
        poseStack.mulPose(Axis.XP.rotateDegrees(new Matrix4f(), extraXRot));
        // Lift, roll, lower: the roll pivots about a point GROUND_LIFT above the current origin
        // instead of the origin itself.
        poseStack.translate(0, GROUND_LIFT, 0);
        // 绕 Z 轴翻转
        poseStack.mulPose(Axis.ZP.rotateDegrees(new Matrix4f(), rollAngle));
        poseStack.translate(0, -GROUND_LIFT, 0);
        // widthScale affects only Z. For example, sizeMultiplier 1 and widthScale 0.5 give scales
        // 1.4, 1.4 and 0.7.
        poseStack.scale(NON_BLOCK_ITEM_SCALE * sizeMultiplier, NON_BLOCK_ITEM_SCALE * sizeMultiplier,
                        NON_BLOCK_ITEM_SCALE * sizeMultiplier * widthScale);
        submitItem(poseStack, collector, stack, ItemDisplayContext.GROUND, packedLight);
        poseStack.popPose();
    }

    /** 按工具配置渲染弓类物品。 */
    public static void renderBowTool(final PoseStack poseStack,
            final SubmitNodeCollector collector, final ItemStack stack, final int packedLight,
            final BowToolConfig.Tool t) {
        // Delegates with a null override, so the stack's own model is resolved.
        renderBowTool(poseStack, collector, stack, packedLight, t, null);
    }

    /**
     * Same pose sequence as applyPose, but with separate per-axis scales, each multiplied by
     * NON_BLOCK_ITEM_SCALE; a tool scale of (1, 1, 0.5) becomes (1.4, 1.4, 0.7).
     */
    public static void renderBowTool(final PoseStack poseStack,
            final SubmitNodeCollector collector, final ItemStack stack, final int packedLight,
            final BowToolConfig.Tool t, final ItemModel overrideModel) {
        poseStack.pushPose();
        poseStack.translate(t.offsetX, t.offsetY, t.offsetZ);
        poseStack.mulPose(Axis.YP.rotateDegrees(new Matrix4f(), t.yRot));
        poseStack.mulPose(Axis.ZP.rotateDegrees(new Matrix4f(), t.zRot));
        poseStack.mulPose(Axis.XP.rotateDegrees(new Matrix4f(), t.xRot));
        poseStack.scale(NON_BLOCK_ITEM_SCALE * t.scaleX,
                NON_BLOCK_ITEM_SCALE * t.scaleY,
                NON_BLOCK_ITEM_SCALE * t.scaleZ);
        submitItem(poseStack, collector, stack, ItemDisplayContext.GROUND, packedLight, overrideModel);
            poseStack.popPose();
    }

    /** 护盾：姿态由 {@link ShieldPreset} 驱动。 */
    public static void renderShield(final PoseStack poseStack, final SubmitNodeCollector collector,
            final ItemStack stack, final int packedLight) {
        // The preset is fetched on each call rather than stored in this class.
        final ShieldPreset p = ShieldRenderConfig.get();
        poseStack.pushPose();
        poseStack.translate(p.offsetX(), p.offsetY(), p.offsetZ());
        poseStack.mulPose(Axis.YP.rotateDegrees(new Matrix4f(), p.yRot()));
        poseStack.mulPose(Axis.ZP.rotateDegrees(new Matrix4f(), p.zRot()));
        poseStack.mulPose(Axis.XP.rotateDegrees(new Matrix4f(), p.xRot()));
        poseStack.scale(NON_BLOCK_ITEM_SCALE * p.scaleX(),
                NON_BLOCK_ITEM_SCALE * p.scaleY(),
                NON_BLOCK_ITEM_SCALE * p.scaleZ());
        submitItem(poseStack, collector, stack, ItemDisplayContext.GROUND, packedLight);
        poseStack.popPose();
    }

    /** 床：按 {@link BedPreset} 渲染床本体，玩家坐下时再叠加同色羊毛。 */
    public static void renderBed(final PoseStack poseStack, final SubmitNodeCollector collector,
            final ItemStack stack, final int packedLight, final boolean playerSeated) {
        // The bed layer always draws with the preset's model correction; the wool layer is drawn
        // on top only while a player is seated and a matching wool item exists.
        final BedPreset p = BedRenderConfig.get();
        renderBedLayer(poseStack, collector, stack, packedLight, p.bed(), p.modelFix());
        if (!playerSeated) return;
        final ItemStack wool = woolForBed(stack);
        if (wool.isEmpty()) return;
        renderBedLayer(poseStack, collector, wool, packedLight, p.wool(), null);
    }

    /**
     * Unlike renderBlockState, the half-block shift here comes before the rotations, so rotations
     * pivot about the offset point minus half a block in each axis, not about the model centre.
     */
    private static void renderBedLayer(final PoseStack poseStack, final SubmitNodeCollector collector,
            ItemStack stack, final int packedLight, final BedPreset.Render r, final BedPreset.ModelFix fix) {
        poseStack.pushPose();
        poseStack.translate(r.offsetX(), r.offsetY(), r.offsetZ());
        poseStack.translate(-0.5F, -0.5F, -0.5F);
        poseStack.mulPose(Axis.YP.rotateDegrees(new Matrix4f(), r.yRot()));
        poseStack.mulPose(Axis.ZP.rotateDegrees(new Matrix4f(), r.zRot()));
        poseStack.mulPose(Axis.XP.rotateDegrees(new Matrix4f(), r.xRot()));
        poseStack.scale(r.scaleX(), r.scaleY(), r.scaleZ());
        // The correction is applied after the scale, so its translation is in scaled units: with
        // scaleX 2, a translateX of 0.1 moves the model 0.2 in the parent frame.
        if (fix != null && fix.enable()) {
            poseStack.translate(fix.translateX(), fix.translateY(), fix.translateZ());
            poseStack.mulPose(Axis.YP.rotateDegrees(new Matrix4f(), fix.yRot()));
            poseStack.mulPose(Axis.ZP.rotateDegrees(new Matrix4f(), fix.zRot()));
            poseStack.mulPose(Axis.XP.rotateDegrees(new Matrix4f(), fix.xRot()));
        }
        submitItem(poseStack, collector, stack, ItemDisplayContext.NONE, packedLight);
        poseStack.popPose();
    }

    /**
     * Derives the wool item by swapping the "_bed" suffix for "_wool" in the same namespace, so
     * "red_bed" maps to "red_wool".
     */
    private static ItemStack woolForBed(final ItemStack bedStack) {
        final net.minecraft.resources.Identifier id =
            BuiltInRegistries.ITEM.getKey(bedStack.getItem());
        String path = id.getPath();
        // Any item whose path does not end in "_bed" gets no wool layer.
        if (!path.endsWith("_bed")) return ItemStack.EMPTY;
        net.minecraft.world.item.Item wool = BuiltInRegistries.ITEM.get(
            net.minecraft.resources.Identifier.fromNamespaceAndPath(
                id.getNamespace(), path.substring(0, path.length() - 4) + "_wool"))
                .map(ref -> ref.value()).orElse(null);
        // A missing registry entry and an air result are both reported as EMPTY, which renderBed
        // treats as nothing to draw.
        return (wool == null || wool == Items.AIR) ? ItemStack.EMPTY : new ItemStack(wool);
    }

    /** 鞘翅与拴绳结共享的渲染状态。 */
    private static final HumanoidRenderState ELYTRA_STATE = new HumanoidRenderState();
    /**
     * A single instance with default fields is reused for every leash-knot submission; the elytra
     * state is likewise set once in the static block and never changed afterwards.
     */
    private static final EntityRenderState LEASH_KNOT_STATE = new EntityRenderState();
    static {
        // 固定鞘翅姿态：Z=-90°，X=+20°
        ELYTRA_STATE.elytraRotX = 0.34906584F;
        // Values are in radians, as the model state expects.
        ELYTRA_STATE.elytraRotZ = -1.5707964F;
        ELYTRA_STATE.elytraRotY = 0.0F;
    }
    private static final net.minecraft.resources.Identifier ELYTRA_TEXTURE =
        net.minecraft.resources.Identifier.withDefaultNamespace("textures/entity/equipment/wings/elytra.png");
    private static final net.minecraft.resources.Identifier LEASH_KNOT_TEXTURE =
        net.minecraft.resources.Identifier.withDefaultNamespace("textures/entity/lead_knot/lead_knot.png");
    /**
     * Built lazily by the getters below and cached for the rest of the session once construction
     * succeeds.
     */
    private static net.minecraft.client.model.object.equipment.ElytraModel ELYTRA_MODEL = null;
    private static net.minecraft.client.model.object.leash.LeashKnotModel LEASH_KNOT_MODEL = null;

        /**
         * The model is checked before pushPose, so the early return leaves the pose stack
         * unchanged. Each slot index gets its own wing pose from ElytraConfig.
         */
        public static void renderElytra(final PoseStack poseStack, final SubmitNodeCollector collector, final ItemStack stack,
            final int packedLight, final int slotIndex) {
        final net.minecraft.client.model.object.equipment.ElytraModel elytraModel = getElytraModel();
        if (elytraModel == null) return;

        final com.briderio.boatrefit.config.ElytraConfig.Wing wing =
            com.briderio.boatrefit.config.ElytraConfig.forSlot(slotIndex);
        poseStack.pushPose();
        poseStack.translate(wing.offsetX(), wing.offsetY(), wing.offsetZ());
        poseStack.mulPose(Axis.YP.rotateDegrees(new Matrix4f(), wing.yRot()));
        poseStack.mulPose(Axis.ZP.rotateDegrees(new Matrix4f(), wing.zRot()));
        poseStack.mulPose(Axis.XP.rotateDegrees(new Matrix4f(), wing.xRot()));
        poseStack.scale(wing.scaleX(), wing.scaleY(), wing.scaleZ());

        submitModel(collector, elytraModel, ELYTRA_STATE, poseStack, RenderTypes.entityCutout(ELYTRA_TEXTURE), packedLight);
        poseStack.popPose();
    }

    /**
     * Generic so that a model typed for a supertype of the state, such as the elytra model with a
     * HumanoidRenderState, can be submitted; the overlay is always NO_OVERLAY.
     */
    private static <S> void submitModel(SubmitNodeCollector collector, net.minecraft.client.model.Model<? super S> model,
                                         S state, PoseStack poseStack, RenderType renderType,
                                         int packedLight) {
        collector.submitModel(model, state, poseStack, renderType, packedLight, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY, 0);
    }

    /**
     * If baking throws, null is returned and the field stays null, so the next call tries again
     * instead of keeping a broken model.
     */
    private static net.minecraft.client.model.object.equipment.ElytraModel getElytraModel() {
        if (ELYTRA_MODEL == null) {
            try {
                net.minecraft.client.model.geom.builders.LayerDefinition layerDef =
                    net.minecraft.client.model.object.equipment.ElytraModel.createLayer();
                net.minecraft.client.model.geom.ModelPart root = layerDef.bakeRoot();
                ELYTRA_MODEL = new net.minecraft.client.model.object.equipment.ElytraModel(root);
            } catch (Exception e) {
                return null;
            }
        }
        return ELYTRA_MODEL;
    }

    /** 粒子线条的帧计数。 */
    private static int particleLineFrameCounter = 0;
    /**
     * The counter cycles through 0 to PARTICLE_LINE_INTERVAL - 1 and is shared by all boats
     * because it is static.
     */
    private static final int PARTICLE_LINE_INTERVAL = 6;

    public static void spawnParticleLine(final PoseStack poseStack, final AbstractBoat boat,
            final float offsetX, final float offsetY, final float offsetZ,
            final float yRot, final float zRot, final float xRot,
            final float length, final float arc) {
        // Particles go straight into the client level in world coordinates; the pose stack is not
        // used for positioning.
        Level level = Minecraft.getInstance().level;
        if (level == null) return;

        // Start position: the local X/Z offset is rotated by the boat's yaw. At yaw 0 (sin 0, cos
        // 1) the start is (boatX + offsetX, boatY - offsetY + 0.375, boatZ - offsetZ).
        double boatX = boat.getX();
        double boatY = boat.getY();
        double boatZ = boat.getZ();
        float yawRad = (float) Math.toRadians(boat.getYRot());
        float sinYaw = Mth.sin(yawRad);
        float cosYaw = Mth.cos(yawRad);

        // 由船的位置与偏移算出起点（世界坐标）
        double startX = boatX + cosYaw * offsetX + sinYaw * offsetZ;
        // offsetY is subtracted, matching the sign flip applied to the direction's Y further down,
        // so local Y runs opposite to world Y.
        double startY = boatY - offsetY + 0.375;
        double startZ = boatZ + sinYaw * offsetX - cosYaw * offsetZ;

        // 局部方向 (0,0,1) 依次绕 Y、Z、X 轴旋转
        float dx = 0, dy = 0, dz = 1;
        // Rotating about Y: with yRot 90 the forward vector (0,0,1) becomes (1,0,0).
        float ax = Mth.cos((float) Math.toRadians(yRot));
        float ay = Mth.sin((float) Math.toRadians(yRot));
        float nx = ax * dx + ay * dz;
        float nz = -ay * dx + ax * dz;
        dx = nx; dz = nz;

        // The Z rotation mixes X into Y, so a tilted line gains height before the X rotation is
        // applied.
        float bx = Mth.cos((float) Math.toRadians(zRot));
        float by = Mth.sin((float) Math.toRadians(zRot));
        nx = bx * dx - by * dy;
        float ny = by * dx + bx * dy;
        dx = nx; dy = ny;

        // The X rotation is applied last, matching the Y, Z, X order of the item poses, so
        // particle lines line up with parts posed using the same angles.
        float cx = Mth.cos((float) Math.toRadians(xRot));
        float cy = Mth.sin((float) Math.toRadians(xRot));
        ny = cx * dy - cy * dz;
        float nz2 = cy * dy + cx * dz;
        dy = ny; dz = nz2;

        // 转换到世界坐标
        float worldDx = dx * cosYaw + dz * sinYaw;
        float worldDy = -dy;
        float worldDz = dx * sinYaw - dz * cosYaw;

        // 弯曲方向：方向向量与向上向量的叉乘
        float upX = 0, upY = 1, upZ = 0;
        // Crossing the direction with world up gives a horizontal vector perpendicular to the
        // line; for direction (0,0,-1) it is (1,0,0), so the arc bows sideways.
        float axisX = worldDy * upZ - worldDz * upY;
        float axisY = worldDz * upX - worldDx * upZ;
        float axisZ = worldDx * upY - worldDy * upX;
        float axisLen = (float) Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
        // For a nearly vertical direction the cross product with up is close to zero, so a
        // fallback axis is used to avoid dividing by almost nothing in the normalisation.
        if (axisLen < 0.0001f) {
            // 方向接近竖直时改用备用轴
            axisX = 0;
            axisY = 0;
            axisZ = -worldDx;
            axisLen = (float) Math.sqrt(axisX * axisX + axisZ * axisZ);
            if (axisLen < 0.0001f) {
                axisX = 1;
                axisY = 0;
                axisZ = 0;
                axisLen = 1;
            }
        }
        // After normalisation the axis has unit length, so arcOffset is a true distance in blocks.
        axisX /= axisLen;
        axisY /= axisLen;
        axisZ /= axisLen;

        // 沿弧线生成粒子
        for (float distance = 0; distance < length + 0.5f; distance += 0.08f) {
            float t = distance / length;
            // The bulge is zero at both ends and largest at t = 0.5: with length 2 and arc 0.1,
            // the midpoint sits 0.2 blocks off the straight line.
            float arcOffset = (float) Math.sin(t * Math.PI) * arc * length;

            double px = startX + worldDx * distance + axisX * arcOffset;
            double py = startY + worldDy * distance + axisY * arcOffset;
            double pz = startZ + worldDz * distance + axisZ * arcOffset;

            level.addParticle(ModParticles.BOAT_SLASH, px, py, pz, 0, 0, 0);
        }
    }

    /** 每调用 6 次返回一次 true。 */
    public static boolean bumpParticleFrame() {
        // Starting from 0, successive calls set the counter to 1, 2, 3, 4, 5, then 0, and only the
        // call that reaches 0 returns true.
        particleLineFrameCounter = (particleLineFrameCounter + 1) % PARTICLE_LINE_INTERVAL;
        return particleLineFrameCounter == 0;
    }

    public static void renderGrindstone(final PoseStack poseStack, final SubmitNodeCollector collector,
            final int packedLight, final float[] offset, final float yRotDeg,
            final float xRotExtra, final float xOffset) {
        poseStack.pushPose();
        // The vertical position is always GRINDSTONE_Y; offset[1] is not read, while xOffset
        // shifts the part along X.
        poseStack.translate(offset[0] + xOffset, GRINDSTONE_Y, offset[2]);
        poseStack.mulPose(Axis.YP.rotateDegrees(new Matrix4f(), yRotDeg));
        poseStack.mulPose(Axis.XP.rotateDegrees(new Matrix4f(), xRotExtra));
        poseStack.scale(0.2F, 0.2F, 0.2F);
        submitItem(poseStack, collector, GRINDSTONE_STACK, ItemDisplayContext.NONE, packedLight);
        poseStack.popPose();
    }

    /**
     * A compile-time constant, so using it in renderGrindstone above its declaration is allowed.
     */
    private static final float GRINDSTONE_Y = 0.15F;

    public static void renderHelm(final PoseStack poseStack, final SubmitNodeCollector collector,
            final int packedLight) {
        poseStack.pushPose();
        // Fixed pose; of the three rotations only the 180° X turn changes the orientation.
        poseStack.translate(0.0F, -0.01F, -0.84F);
        poseStack.mulPose(Axis.YP.rotateDegrees(new Matrix4f(), 0));
        poseStack.mulPose(Axis.ZP.rotateDegrees(new Matrix4f(), 0));
        poseStack.mulPose(Axis.XP.rotateDegrees(new Matrix4f(), 180));
        poseStack.scale(0.6F, 0.6F, 0.6F);
        submitItem(poseStack, collector, HELM_STACK, ItemDisplayContext.NONE, packedLight);
        poseStack.popPose();
    }

    /** 拴绳结：按锚点配置的偏移、旋转与缩放渲染。 */
    public static void renderLeashKnot(final PoseStack poseStack, final SubmitNodeCollector collector,
            final int packedLight, final com.briderio.boatrefit.config.LeashAnchorConfig.Anchor snap) {
        poseStack.pushPose();
        poseStack.translate(snap.offsetX, snap.offsetY, snap.offsetZ);
        // Zero angles are skipped, and the order here is Y, X, Z, unlike the Y, Z, X order used by
        // the other parts, so configs written for one order will not carry over to the other.
        if (snap.yRot != 0) poseStack.mulPose(Axis.YP.rotateDegrees(new Matrix4f(), snap.yRot));
        if (snap.xRot != 0) poseStack.mulPose(Axis.XP.rotateDegrees(new Matrix4f(), snap.xRot));
        if (snap.zRot != 0) poseStack.mulPose(Axis.ZP.rotateDegrees(new Matrix4f(), snap.zRot));
        poseStack.scale(snap.scaleX, snap.scaleY, snap.scaleZ);

        // pushPose has already run, so the popPose below runs even when the model is unavailable
        // and nothing is drawn.
        net.minecraft.client.model.object.leash.LeashKnotModel knotModel = getLeashKnotModel();
        if (knotModel != null) {
            submitModel(collector, knotModel, LEASH_KNOT_STATE, poseStack,
                    net.minecraft.client.renderer.rendertype.RenderTypes.entityCutout(LEASH_KNOT_TEXTURE),
                    packedLight);
        }
        poseStack.popPose();
    }

    /**
     * Same lazy build-and-cache pattern as getElytraModel, with a retry on the next call after a
     * failure.
     */
    private static net.minecraft.client.model.object.leash.LeashKnotModel getLeashKnotModel() {
        if (LEASH_KNOT_MODEL == null) {
            try {
                net.minecraft.client.model.geom.builders.LayerDefinition layerDef =
                    net.minecraft.client.model.object.leash.LeashKnotModel.createBodyLayer();
                net.minecraft.client.model.geom.ModelPart root = layerDef.bakeRoot();
                LEASH_KNOT_MODEL = new net.minecraft.client.model.object.leash.LeashKnotModel(root);
            } catch (Exception e) {
                return null;
            }
        }
        return LEASH_KNOT_MODEL;
    }

    /** 按槽位渲染玻璃方块物品；木筏与普通船仅高度不同。 */
    public static void renderGlass(final PoseStack poseStack, final SubmitNodeCollector collector,
            final ItemStack stack, final int packedLight, final int slotIndex, boolean isRaft) {
        // Every pose value is assigned in each branch, which lets the final locals be read after
        // the switch.
        final float bOffX, bOffY, bOffZ, bYRot, bZRot, bXRot, bScaleX, bScaleY, bScaleZ;
        // Slots 2, 3 and 4 have their own poses; every other index, including 0, 1 and negative
        // values, takes the default pose.
        switch (slotIndex) {
            case 2:
                bOffX = isRaft ? 0.0F : 0.0F;
                // In each slot the raft's Y offset is exactly 0.33 lower, for example -0.8 instead
                // of -0.47 here.
                bOffY = isRaft ? -0.8F : -0.47F;
                bOffZ = isRaft ? -0.5F : -0.5F;
                bYRot = isRaft ? -90 : -90;
                bZRot = isRaft ? 0 : 0;
                bXRot = isRaft ? 0 : 0;
                bScaleX = isRaft ? 1.2F : 1.2F;
                bScaleY = isRaft ? 1.4F : 1.4F;
                bScaleZ = isRaft ? 1.5F : 1.5F;
                break;
            case 3:
                bOffX = isRaft ? 0.0F : 0.0F;
                bOffY = isRaft ? -0.94F : -0.61F;
                bOffZ = isRaft ? 0.67F : 0.67F;
                bYRot = isRaft ? -90 : -90;
                bZRot = isRaft ? 0 : 0;
                bXRot = isRaft ? 0 : 0;
                bScaleX = isRaft ? 1.3F : 1.3F;
                bScaleY = isRaft ? 1.7F : 1.7F;
                bScaleZ = isRaft ? 1.61F : 1.61F;
                break;
            case 4:
                bOffX = isRaft ? 0.0F : 0.0F;
                bOffY = isRaft ? 0.02F : 0.35F;
                bOffZ = isRaft ? -0.55F : -0.55F;
                // Slots 2 and 3 turn -90° about Y while slot 4 and the default turn +90°, so the
                // two groups face opposite ways.
                bYRot = isRaft ? 90 : 90;
                bZRot = isRaft ? 0 : 0;
                bXRot = isRaft ? 0 : 0;
                bScaleX = isRaft ? 1.3F : 1.3F;
                // A Y scale of 0.3 squashes the glass to a thin slab in slot 4 and the default
                // slot, while slots 2 and 3 stay taller at 1.4 and 1.7.
                bScaleY = isRaft ? 0.3F : 0.3F;
                bScaleZ = isRaft ? 1.72F : 1.72F;
                break;
            default:
                bOffX = isRaft ? 0.0F : 0.0F;
                bOffY = isRaft ? 0.01F : 0.34F;
                bOffZ = isRaft ? 0.71F : 0.71F;
                bYRot = isRaft ? 90 : 90;
                bZRot = isRaft ? 0 : 0;
                bXRot = isRaft ? 0 : 0;
                bScaleX = isRaft ? 1.4F : 1.4F;
                bScaleY = isRaft ? 0.3F : 0.3F;
                bScaleZ = isRaft ? 1.83F : 1.83F;
                break;
        }
        poseStack.pushPose();
        poseStack.translate(bOffX, bOffY, bOffZ);
        poseStack.mulPose(Axis.YP.rotateDegrees(new Matrix4f(), bYRot));
        poseStack.mulPose(Axis.ZP.rotateDegrees(new Matrix4f(), bZRot));
        poseStack.mulPose(Axis.XP.rotateDegrees(new Matrix4f(), bXRot));
        poseStack.scale(bScaleX, bScaleY, bScaleZ);
        // Unlike the non-block parts, no NON_BLOCK_ITEM_SCALE factor is applied; only the per-slot
        // scales take effect.
        submitItem(poseStack, collector, stack, ItemDisplayContext.NONE, packedLight);
        poseStack.popPose();
    }
}
