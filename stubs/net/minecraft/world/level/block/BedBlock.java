// Stand-in for Minecraft's BedBlock: a bed, facing a horizontal direction.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public class BedBlock extends HorizontalDirectionalBlock {
    public BedBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }
}
