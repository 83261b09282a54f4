// Stand-in for Minecraft's BannerFlagModel: the banner's flag part, swung by an angle (radians).
package net.minecraft.client.model.object.banner;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public class BannerFlagModel extends Model<Float> {

    private final ModelPart flag;

    public BannerFlagModel(ModelPart root) {
        super(root);
        this.flag = root.getChild("flag");
    }

    public static LayerDefinition createFlagLayer() {
        PartDefinition root = new PartDefinition(PartPose.ZERO);
        root.addOrReplaceChild("flag", PartPose.ZERO);
        return LayerDefinition.create(root, 64, 64);
    }

    /** Swings the flag about X by {@code angle} radians. */
    @Override
    public void setupAnim(Float angle) {
        super.setupAnim(angle);
        flag.xRot = angle;
    }

    public ModelPart flag() {
        return flag;
    }
}
