// Stand-in for Minecraft's BlockModelResolver: fills a block render state for a block state.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelResolver {

    private final ModelManager modelManager;

    public BlockModelResolver(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    public ModelManager modelManager() {
        return modelManager;
    }

    /**
     * Stores state and context only, unlike Minecraft, which also resolves the model.
     */
    public void update(BlockModelRenderState state, BlockState blockState, BlockDisplayContext displayContext) {
        state.blockState = blockState;
        state.displayContext = displayContext;
    }
}
