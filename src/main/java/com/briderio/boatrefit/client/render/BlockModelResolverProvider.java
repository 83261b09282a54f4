package com.briderio.boatrefit.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.resources.model.ModelManager;

public final class BlockModelResolverProvider {

    private BlockModelResolverProvider() {
    }

    private static BlockModelResolver resolver;

    /**
     * Built on the first call from the client's model manager and reused by every later call.
     * There is no locking.
     */
    public static BlockModelResolver get() {
        if (resolver == null) {
            ModelManager modelManager = Minecraft.getInstance().getModelManager();
            resolver = new BlockModelResolver(modelManager);
        }
        return resolver;
    }
}
