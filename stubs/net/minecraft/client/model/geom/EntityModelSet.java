// Stand-in for Minecraft's EntityModelSet: layer definitions by layer id, baked on request.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.object.banner.BannerFlagModel;

public class EntityModelSet {

    private final Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();

    /** Starts with the vanilla layers the mod bakes. */
    public EntityModelSet() {
        register(ModelLayers.STANDING_BANNER_FLAG, BannerFlagModel.createFlagLayer());
    }

    public void register(ModelLayerLocation location, LayerDefinition definition) {
        layers.put(location, definition);
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = layers.get(location);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.bakeRoot();
    }
}
