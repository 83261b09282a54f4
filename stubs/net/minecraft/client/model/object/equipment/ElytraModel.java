// Stand-in for Minecraft's ElytraModel: two wing parts posed from a humanoid's elytra angles.
package net.minecraft.client.model.object.equipment;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class ElytraModel extends Model<HumanoidRenderState> {

    private final ModelPart leftWing;
    private final ModelPart rightWing;

    public ElytraModel(ModelPart root) {
        super(root);
        this.leftWing = root.getChild("left_wing");
        this.rightWing = root.getChild("right_wing");
    }

    public static LayerDefinition createLayer() {
        PartDefinition root = new PartDefinition(PartPose.ZERO);
        // These wings are bare offsets without cubes, while Minecraft's layer gives each wing a
        // textured box.
        root.addOrReplaceChild("left_wing", PartPose.offset(5.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("right_wing", PartPose.offset(-5.0F, 0.0F, 0.0F));
        return LayerDefinition.create(root, 64, 32);
    }

    /** The left wing takes the state's angles; the right wing mirrors Y and Z. */
    @Override
    public void setupAnim(HumanoidRenderState state) {
        super.setupAnim(state);
        leftWing.xRot = state.elytraRotX;
        leftWing.yRot = state.elytraRotY;
        leftWing.zRot = state.elytraRotZ;
        rightWing.xRot = state.elytraRotX;
        rightWing.yRot = -state.elytraRotY;
        rightWing.zRot = -state.elytraRotZ;
    }

    public ModelPart leftWing() {
        return leftWing;
    }

    public ModelPart rightWing() {
        return rightWing;
    }
}
