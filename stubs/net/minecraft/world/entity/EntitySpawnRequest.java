// Stand-in for Minecraft's EntitySpawnRequest: the reason an entity is created, and whether its position is to be checked.
package net.minecraft.world.entity;

/** How {@link EntityType#loadEntityRecursive} creates entities. */
public record EntitySpawnRequest(EntitySpawnReason reason, boolean checkPosition) {
}
