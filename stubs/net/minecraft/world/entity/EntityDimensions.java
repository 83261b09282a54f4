// Stand-in for Minecraft's EntityDimensions: an entity type's width and height.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/** Width (on X and Z) and height of an entity's bounding box. */
public record EntityDimensions(float width, float height, boolean fixed) {

    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    public static EntityDimensions fixed(float width, float height) {
        return new EntityDimensions(width, height, true);
    }

    /** Box standing on (x, y, z), centred on x and z. */
    public AABB makeBoundingBox(double x, double y, double z) {
        double half = width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }

    public EntityDimensions scale(float factor) {
        return fixed ? this : new EntityDimensions(width * factor, height * factor, false);
    }
}
