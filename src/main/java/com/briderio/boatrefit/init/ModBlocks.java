package com.briderio.boatrefit.init;

import com.briderio.boatrefit.block.WorkstationBlock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * 方块注册。
 */
public class ModBlocks {

    private static final Identifier WORKSTATION_ID = Identifier.fromNamespaceAndPath("boat_refit", "workstation");

    /** 工作站：朝向放置者，带 WorkstationBlockEntity。 */
    public static final WorkstationBlock WORKSTATION = Registry.register(
            BuiltInRegistries.BLOCK,
            WORKSTATION_ID,
            new WorkstationBlock(BlockBehaviour.Properties.of()
                    .setId(ResourceKey.create(Registries.BLOCK, WORKSTATION_ID))
                    .strength(2.5f))
    );

    /**
     * Empty on purpose. Calling it loads the class and registers the blocks; it must run before
     * ModBlockEntities loads.
     */
    public static void init() {
    }

    private ModBlocks() {
    }
}
