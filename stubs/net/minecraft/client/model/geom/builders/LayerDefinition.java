// Stand-in for Minecraft's LayerDefinition: an unbaked model layer (part tree plus texture size).
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public class LayerDefinition {

    private final PartDefinition root;
    private final int textureWidth;
    private final int textureHeight;

    private LayerDefinition(PartDefinition root, int textureWidth, int textureHeight) {
        this.root = root;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    public static LayerDefinition create(PartDefinition root, int textureWidth, int textureHeight) {
        return new LayerDefinition(root, textureWidth, textureHeight);
    }

    public PartDefinition root() {
        return root;
    }

    public int textureWidth() {
        return textureWidth;
    }

    public int textureHeight() {
        return textureHeight;
    }

    /**
     * bakeRoot ignores the texture size here, while Minecraft's bakes cubes whose texture
     * coordinates depend on it.
     */
    public ModelPart bakeRoot() {
        return root.bake();
    }
}
