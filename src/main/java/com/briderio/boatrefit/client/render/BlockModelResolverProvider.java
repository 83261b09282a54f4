/*
 * Lazily builds one BlockModelResolver from the client model manager on the first call and returns
 * that same instance on every later call.
 */
package com.briderio.boatrefit.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockModelResolver;

public final class BlockModelResolverProvider {

    private BlockModelResolverProvider() {
    }

    private static BlockModelResolver resolver;

    public static BlockModelResolver get() {
        if (resolver == null) {
            resolver = new BlockModelResolver(Minecraft.getInstance().getModelManager());
        }
        return resolver;
    }
}
