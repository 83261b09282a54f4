// Stand-in for Minecraft's SubmitNodeCollector: records every draw submit in order (what, where, how).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.RecordingVertexConsumer;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Nothing is drawn: each submit is kept as a {@link Submit} with a copy of the pose matrix it was
 * made under, so a run or a test can read what was drawn where.
 */
public class SubmitNodeCollector {

    /** Writes vertices for a custom-geometry submit. */
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    public enum Kind {
        MODEL,
        CUSTOM_GEOMETRY,
        ITEM,
        BLOCK_MODEL
    }

    /**
     * One recorded submit.
     *
     * @param what        the model, item render state or block render state drawn (null for custom geometry)
     * @param state       the render state a model was posed from (MODEL only)
     * @param pose        copy of the pose matrix at submit time
     * @param vertices    vertices written by a custom-geometry renderer (empty otherwise)
     */
    public record Submit(Kind kind, @Nullable Object what, @Nullable Object state, Matrix4f pose,
                         @Nullable RenderType renderType, int light, int overlay, int outlineColor,
                         List<RecordingVertexConsumer.Vertex> vertices) {
    }

    private final List<Submit> submits = new ArrayList<>();

    /** Poses {@code model} from {@code state} (its setupAnim) and records it. */
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType,
                                int packedLight, int packedOverlay, int outlineColor) {
        model.setupAnim(state);
        submits.add(new Submit(Kind.MODEL, model, state, new Matrix4f(poseStack.last().pose()), renderType,
                packedLight, packedOverlay, outlineColor, List.of()));
    }

    /** Runs {@code renderer} at once into a recording consumer and keeps its vertices. */
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        PoseStack.Pose pose = poseStack.last().copy();
        RecordingVertexConsumer consumer = new RecordingVertexConsumer();
        renderer.render(pose, consumer);
        submits.add(new Submit(Kind.CUSTOM_GEOMETRY, null, null, new Matrix4f(pose.pose()), renderType,
                0, 0, 0, List.copyOf(consumer.vertices())));
    }

    /** Records a resolved item (see {@link ItemStackRenderState#submit}). */
    public void submitItem(PoseStack poseStack, ItemStackRenderState item, int packedLight, int packedOverlay,
                           int outlineColor) {
        submits.add(new Submit(Kind.ITEM, item, null, new Matrix4f(poseStack.last().pose()), null,
                packedLight, packedOverlay, outlineColor, List.of()));
    }

    /** Records a resolved block model (see {@link BlockModelRenderState#submit}). */
    public void submitBlockModel(PoseStack poseStack, BlockModelRenderState block, int packedLight,
                                 int packedOverlay, int outlineColor) {
        submits.add(new Submit(Kind.BLOCK_MODEL, block, null, new Matrix4f(poseStack.last().pose()), null,
                packedLight, packedOverlay, outlineColor, List.of()));
    }

    /** Every submit so far, in order. */
    public List<Submit> submits() {
        return Collections.unmodifiableList(submits);
    }

    public void clear() {
        submits.clear();
    }
}
