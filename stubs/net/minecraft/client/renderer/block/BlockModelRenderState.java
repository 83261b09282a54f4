// Stand-in for Minecraft's BlockModelRenderState: the block state (and context) a block model was resolved for.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockModelRenderState {

    @Nullable
    public BlockState blockState;
    @Nullable
    public BlockDisplayContext displayContext;

    public boolean isEmpty() {
        return blockState == null;
    }

    /** Records this block model on the collector under the current pose; an empty state draws nothing. */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight, int packedOverlay,
                       int outlineColor) {
        if (isEmpty()) {
            return;
        }
        collector.submitBlockModel(poseStack, this, packedLight, packedOverlay, outlineColor);
    }

    @Override
    public String toString() {
        return "BlockModelRenderState[" + blockState + "]";
    }
}
