package com.briderio.boatrefit.mixin;

import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.capability.IBoatInventory;
import com.briderio.boatrefit.client.ClientBoatCache;
import com.briderio.boatrefit.util.TreadHelper;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 1) Nitro-boosting boats and their riders never collide.
 * 2) Boats with all treads get a raised step height, reduced while they are about to run into
 *    another boat.
 */
@Mixin(Entity.class)
public abstract class EntityMixin {

    /**
     * True while this entity's collision scan is overlapping another boat's bounding box.
     * Read by the {@code maxUpStep} hook to pick the low step height instead of the high one.
     * Cleared on collide RETURN.
     */
    private static final ThreadLocal<Boolean> COLLIDING_WITH_BOAT =
            ThreadLocal.withInitial(() -> false);

    /**
     * True while executing {@code Entity.collide(Vec3)}, so the {@code onGround} override only
     * applies to collision handling.
     */
    private static final ThreadLocal<Boolean> IN_COLLIDE =
            ThreadLocal.withInitial(() -> false);

    /**
     * Covers both the boat itself and any entity riding one, so a rider is exempt whenever its
     * boat is. A missing or other-typed capability counts as not boosting.
     */
    private static boolean boatRefit$isNitroBoosting(Entity entity) {
        AbstractBoat boat = null;
        if (entity instanceof AbstractBoat b) {
            boat = b;
        } else if (entity.getVehicle() instanceof AbstractBoat b) {
            boat = b;
        }
        if (boat == null) return false;
        // Clients read the synced cache; the server reads the capability.
        if (entity.level().isClientSide()) {
            return ClientBoatCache.isBoosting(boat.getId());
        }
        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        return cap instanceof BoatInventory inv && inv.getBoostLogic().isBoosting();
    }

    /**
     * This only ever forces false. Other entities keep the vanilla result, and only this entity's
     * own boost state is checked, not the other's.
     */
    @Inject(method = "canCollideWith", at = @At("HEAD"), cancellable = true)
    private void boatRefit$nitroNoCollision(Entity other, CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity) (Object) this;
        if (boatRefit$isNitroBoosting(self)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Allow a tread boat to "step onto" obstacles:
     *  - when it's about to physically overlap another boat, only a low step (0.6) is allowed;
     *  - otherwise a high step (1.6) is allowed.
     */
    @Inject(method = "maxUpStep", at = @At("RETURN"), cancellable = true)
    private void boatRefit$treadStepUp(CallbackInfoReturnable<Float> cir) {
        Entity self = (Entity) (Object) this;
        if (!(self instanceof AbstractBoat boat)) return;
        if (!TreadHelper.hasAllTreads(boat)) return;
        cir.setReturnValue(COLLIDING_WITH_BOAT.get() ? 0.6F : 1.6F);
    }

    /**
     * While colliding in water, a boat with all treads reports itself as on ground so that
     * step-up also works from the water.
     */
    @Inject(method = "onGround", at = @At("RETURN"), cancellable = true)
    private void boatRefit$waterStepUpAssist(CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity) (Object) this;
        if (!(self instanceof AbstractBoat boat)) return;
        if (!boat.isInWater()) return;
        if (!TreadHelper.hasAllTreads(boat)) return;
        // Outside collide(), onGround keeps its vanilla value, so only step-up handling sees the
        // boat as grounded.
        if (!IN_COLLIDE.get()) return;

        cir.setReturnValue(true);
    }

    /**
     * Cache whether the box swept by this tick's movement intersects another living boat,
     * during this entity's {@link Entity#collide(Vec3)} call.
     */
    @Inject(method = "collide", at = @At("HEAD"))
    private void boatRefit$flagBoatCollision(Vec3 movement, CallbackInfoReturnable<Vec3> cir) {
        // Set before any early return so every collide() call is flagged. The RETURN hook clears
        // it.
        IN_COLLIDE.set(true);

        Entity self = (Entity) (Object) this;
        if (!(self instanceof AbstractBoat boat)) return;
        if (!TreadHelper.hasAllTreads(boat)) return;
        // With zero movement there is no sweep, and COLLIDING_WITH_BOAT keeps its initial false.
        if (movement.lengthSqr() == 0) return;

        // The box grows only along the movement; e.g. movement (0.5, 0, 0) extends max x by 0.5.
        AABB targetBox = self.getBoundingBox().expandTowards(movement);
        // getEntities excludes self. The predicate counts only living boats whose own box meets
        // the swept box.
        List<Entity> nearbyBoats = self.level().getEntities(self, targetBox,
                e -> e instanceof AbstractBoat b && b.isAlive() && b.getBoundingBox().intersects(targetBox));
        COLLIDING_WITH_BOAT.set(!nearbyBoats.isEmpty());
    }

    /** Drop the per-call flags so a stale value can't be read by the next collide / onGround call. */
    @Inject(method = "collide", at = @At("RETURN"))
    private void boatRefit$clearBoatCollisionFlag(Vec3 movement, CallbackInfoReturnable<Vec3> cir) {
        // remove() resets to the initial false rather than keeping a value per thread.
        COLLIDING_WITH_BOAT.remove();
        IN_COLLIDE.remove();
    }
}
