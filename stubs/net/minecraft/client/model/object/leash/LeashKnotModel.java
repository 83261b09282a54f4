// Stand-in for Minecraft's LeashKnotModel: a single knot part, not animated.
package net.minecraft.client.model.object.leash;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class LeashKnotModel extends Model<EntityRenderState> {

    private final ModelPart knot;

    public LeashKnotModel(ModelPart root) {
        super(root);
        this.knot = root.getChild("knot");
    }

    public static LayerDefinition createBodyLayer() {
        PartDefinition root = new PartDefinition(PartPose.ZERO);
        // This knot is a bare part, while Minecraft's gives it a small textured box.
        root.addOrReplaceChild("knot", PartPose.ZERO);
        return LayerDefinition.create(root, 32, 32);
    }

    public ModelPart knot() {
        return knot;
    }
}
