// Stand-in for Minecraft's PositionPath: the positions an entity passed through, sent to the other side.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.world.phys.Vec3;

/** Points in order; the entity ends at the last one. */
public record PositionPath(List<Vec3> points) {

    public PositionPath {
        if (points.isEmpty()) {
            throw new IllegalArgumentException("A position path needs at least one point");
        }
        points = List.copyOf(points);
    }

    public static PositionPath of(Vec3 end) {
        return new PositionPath(List.of(end));
    }

    public Vec3 end() {
        return points.get(points.size() - 1);
    }
}
