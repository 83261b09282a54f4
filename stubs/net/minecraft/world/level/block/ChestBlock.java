// Stand-in for Minecraft's ChestBlock: a chest (also the trapped chest), facing a horizontal direction.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public class ChestBlock extends HorizontalDirectionalBlock {
    public ChestBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }
}
