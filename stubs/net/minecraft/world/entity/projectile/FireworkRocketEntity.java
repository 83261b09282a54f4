// Stand-in for Minecraft's FireworkRocketEntity: a rocket that flies by its delta movement and bursts at the end of its life.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FireworkRocketEntity extends Projectile {
    private ItemStack item = ItemStack.EMPTY;
    private int life;
    private int lifetime = 20;
    private boolean shotAtAngle;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    /** Lives 10 to 16 ticks. */
    public FireworkRocketEntity(Level level, ItemStack item, double x, double y, double z, boolean shotAtAngle) {
        this(EntityTypes.FIREWORK_ROCKET, level);
        this.item = item.copy();
        this.shotAtAngle = shotAtAngle;
        setPos(x, y, z);
        setOldPosAndRot();
        this.lifetime = 10 + getRandom().nextInt(6) + getRandom().nextInt(7);
        if (!shotAtAngle) {
            setDeltaMovement(0.0, 0.05, 0.0);
        }
    }

    public ItemStack getItem() {
        return item;
    }

    public boolean isShotAtAngle() {
        return shotAtAngle;
    }

    public int getLifetime() {
        return lifetime;
    }

    @Override
    public void tick() {
        super.tick();
        // Once life passes lifetime the server only discards the rocket in this stub, unlike
        // Minecraft, whose rocket explodes first and damages nearby entities when it carries
        // firework explosions.
        if (!isRemoved() && ++life > lifetime && !level().isClientSide()) {
            discard();
        }
    }

    @Override
    protected void onHitBlock(BlockPos pos, Vec3 location) {
        if (!level().isClientSide()) {
            discard();
        }
    }
}
