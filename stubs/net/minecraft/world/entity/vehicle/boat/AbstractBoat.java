// Stand-in for Minecraft's AbstractBoat: a rideable boat that floats, is steered by its driver and moves by its delta movement.
package net.minecraft.world.entity.vehicle.boat;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Each {@link #tick()}: {@link #getStatus()} measures where the boat is (in or under water, on
 * land, in the air); then, on the side that moves it (the driver's client, or the server when
 * nobody drives), {@link #floatBoat()} applies friction, gravity and buoyancy for that status,
 * {@link #controlBoat()} (client only) turns the driver's input into turning and thrust, and the
 * boat moves by its delta movement. The driver's input comes in through {@link #setInput}. On
 * the other side the boat is moved by the driver's client (see
 * {@code ServerGamePacketListenerImpl.handleMoveVehicle}), which also sets its delta movement.
 */
public abstract class AbstractBoat extends VehicleEntity {
    private static final float GRAVITY = 0.04F;
    private static final float OUT_OF_CONTROL_EJECT_TICKS = 60.0F;
    private static final float DEFAULT_LAND_FRICTION = 0.6F;

    private final Supplier<Item> dropItem;
    private float landFriction;
    private Status status = Status.IN_AIR;
    @Nullable
    private Status oldStatus;
    private float outOfControlTicks;
    private float invFriction;
    private float deltaRotation;
    private double waterLevel;
    private boolean inputLeft;
    private boolean inputRight;
    private boolean inputUp;
    private boolean inputDown;

    protected AbstractBoat(EntityType<? extends AbstractBoat> type, Level level, Supplier<Item> dropItem) {
        super(type, level);
        this.dropItem = dropItem;
    }

    @Override
    protected Item getDropItem() {
        return dropItem.get();
    }

    /** The driver's keys: turn left/right, paddle forward/back. */
    public void setInput(boolean left, boolean right, boolean up, boolean down) {
        this.inputLeft = left;
        this.inputRight = right;
        this.inputUp = up;
        this.inputDown = down;
    }

    // ── ticking ──────────────────────────────────────────────

    @Override
    public void tick() {
        oldStatus = status;
        status = getStatus();
        if (status != Status.UNDER_WATER && status != Status.UNDER_FLOWING_WATER) {
            outOfControlTicks = 0.0F;
        } else {
            outOfControlTicks += 1.0F;
        }
        if (!level().isClientSide() && outOfControlTicks >= OUT_OF_CONTROL_EJECT_TICKS) {
            ejectPassengers();
        }
        if (getHurtTime() > 0) {
            setHurtTime(getHurtTime() - 1);
        }
        if (getDamage() > 0.0F) {
            setDamage(getDamage() - 1.0F);
        }
        super.tick();
        if (isLocalInstanceAuthoritative()) {
            floatBoat();
            if (level().isClientSide()) {
                controlBoat();
            }
            move(MoverType.SELF, getDeltaMovement());
        }
    }

    /** Where the boat is, measured from the water and blocks around its bounding box. */
    private Status getStatus() {
        updateInWaterState();
        if (isUnderWater()) {
            waterLevel = getBoundingBox().maxY;
            return Status.UNDER_WATER;
        }
        if (isInWater()) {
            waterLevel = waterSurfaceY();
            return Status.IN_WATER;
        }
        if (isOnSolidGround()) {
            landFriction = DEFAULT_LAND_FRICTION;
            return Status.ON_LAND;
        }
        return Status.IN_AIR;
    }

    private boolean isOnSolidGround() {
        AABB box = getBoundingBox();
        AABB below = new AABB(box.minX, box.minY - 0.001, box.minZ, box.maxX, box.minY, box.maxZ);
        return !level().noCollision(below);
    }

    /**
     * Friction by status, gravity, and buoyancy toward the water surface. A boat falling into
     * water is set onto the surface.
     */
    private void floatBoat() {
        double gravity = -GRAVITY;
        double buoyancy = 0.0;
        invFriction = 0.05F;
        if (oldStatus == Status.IN_AIR && status != Status.IN_AIR && status != Status.ON_LAND) {
            waterLevel = Double.isNaN(waterLevel) ? getY() : waterLevel;
            setPos(getX(), waterLevel - getBbHeight() + 0.101, getZ());
            Vec3 d = getDeltaMovement();
            setDeltaMovement(d.x, 0.0, d.z);
            status = Status.IN_WATER;
            return;
        }
        switch (status) {
            case IN_WATER -> {
                buoyancy = (waterLevel - getY()) / getBbHeight();
                invFriction = 0.9F;
            }
            case UNDER_FLOWING_WATER -> {
                gravity = -7.0E-4;
                invFriction = 0.9F;
            }
            case UNDER_WATER -> {
                buoyancy = 0.01;
                invFriction = 0.45F;
            }
            case IN_AIR -> invFriction = 0.9F;
            case ON_LAND -> invFriction = landFriction;
        }
        Vec3 d = getDeltaMovement();
        setDeltaMovement(d.x * invFriction, d.y + gravity, d.z * invFriction);
        deltaRotation *= invFriction;
        if (buoyancy > 0.0) {
            Vec3 e = getDeltaMovement();
            setDeltaMovement(e.x, (e.y + buoyancy * (GRAVITY / 0.65)) * 0.75, e.z);
        }
    }

    /** The driver's input: one degree of turn per tick per key, and forward or backward thrust. */
    private void controlBoat() {
        if (!isVehicle()) {
            return;
        }
        float forward = 0.0F;
        if (inputLeft) {
            deltaRotation -= 1.0F;
        }
        if (inputRight) {
            deltaRotation += 1.0F;
        }
        if (inputRight != inputLeft && !inputUp && !inputDown) {
            forward += 0.005F;
        }
        setYRot(getYRot() + deltaRotation);
        if (inputUp) {
            forward += 0.04F;
        }
        if (inputDown) {
            forward -= 0.005F;
        }
        float yawRad = getYRot() * Mth.DEG_TO_RAD;
        setDeltaMovement(getDeltaMovement().add(Mth.sin(-yawRad) * forward, 0.0, Mth.cos(yawRad) * forward));
    }

    // ── passengers ───────────────────────────────────────────

    protected int getMaxPassengers() {
        return 2;
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        return getPassengers().size() < getMaxPassengers() && !isUnderWater();
    }

    @Override
    @Nullable
    public LivingEntity getControllingPassenger() {
        return getFirstPassenger() instanceof LivingEntity living ? living : super.getControllingPassenger();
    }

    protected float getSinglePassengerXOffset() {
        return 0.0F;
    }

    /** Seats along the boat: alone in the middle, two at 0.2 forward and 0.6 back; turned with the boat. */
    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float partialTick) {
        float along = getSinglePassengerXOffset();
        if (getPassengers().size() > 1) {
            along = getPassengers().indexOf(passenger) == 0 ? 0.2F : -0.6F;
        }
        float angle = -getYRot() * Mth.DEG_TO_RAD;
        return new Vec3(along * Mth.sin(angle), dimensions.height() / 3.0, along * Mth.cos(angle));
    }

    /** Riders turn with the boat and cannot look further than 105 degrees off its heading. */
    @Override
    public void positionRider(Entity passenger) {
        super.positionRider(passenger);
        if (!hasPassenger(passenger)) {
            return;
        }
        passenger.setYRot(passenger.getYRot() + deltaRotation);
        passenger.setYHeadRot(passenger.getYHeadRot() + deltaRotation);
        clampRotation(passenger);
    }

    public void onPassengerTurned(Entity passenger) {
        clampRotation(passenger);
    }

    protected float clampRotation(Entity passenger) {
        passenger.setYBodyRot(getYRot());
        float diff = Mth.wrapDegrees(passenger.getYRot() - getYRot());
        float clamped = Mth.clamp(diff, -105.0F, 105.0F);
        passenger.yRotO += clamped - diff;
        passenger.setYRot(passenger.getYRot() + clamped - diff);
        passenger.setYHeadRot(passenger.getYRot());
        return clamped;
    }

    // ── interaction ──────────────────────────────────────────

    /** Right-click boards the boat (server decides), unless sneaking or the boat is sunk. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        InteractionResult result = super.interact(player, hand, location);
        if (result != InteractionResult.PASS) {
            return result;
        }
        if (player.isSecondaryUseActive() || outOfControlTicks >= OUT_OF_CONTROL_EJECT_TICKS) {
            return InteractionResult.PASS;
        }
        if (!level().isClientSide()) {
            return player.startRiding(this) ? InteractionResult.CONSUME : InteractionResult.PASS;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean canBeCollidedWith(@Nullable Entity mover) {
        return true;
    }

    @Override
    public boolean isPushable() {
        return true;
    }

    // ── falling ──────────────────────────────────────────────

    /** A boat that lands on ground after falling more than 3 blocks breaks (landing in water is fine). */
    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (isPassenger()) {
            return;
        }
        if (onGround) {
            if (fallDistance > 3.0) {
                if (status != Status.ON_LAND) {
                    resetFallDistance();
                    return;
                }
                if (level() instanceof ServerLevel serverLevel && !isRemoved()) {
                    destroy(serverLevel, getDropItem());
                }
            }
            resetFallDistance();
        } else if (!isInWater() && y < 0.0) {
            fallDistance -= y;
        }
    }

    // ── saving ───────────────────────────────────────────────

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    /** Where a boat is. */
    public enum Status {
        IN_WATER,
        UNDER_WATER,
        UNDER_FLOWING_WATER,
        ON_LAND,
        IN_AIR
    }
}
