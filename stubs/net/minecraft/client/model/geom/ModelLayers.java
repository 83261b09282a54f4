// Stand-in for Minecraft's ModelLayers: the ids of the model layers the mod uses.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public final class ModelLayers {

    public static final ModelLayerLocation STANDING_BANNER_FLAG =
            new ModelLayerLocation(Identifier.withDefaultNamespace("standing_banner_flag"), "main");

    private ModelLayers() {
    }
}
