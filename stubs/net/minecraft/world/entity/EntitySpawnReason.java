// Stand-in for Minecraft's EntitySpawnReason: why an entity is being created.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL,
    SPAWNER,
    BREEDING,
    EVENT,
    TRIGGERED,
    COMMAND,
    DISPENSER,
    SPAWN_ITEM_USE,
    LOAD,
    DIMENSION_TRAVEL
}
