// Stand-in for Minecraft's PrimedTnt: lit TNT that moves by its delta movement and explodes when its fuse runs out.
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/** Falls and moves by its delta movement (with drag) while the fuse burns. */
public class PrimedTnt extends Entity {
    public static final int DEFAULT_FUSE_TIME = 80;
    public static final float EXPLOSION_POWER = 4.0F;

    private int fuse = DEFAULT_FUSE_TIME;
    @Nullable
    private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    public PrimedTnt(Level level, double x, double y, double z, @Nullable LivingEntity owner) {
        this(EntityTypes.TNT, level);
        setPos(x, y, z);
        setOldPosAndRot();
        this.owner = owner;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04;
    }

    public int getFuse() {
        return fuse;
    }

    public void setFuse(int fuse) {
        this.fuse = fuse;
    }

    @Nullable
    public LivingEntity getOwner() {
        return owner;
    }

    /** Counts the fuse down; at zero the server explodes it (power 4) and it is gone. */
    @Override
    public void tick() {
        super.tick();
        moveWithGravityAndDrag(0.98);
        int left = fuse - 1;
        setFuse(left);
        if (left <= 0) {
            discard();
            if (level() instanceof ServerLevel serverLevel) {
                serverLevel.explode(this, getX(), getY(), getZ(), EXPLOSION_POWER, Level.ExplosionInteraction.TNT);
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("fuse", fuse);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        fuse = input.getIntOr("fuse", DEFAULT_FUSE_TIME);
    }
}
