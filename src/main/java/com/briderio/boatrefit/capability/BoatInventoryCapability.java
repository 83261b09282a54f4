/*
 * Attaches a lazily created BoatInventory to refittable boat entities through the Fabric
 * attachment API. BOAT_INVENTORY.getCapability is the access path. It returns null for non-boats
 * and excluded boat types, and otherwise returns the boat's existing attachment or creates one
 * bound to that boat.
 */
package com.briderio.boatrefit.capability;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

/**
 * 使用 Fabric Attachment API 为船只绑定数据。
 * 每个可加装的 AbstractBoat 按需创建独立的 BoatInventory 实例。
 */
public class BoatInventoryCapability {

    /**
     * Registered with only an identifier, which in Fabric gives an attachment that is not
     * persisted with the entity.
     */
    private static final AttachmentType<BoatInventory> BOAT_INVENTORY_DATA =
            AttachmentRegistry.create(
                    Identifier.fromNamespaceAndPath("boat_refit", "boat_inventory")
            );

    public static final BoatInventoryAccess BOAT_INVENTORY = new BoatInventoryAccess();

    public static final class BoatInventoryAccess {
        public IBoatInventory getCapability(Entity entity, Void context) {
            if (entity instanceof AbstractBoat boat) {
                // 仅为以 "boat" 或 "raft" 结尾的船只类型创建库存，排除 chest_boat/chest_raft
                if (!isRefittableBoatType(boat.getType())) return null;
                // getAttachedOrCreate runs the supplier only when no attachment exists, so each
                // boat keeps one BoatInventory across calls.
                return boat.getAttachedOrCreate(BOAT_INVENTORY_DATA, () -> new BoatInventory(boat));
            }
            return null;
        }

        private BoatInventoryAccess() {
        }
    }

    /**
     * 判断船只类型是否可被加装模块。
     * 以 "boat" 或 "raft" 结尾且不包含 "chest"，排除 chest_boat/chest_raft 等预设储物船。
     */
    private static boolean isRefittableBoatType(EntityType<?> type) {
        // Example: oak_boat and bamboo_raft pass. oak_chest_boat ends in boat but contains chest,
        // so it is rejected.
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        if (id == null) return false;
        String path = id.getPath();
        return (path.endsWith("boat") || path.endsWith("raft")) && !path.contains("chest");
    }

    public static void init() {
        // Fabric: Attachment API is automatically registered via AttachmentRegistry
    }

    private BoatInventoryCapability() {
    }
}
