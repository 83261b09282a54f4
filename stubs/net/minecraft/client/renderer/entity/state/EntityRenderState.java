// Stand-in for Minecraft's EntityRenderState: the values of an entity taken for one frame's drawing.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EntityType;

public class EntityRenderState {

    /** One piece of the entity's ground shadow (none are computed here; the list is plain state). */
    public record ShadowPiece(double relativeX, double relativeY, double relativeZ, float alpha) {
    }

    public EntityType<?> entityType;
    public double x;
    public double y;
    public double z;
    public int outlineColor;
    /** Full bright: the stand-in computes no light. */
    public int lightCoords = 15728880;
    public final List<ShadowPiece> shadowPieces = new ArrayList<>();
}
