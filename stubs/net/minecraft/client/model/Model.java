// Stand-in for Minecraft's Model: a root part posed from a render state of type S (no geometry drawn).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public abstract class Model<S> {

    protected final ModelPart root;

    protected Model(ModelPart root) {
        this.root = root;
    }

    public final ModelPart root() {
        return root;
    }

    /** Poses the parts from {@code state}; this base resets every part to its initial pose. */
    public void setupAnim(S state) {
        root.resetPoseTree();
    }
}
