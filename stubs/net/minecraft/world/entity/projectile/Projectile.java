// Stand-in for Minecraft's Projectile: a thrown or shot entity with an owner, moving by its delta movement until it hits something.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Each tick the path of this tick's delta movement is checked: the nearest entity it meets
 * ({@link #canHitEntity}) or else the first block gets the hit ({@link #onHitEntity},
 * {@link #onHitBlock}); otherwise the projectile moves on by the full delta, and then falls by its
 * gravity ({@link #getDefaultGravity()}). No drag.
 */
public abstract class Projectile extends Entity {
    @Nullable
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.owner = owner;
    }

    @Nullable
    public Entity getOwner() {
        return owner;
    }

    /**
     * Sets the delta movement to {@code velocity} along (x, y, z), spread by up to
     * {@code inaccuracy}, and turns the projectile to face it.
     */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize();
        double spread = 0.0172275 * inaccuracy;
        dir = dir.add(triangle(spread), triangle(spread), triangle(spread));
        Vec3 movement = dir.scale(velocity);
        setDeltaMovement(movement);
        faceMovement(movement);
        setOldPosAndRot();
    }

    private double triangle(double spread) {
        return spread == 0.0 ? 0.0 : (getRandom().nextFloat() - getRandom().nextFloat()) * spread;
    }

    protected void faceMovement(Vec3 movement) {
        double horizontal = Math.sqrt(movement.x * movement.x + movement.z * movement.z);
        setYRot((float) (Math.atan2(movement.x, movement.z) * (180.0 / Math.PI)));
        setXRot((float) (Math.atan2(movement.y, horizontal) * (180.0 / Math.PI)));
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) {
            return;
        }
        Vec3 movement = getDeltaMovement();
        if (movement.lengthSqr() == 0.0) {
            return;
        }
        Vec3 from = position();
        Vec3 to = from.add(movement);
        Entity hitEntity = findHitEntity(from, to, movement);
        if (hitEntity != null) {
            onHitEntity(hitEntity);
            if (!isRemoved() && getDeltaMovement() == movement) {
                setPos(to.x, to.y, to.z);
            }
            return;
        }
        BlockHitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE, this));
        if (block.getType() == HitResult.Type.BLOCK) {
            Vec3 at = block.getLocation();
            setPos(at.x, at.y, at.z);
            onHitBlock(block.getBlockPos(), at);
            return;
        }
        setPos(to.x, to.y, to.z);
        applyGravity();
    }

    @Nullable
    private Entity findHitEntity(Vec3 from, Vec3 to, Vec3 movement) {
        List<Entity> candidates = level().getEntities(this,
                getBoundingBox().expandTowards(movement).inflate(1.0), this::canHitEntity);
        Entity nearest = null;
        double best = Double.MAX_VALUE;
        for (Entity e : candidates) {
            if (!e.getBoundingBox().inflate(0.3).intersects(getBoundingBox().expandTowards(movement))) {
                continue;
            }
            double d = e.distanceToSqr(from);
            if (d < best) {
                best = d;
                nearest = e;
            }
        }
        return nearest;
    }

    /** Living, pickable entities other than the owner (and its mount) can be hit. */
    protected boolean canHitEntity(Entity target) {
        if (!target.isPickable() || !target.isAlive() || target.isSpectator()) {
            return false;
        }
        return owner == null || (target != owner && !owner.isPassengerOfSameVehicle(target));
    }

    protected void onHitEntity(Entity target) {
        onHit();
    }

    protected void onHitBlock(BlockPos pos, Vec3 location) {
        onHit();
    }

    /** Whatever the projectile does on any hit. */
    protected void onHit() {
    }
}
