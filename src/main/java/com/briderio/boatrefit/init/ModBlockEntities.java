/*
 * Registers the block entity type for the workstation block under boat_refit:workstation when the
 * class loads; the type is valid only for ModBlocks.WORKSTATION.
 */
package com.briderio.boatrefit.init;

import com.briderio.boatrefit.block.entity.WorkstationBlockEntity;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ModBlockEntities {

    public static final BlockEntityType<WorkstationBlockEntity> WORKSTATION_BE =
            Registry.register(
                    BuiltInRegistries.BLOCK_ENTITY_TYPE,
                    Identifier.fromNamespaceAndPath("boat_refit", "workstation"),
                    new BlockEntityType<>(WorkstationBlockEntity::new, Set.of(ModBlocks.WORKSTATION))
            );

    /**
     * Its body is empty; calling it loads the class, which runs the static registration above.
     */
    public static void init() {
    }

    private ModBlockEntities() {
    }
}
