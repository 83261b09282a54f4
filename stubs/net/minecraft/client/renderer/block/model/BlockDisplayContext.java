// Stand-in for Minecraft's BlockDisplayContext: the context a block model is resolved in (no options here).
package net.minecraft.client.renderer.block.model;

public final class BlockDisplayContext {

    private BlockDisplayContext() {
    }

    public static BlockDisplayContext create() {
        return new BlockDisplayContext();
    }
}
