/*
 * Extends vanilla boat behaviour for every boat except chest boats. For chest boats
 * boatRefit$refittableBoat returns null, and each hook then returns early. Upgrade state comes
 * from ClientBoatCache on the client and from the BoatInventory capability on the server, chosen
 * by level().isClientSide(). Full treads change the reported status and the land friction. Full
 * glass forces water handling and sets vertical speed from the submerge direction. Full elytra
 * with an active boost cancels both controlBoat and floatBoat and writes the motion directly,
 * while a furnace boost only adds thrust after controlBoat. Bed boats limit boarding and set the
 * rider's seat. The inventory is stored in entity save data under "boat_refit_inventory".
 */
package com.briderio.boatrefit.mixin;

import com.briderio.boatrefit.capability.BoatBedLogic;
import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.capability.IBoatInventory;
import com.briderio.boatrefit.client.ClientBoatCache;
import com.briderio.boatrefit.config.BedPreset;
import com.briderio.boatrefit.config.BedRenderConfig;
import com.briderio.boatrefit.event.BoatInteractionHandler;
import com.briderio.boatrefit.event.BoatTickHandler;
import com.briderio.boatrefit.util.BoatWaterDetect;
import com.briderio.boatrefit.util.TreadHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.boat.AbstractChestBoat;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Core behavioral Mixin for AbstractBoat.
 *
 * Applies to boats that are not chest boats: treads, glass, elytra flight,
 * furnace boost, bed boats and inventory persistence.
 */
@Mixin(AbstractBoat.class)
public abstract class BoatMixin {

    /**
     * These shadow vanilla's private fields, so writing them changes the state vanilla itself uses
     * for the rest of the current call.
     */
    @Shadow private float landFriction;
    @Shadow private AbstractBoat.Status status;
    @Shadow private float outOfControlTicks;

    /**
     * During a tread landing the hull bottom is pulled toward this depth below the water surface.
     * LANDING_LERP_FACTOR is the share of the remaining gap closed each tick.
     */
    private static final double BOAT_DRAFT = 0.35;
    private static final double LANDING_LERP_FACTOR = 0.35;

    // — Elytra flight constants
    private static final float ELYTRA_PITCH_RATE = 2.0f;
    /**
     * Pitch is limited to this many degrees up or down. At 2 degrees per tick it takes 30 ticks to
     * go from level to full pitch.
     */
    private static final float ELYTRA_MAX_PITCH = 60f;
    /**
     * These are added to, or subtracted from, the vertical velocity each tick the pitch key is
     * held. High power multiplies both by 1.5.
     */
    private static final float ELYTRA_THRUST_ASCEND = 0.23f;
    private static final float ELYTRA_THRUST_DESCEND = 0.07f;
    /**
     * Horizontal speed is set fresh each tick from this value, not added up. High power raises it
     * to 2.25.
     */
    private static final float ELYTRA_BASE_SPEED = 1.5f;
    /**
     * The boat turns this many degrees of yaw per tick while a turn key is held.
     */
    private static final float ELYTRA_TURN_RATE = 3f;

    // Stern passenger seat offsets
    private static final double STERN_PASSENGER_Y_OFFSET = 0.8;
    /**
     * Applied along the boat's facing in boatRefit$sternPassengerSeat. The negative value moves
     * the seat backward, and the 0.8 Y offset raises it.
     */
    private static final double STERN_PASSENGER_Z_OFFSET = -0.3;

    /**
     * Returns this boat, or null for chest boats, which are not handled here.
     */
    @Unique
    private AbstractBoat boatRefit$refittableBoat() {
        // The double cast through Object is needed because the mixin class is not an AbstractBoat
        // at compile time.
        return (Object) this instanceof AbstractChestBoat ? null : (AbstractBoat) (Object) this;
    }

    /**
     * Only boatRefit$waterAntiSink uses this. A boat counts as amphibious with either a full set
     * of treads or a full set of glass.
     */
    private static boolean boatRefit$isAmphibious(AbstractBoat boat) {
        return TreadHelper.hasAllTreads(boat) || TreadHelper.hasAllGlass(boat);
    }

    /**
     * Full treads: reports ON_LAND while in water and IN_WATER while over water.
     */
    @Inject(method = "getStatus", at = @At("HEAD"), cancellable = true)
    private void boatRefit$amphibiousStatus(CallbackInfoReturnable<AbstractBoat.Status> cir) {
        AbstractBoat boat = boatRefit$refittableBoat();
        if (boat == null || !TreadHelper.hasAllTreads(boat)) return;

        // The in-water check comes first, so a floating tread boat gets land handling. In any
        // other position the vanilla status logic runs unchanged.
        if (boat.isInWater()) {
            cir.setReturnValue(AbstractBoat.Status.ON_LAND);
        } else if (BoatWaterDetect.isOverWater(boat)) {
            cir.setReturnValue(AbstractBoat.Status.IN_WATER);
        }
    }

    /**
     * Boards the player with forced riding instead of the vanilla interaction, while a seat is
     * free.
     */
    @Inject(method = "interact", at = @At("HEAD"), cancellable = true)
    private void boatRefit$forceBoard(Player player, InteractionHand hand, Vec3 hitVec,
                                      CallbackInfoReturnable<InteractionResult> cir) {
        // Players who are already riding something get vanilla interaction.
        if (player.isPassenger()) return;
        AbstractBoat boat = boatRefit$refittableBoat();
        if (boat == null) return;

        // The server forces the mount and returns CONSUME only if a seat was free and riding
        // started; otherwise it returns PASS. The client always answers SUCCESS, so the server
        // alone decides whether boarding happens.
        if (!boat.level().isClientSide()) {
            cir.setReturnValue(BoatInteractionHandler.hasFreeSeat(boat) && player.startRiding(boat, true, true)
                    ? InteractionResult.CONSUME : InteractionResult.PASS);
        } else {
            cir.setReturnValue(InteractionResult.SUCCESS);
        }
    }

    /**
     * Pre and post tick handlers bracket the whole vanilla tick, so the post handler sees the
     * motion vanilla has just applied.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void boatRefit$tickPre(CallbackInfo ci) {
        AbstractBoat boat = boatRefit$refittableBoat();
        if (boat != null) BoatTickHandler.onBoatTickPre(boat);
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void boatRefit$tickPost(CallbackInfo ci) {
        AbstractBoat boat = boatRefit$refittableBoat();
        if (boat == null) return;
        BoatTickHandler.onBoatTickPost(boat);
        // Full glass: reset the out-of-control counter
        if (TreadHelper.hasAllGlass(boat)) {
            // Clearing the counter after every vanilla tick stops it from building up over ticks,
            // even while the glass boat is submerged.
            outOfControlTicks = 0f;
        }
    }

    /**
     * Runs before vanilla floatBoat: skips it entirely during elytra flight,
     * raises landFriction on land for full treads, and forces IN_WATER for
     * full glass boats in water.
     */
    @Inject(method = "floatBoat", at = @At("HEAD"), cancellable = true)
    private void boatRefit$amphibiousLandSpeed(CallbackInfo ci) {
        AbstractBoat boat = boatRefit$refittableBoat();
        if (boat == null) return;

        // — Elytra flight: completely bypasses vanilla physics
        if (boatRefit$isElytraFlying(boat)) {
            // Cancelling skips all vanilla buoyancy, gravity and friction, so
            // boatRefit$elytraFlight alone sets the velocity.
            ci.cancel();
            return;
        }

        // status is the value vanilla worked out earlier in the tick. floatBoat multiplies motion
        // by landFriction on land, so 0.9 means the boat loses only 10% of its speed per tick.
        if (status == AbstractBoat.Status.ON_LAND && TreadHelper.hasAllTreads(boat)) {
            landFriction = 0.9f;
        }

        // Full glass: in water always counts as IN_WATER
        if (TreadHelper.hasAllGlass(boat) && boat.isInWater()
                && status != AbstractBoat.Status.IN_WATER) {
            // Writing the shadow field at HEAD makes the rest of this floatBoat call apply water
            // handling.
            status = AbstractBoat.Status.IN_WATER;
        }
    }

    /** Elytra flight requires full elytra and an active boost. */
    private boolean boatRefit$isElytraFlying(AbstractBoat boat) {
        if (!TreadHelper.hasAllElytra(boat)) return false;
        if (boat.level().isClientSide()) {
            // The client has no capability data, so it relies on the synced boost flag for this
            // entity id.
            return ClientBoatCache.isBoosting(boat.getId());
        }
        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        return cap instanceof BoatInventory inv && inv.getBoostLogic().isBoosting();
    }

    /**
     * Anti-sink for amphibious boats in water: glass boats move vertically by their
     * submerge direction; tread boats hold vertical speed at 0, except while jumping
     * or easing to the water surface after landing on the client.
     */
    @Inject(method = "floatBoat", at = @At("TAIL"))
    private void boatRefit$waterAntiSink(CallbackInfo ci) {
        AbstractBoat boat = boatRefit$refittableBoat();
        if (boat == null) return;
        if (!boat.isInWater()) return;
        if (!boatRefit$isAmphibious(boat)) return;

        Vec3 movement = boat.getDeltaMovement();

        // — Full glass: dive/rise inside water controlled by submerge direction
        if (TreadHelper.hasAllGlass(boat)) {
            // A dir of 1 dives at 0.15 per tick and 2 rises at 0.15; any other value, or a missing
            // capability, holds the depth. Horizontal speed is kept.
            byte dir = 0;
            IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
            if (cap instanceof BoatInventory inv) dir = inv.getSubmergeDirection();
            double yVel = dir == 1 ? -0.15 : dir == 2 ? 0.15 : 0.0;
            boat.setDeltaMovement(movement.x, yVel, movement.z);
            // Returning here gives glass priority over treads when a boat has both.
            return;
        }

        // — Tread-only mode (no glass)
        boolean client = boat.level().isClientSide();
        int boatId = boat.getId();

        // During a tread jump the vertical speed vanilla computed is kept, so the jump arc is not
        // flattened.
        if (client && ClientBoatCache.isTreadJumping(boatId)) return;

        // Example: surface 63.0 and hull minY 62.0 give a target of 62.65, so dy = 0.65 × 0.35 =
        // 0.2275 upward this tick, shrinking as the gap closes. If the surface cannot be found
        // (NaN), vanilla's vertical speed is kept.
        if (client && ClientBoatCache.getTreadLanding(boatId) > 0) {
            double surface = BoatWaterDetect.getWaterSurfaceY(boat);
            if (!Double.isNaN(surface)) {
                double targetMinY = surface - BOAT_DRAFT;
                double dy = (targetMinY - boat.getBoundingBox().minY) * LANDING_LERP_FACTOR;
                boat.setDeltaMovement(movement.x, dy, movement.z);
            }
            return;
        }

        // This covers the server, and the client outside a jump or landing. Zero vertical speed
        // means the tread boat neither sinks nor bobs in water.
        boat.setDeltaMovement(movement.x, 0, movement.z);
    }

    /**
     * Furnace boost: adds forward thrust after vanilla controlBoat.
     * The client reads ClientBoatCache, the server reads the capability.
     */
    @Inject(method = "controlBoat", at = @At("TAIL"))
    private void boatRefit$furnaceNitroBoost(CallbackInfo ci) {
        AbstractBoat boat = boatRefit$refittableBoat();
        if (boat == null) return;

        // This is the same side-dependent read as in boatRefit$elytraFlightHead.
        boolean boosting, highPower;
        if (boat.level().isClientSide()) {
            boosting = ClientBoatCache.isBoosting(boat.getId());
            highPower = ClientBoatCache.isHighPower(boat.getId());
        } else {
            IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
            boosting = cap instanceof BoatInventory inv && inv.getBoostLogic().isBoosting();
            highPower = cap instanceof BoatInventory inv && inv.getBoostLogic().isHighPower();
        }

        if (!boosting) return;
        // Elytra boats are driven by the flight logic instead
        if (TreadHelper.hasAllElytra(boat)) return;

        // Thrust points along the boat's facing. At yaw 0 it adds (0, 0, 0.04), moving toward +Z.
        // At yaw 90 it adds (-0.04, 0, 0). High power gives 0.06.
        float yaw = boat.getYRot();
        float thrust = 0.04f * (highPower ? 1.5f : 1f);
        boat.setDeltaMovement(
                boat.getDeltaMovement().add(
                        Mth.sin(-yaw * Mth.DEG_TO_RAD) * thrust,
                        0,
                        Mth.cos(yaw * Mth.DEG_TO_RAD) * thrust
                )
        );
    }

    // — Elytra flight: replaces controlBoat while boosting
    @Inject(method = "controlBoat", at = @At("HEAD"), cancellable = true)
    private void boatRefit$elytraFlightHead(CallbackInfo ci) {
        // This needs full elytra and an active boost. Otherwise vanilla controlBoat runs normally.
        AbstractBoat boat = boatRefit$refittableBoat();
        if (boat == null || !TreadHelper.hasAllElytra(boat)) return;

        boolean boosting, highPower;
        if (boat.level().isClientSide()) {
            boosting = ClientBoatCache.isBoosting(boat.getId());
            highPower = ClientBoatCache.isHighPower(boat.getId());
        } else {
            IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
            boosting = cap instanceof BoatInventory inv && inv.getBoostLogic().isBoosting();
            highPower = cap instanceof BoatInventory inv && inv.getBoostLogic().isHighPower();
        }
        if (!boosting) return;

        // Cancelling drops vanilla paddle steering for this tick. The flight method below becomes
        // the only source of control.
        ci.cancel();
        boatRefit$elytraFlight(boat, highPower);
    }

    /**
     * Runs once per controlBoat call on each side. It reads input, moves the stored pitch one
     * step, turns the yaw, then replaces the boat's velocity and tilt.
     */
    private void boatRefit$elytraFlight(AbstractBoat boat, boolean highPower) {
        Entity controller = boat.getControllingPassenger();
        // getControllingPassenger also returns null while BoatLeashControlMixin locks the boat, so
        // a locked elytra boat gets no flight update.
        if (controller == null) return;

        // Input source: server inventory, client cache
        int boatId = boat.getId();
        boolean clientSide = boat.level().isClientSide();

        // Takeoff grace period: within 10 ticks of the boost start
        boolean takeoffBoost;
        if (clientSide) {
            long startTick = ClientBoatCache.getBoostStartTick(boatId);
            // A start tick of 0 means no recorded boost. Example: game time 1005 with start 1000
            // gives 5 < 10, so the grace period applies.
            takeoffBoost = startTick > 0 && (boat.level().getGameTime() - startTick) < 10;
        } else {
            IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
            takeoffBoost = cap instanceof BoatInventory inv && inv.getBoostLogic().isWithinTakeoffGrace();
        }

        byte pitchDir;
        float currentPitch;
        byte turnDir;

        if (clientSide) {
            pitchDir = ClientBoatCache.getElytraPitchDir(boatId);
            currentPitch = ClientBoatCache.getElytraPitch(boatId);
            turnDir = ClientBoatCache.getElytraTurnDir(boatId);
        } else {
            IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
            if (cap instanceof BoatInventory inv) {
                pitchDir = inv.getElytraPitchDir();
                currentPitch = inv.getElytraPitch();
                turnDir = inv.getElytraTurnDir();
            } else {
                // Without a capability the server treats the boat as level, with no pitch or turn
                // input.
                pitchDir = 0; currentPitch = 0; turnDir = 0;
            }
        }

        // Takeoff grace period coerces pitchDir=1 (ascending)
        if (takeoffBoost) {
            pitchDir = 1;
        }

        // Pitch change, returning to level when there is no input
        if (pitchDir == 1) {
            // Example: pitch 59 plus 2 is capped at 60. With no input, a pitch of 1 goes to
            // max(-1, 0) = 0, so it settles at level without overshooting.
            currentPitch = Math.min(currentPitch + ELYTRA_PITCH_RATE, ELYTRA_MAX_PITCH);
        } else if (pitchDir == 2) {
            currentPitch = Math.max(currentPitch - ELYTRA_PITCH_RATE, -ELYTRA_MAX_PITCH);
        } else if (currentPitch > 0) {
            currentPitch = Math.max(currentPitch - ELYTRA_PITCH_RATE, 0);
        } else if (currentPitch < 0) {
            currentPitch = Math.min(currentPitch + ELYTRA_PITCH_RATE, 0);
        }

        // Write back pitch
        if (clientSide) {
            // Each side stores its own pitch, and the next tick continues from the value written
            // here.
            ClientBoatCache.setElytraPitch(boatId, currentPitch);
        } else {
            IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
            if (cap instanceof BoatInventory inv) {
                inv.setElytraPitch(currentPitch);
            }
        }

        // Yaw calculation
        float yaw = boat.getYRot();
        // Turn direction 1 lowers yaw by 3 degrees per tick and 2 raises it. The new yaw is
        // applied before the flight direction is worked out.
        if (turnDir == 1) yaw -= ELYTRA_TURN_RATE;
        else if (turnDir == 2) yaw += ELYTRA_TURN_RATE;
        boat.setYRot(yaw);

        // Flight direction
        float pitchRad = currentPitch * Mth.DEG_TO_RAD;
        float yawRad = yaw * Mth.DEG_TO_RAD;
        // The horizontal direction is scaled by cos(pitch). At 60 degrees of pitch cos is 0.5, so
        // horizontal speed halves. Pitch changes vertical motion only through the thrust below.
        double dirX = -Math.sin(yawRad) * Math.cos(pitchRad);
        double dirZ = Math.cos(yawRad) * Math.cos(pitchRad);

        // Vertical thrust
        Vec3 vel = boat.getDeltaMovement();
        float thrust;
        if (pitchDir == 2) thrust = ELYTRA_THRUST_DESCEND;
        else thrust = ELYTRA_THRUST_ASCEND;
        thrust *= (highPower ? 1.5f : 1f);
        if (takeoffBoost) thrust *= 1.0f;

        double velY = vel.y;
        // Example: vel.y 0, ascending at normal power: 0 + 0.23 − 0.08 = 0.15, then × 0.98 =
        // 0.147.
        if (pitchDir == 1) velY += thrust;
        else if (pitchDir == 2) velY -= thrust;

        float baseSpeed = ELYTRA_BASE_SPEED * (highPower ? 1.5f : 1f);
        // Example: yaw 0, pitch 0, normal power gives velZ = 1.5, and 1.485 after drag.
        double velX = dirX * baseSpeed;
        double velZ = dirZ * baseSpeed;

        // Lift off from water or ground
        if (boat.isInWater() || boat.onGround()) {
            // On water or ground the upward speed is at least 0.24 before gravity. That leaves
            // 0.16 × 0.98 ≈ 0.157, enough to lift off.
            velY = Math.max(velY, 0.24);
        }
        velY -= 0.08; // gravity

        // Level flight in the air: cancel gravity and damp vertical speed
        if (pitchDir == 0 && !boat.isInWater() && !boat.onGround()) {
            // Example: vel.y 0.1 in level flight: −0.08 + 0.08 = 0.1, halved to 0.05, then × 0.98
            // = 0.049. Vertical drift therefore decays toward 0.
            velY += 0.08;
            velY *= 0.5;
        }

        // Light drag is applied to all three axes after the velocity has been worked out.
        velX *= 0.99;
        velY *= 0.98;
        velZ *= 0.99;

        boat.setDeltaMovement(velX, velY, velZ);

        // Leave the ground
        if (boat.onGround()) boat.setOnGround(false);

        // Tilt the boat by half the flight pitch
        boat.setXRot(currentPitch * 0.5f);
    }

    /** Bed boats: allow only 1 passenger. */
    @Inject(method = "getMaxPassengers", at = @At("HEAD"), cancellable = true)
    private void boatRefit$bedSingleSeat(CallbackInfoReturnable<Integer> cir) {
        AbstractBoat boat = boatRefit$refittableBoat();
        if (boat == null) return;
        if (BoatBedLogic.isBedBoat(boat)) {
            // Vanilla's seat count is replaced only for bed boats.
            cir.setReturnValue(1);
        }
    }

    /** Bed boats: only a player may board, and only while the boat is empty. */
    @Inject(method = "canAddPassenger", at = @At("HEAD"), cancellable = true)
    private void boatRefit$bedPlayerOnly(Entity passenger, CallbackInfoReturnable<Boolean> cir) {
        AbstractBoat boat = boatRefit$refittableBoat();
        if (boat == null || !BoatBedLogic.isBedBoat(boat)) return;
        // Both rules apply together: a non-player is refused, and so is a second player while
        // someone is aboard.
        cir.setReturnValue(passenger instanceof Player && boat.getPassengers().isEmpty());
    }

    /**
     * Bed boats: player seat from the bed config, rotated with the boat yaw.
     * Other boats: non-pilot passengers move up and back when the stern slot is filled.
     */
    @Inject(method = "getPassengerAttachmentPoint", at = @At("RETURN"), cancellable = true)
    private void boatRefit$sternPassengerSeat(Entity passenger, EntityDimensions dimensions, float partialTick,
                                              CallbackInfoReturnable<Vec3> cir) {
        AbstractBoat boat = boatRefit$refittableBoat();
        if (boat == null) return;
        if (BoatBedLogic.isBedBoat(boat)) {
            // Bed boats use the configured seat offset
            BedPreset.Seat seat = BedRenderConfig.get().seat();
            // Config offsets are in boat space and are rotated by the yaw. At yaw 0 the result is
            // (offsetX, −offsetY, −offsetZ). At yaw 90 it is (offsetZ, −offsetY, offsetX). The
            // vanilla point is replaced entirely.
            float yawRad = boat.getYRot() * Mth.DEG_TO_RAD;
            float sin = Mth.sin(yawRad);
            float cos = Mth.cos(yawRad);
            cir.setReturnValue(new Vec3(
                    seat.offsetX() * cos + seat.offsetZ() * sin,
                    -seat.offsetY(),
                    seat.offsetX() * sin - seat.offsetZ() * cos));
            return;
        }
        // Non-pilot + stern slot filled → offset back/up
        if (boat.getFirstPassenger() == passenger) return;
        boolean sternOccupied;
        if (boat.level().isClientSide()) {
            // The client checks the cached item at BoatDirection.BACK's ordinal. The server checks
            // slot 0 of the BACK inventory.
            sternOccupied = !ClientBoatCache.getItem(boat.getId(), BoatDirection.BACK.ordinal()).isEmpty();
        } else {
            IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
            sternOccupied = cap instanceof BoatInventory inv
                    && !inv.getInventory(BoatDirection.BACK).getItem(0).isEmpty();
        }
        if (!sternOccupied) return;
        Vec3 point = cir.getReturnValue();
        float yawRad = boat.getYRot() * Mth.DEG_TO_RAD;
        // At yaw 0 this adds (0, 0.8, −0.3) to the vanilla point. At yaw 90 it adds (0.3, 0.8, 0).
        double addX = -STERN_PASSENGER_Z_OFFSET * Mth.sin(yawRad);
        double addZ = STERN_PASSENGER_Z_OFFSET * Mth.cos(yawRad);
        cir.setReturnValue(new Vec3(point.x + addX, point.y + STERN_PASSENGER_Y_OFFSET,
                point.z + addZ));
    }

    /**
     * Fall damage immunity for upgraded boats: clears fallDistance and skips vanilla handling.
     */
    @Inject(method = "checkFallDamage", at = @At("HEAD"), cancellable = true)
    private void boatRefit$immuneUpgradedFallDamage(double deltaMovementY, boolean onGround,
                                                    BlockState state,
                                                    BlockPos pos, CallbackInfo ci) {
        AbstractBoat boat = boatRefit$refittableBoat();
        if (boat == null) return;
        // On the client, any cached slot item counts as upgraded. On the server,
        // BoatInventory.isUpgraded decides.
        if (boatRefit$isUpgradedBoat(boat)) {
            // Clearing the stored distance leaves no fall height to count once vanilla checks run
            // again.
            boat.fallDistance = 0.0;
            ci.cancel();
        }
    }

    /** Whether the boat is upgraded. Server checks capability, client checks the cache for any slot item. */
    private static boolean boatRefit$isUpgradedBoat(AbstractBoat boat) {
        if (boat.level().isClientSide()) {
            int id = boat.getId();
            // Slot indexes run from 0 to the number of BoatDirection constants minus one, matching
            // the ordinals used by the cache.
            for (int i = 0; i < BoatDirection.values().length; i++) {
                if (!ClientBoatCache.getItem(id, i).isEmpty()) return true;
            }
            return false;
        }
        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        return cap instanceof BoatInventory inv && inv.isUpgraded();
    }

    // — Inventory data persistence —

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void boatRefit$saveInventory(ValueOutput output, CallbackInfo ci) {
        AbstractBoat boat = boatRefit$refittableBoat();
        // Saving and loading run on the server only. The null-level guard covers calls made before
        // a level is attached.
        if (boat == null || boat.level() == null || boat.level().isClientSide()) return;
        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        if (cap instanceof BoatInventory inv) {
            // The inventory saves into a CompoundTag; use an intermediate holder tag
            CompoundTag holder = new CompoundTag();
            // saveNBT writes under the "boat_refit_inventory" key inside the holder, and only that
            // inner tag is stored. If the key is missing, an empty compound is stored.
            inv.saveNBT(holder, boat.level().registryAccess());
            output.store("boat_refit_inventory", CompoundTag.CODEC,
                    holder.getCompoundOrEmpty("boat_refit_inventory"));
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void boatRefit$loadInventory(ValueInput input, CallbackInfo ci) {
        AbstractBoat boat = boatRefit$refittableBoat();
        if (boat == null || boat.level() == null || boat.level().isClientSide()) return;
        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        if (cap instanceof BoatInventory inv) {
            // If the key is absent, nothing is loaded and the inventory keeps its current
            // contents. The tag is wrapped back under the same key so loadNBT sees the layout
            // saveNBT wrote.
            input.read("boat_refit_inventory", CompoundTag.CODEC)
                    .ifPresent(tag -> {
                        CompoundTag source = new CompoundTag();
                        source.put("boat_refit_inventory", tag);
                        inv.loadNBT(source, boat.level().registryAccess());
                    });
        }
    }
}
