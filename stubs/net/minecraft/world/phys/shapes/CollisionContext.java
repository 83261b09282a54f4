// Stand-in for Minecraft's CollisionContext: who a shape query is for (an entity, or nobody).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** The entity a shape is asked for, if any. */
public interface CollisionContext {

    /** The entity, or null for an empty context. */
    Entity getEntity();

    static CollisionContext empty() {
        return () -> null;
    }

    static CollisionContext of(Entity entity) {
        return () -> entity;
    }
}
