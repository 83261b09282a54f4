// Stand-in for Minecraft's BoatItem: places its boat where the player looks.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class BoatItem extends Item {

    private final EntityType<? extends AbstractBoat> entityType;

    public BoatItem(EntityType<? extends AbstractBoat> entityType, Item.Properties properties) {
        super(properties);
        this.entityType = entityType;
    }

    /** The boat goes to the block or water the player looks at, facing the player's way. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        HitResult hit = player.pick(5.0, 1.0F, true);
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResult.PASS;
        AbstractBoat boat = getBoat(level, hit, stack, player);
        // Unlike Minecraft's BoatItem, this stub spawns the boat without checking that its space
        // is free, and records no use statistic or placement game event.
        if (boat == null) return InteractionResult.FAIL;
        boat.setYRot(player.getYRot());
        if (!level.isClientSide()) {
            level.addFreshEntity(boat);
            if (!player.hasInfiniteMaterials()) stack.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

    private AbstractBoat getBoat(Level level, HitResult hit, ItemStack stack, Player player) {
        AbstractBoat boat = entityType.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        if (boat != null) {
            boat.setPos(hit.getLocation().x, hit.getLocation().y, hit.getLocation().z);
        }
        return boat;
    }
}
