// Stand-in for Minecraft's Entity: a thing in a level with position, rotation, delta movement, passengers, a bounding box and save data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.impl.attachment.AttachmentStore;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Movement is position plus delta movement: {@link #move} shifts the bounding box by the delta,
 * stopped (per axis) by block collision boxes of the level and by entities this one collides with,
 * stepping up by {@link #maxUpStep()} where it can. No other physics. Riders are placed on their
 * vehicle with {@link #positionRider} whenever the vehicle moves.
 */
public abstract class Entity implements AttachmentTarget {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final int BISECT_STEPS = 12;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();

    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean hurtMarked;
    public double fallDistance;
    public int tickCount;
    public int invulnerableTime;
    private boolean invulnerable;
    protected boolean firstTick = true;

    private final List<Entity> passengers = new ArrayList<>();
    @Nullable
    private Entity vehicle;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private Component customName;
    private boolean shiftKeyDown;
    protected boolean wasTouchingWater;
    private boolean eyeInWater;
    private double waterSurfaceY = Double.NaN;
    private int airSupply = getMaxAirSupply();
    private int remainingFireTicks;
    private float maxUpStep;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        setPos(0.0, 0.0, 0.0);
    }

    // ── identity ──────────────────────────────────────────────

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public Level level() {
        return level;
    }

    /** Moves this entity to another level object (used when a player changes level). */
    public void setLevel(Level level) {
        this.level = level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public RandomSource getRandom() {
        return level.getRandom();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    protected Component getTypeName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    @Nullable
    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    // ── position and rotation ────────────────────────────────

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    /** The block this entity stands on: the one just below its feet. */
    public BlockPos getOnPos() {
        return BlockPos.containing(position.x, position.y - 1.0E-3, position.z);
    }

    public void setPosRaw(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        setBoundingBox(makeBoundingBox());
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    /** Places the entity and resets its old position, so nothing is interpolated. */
    public void snapTo(double x, double y, double z) {
        setPos(x, y, z);
        setOldPosAndRot();
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void snapTo(Vec3 pos) {
        snapTo(pos.x, pos.y, pos.z);
    }

    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z);
        for (Entity passenger : getPassengers()) {
            positionRider(passenger);
        }
    }

    /**
     * A position update from the other side: the last point of the path is taken at once (no
     * interpolation), and the rotation too when {@code setRot} is set.
     */
    public void moveOrInterpolateTo(PositionPath path, float yRot, float xRot, boolean setRot) {
        Vec3 target = path.end();
        setPos(target.x, target.y, target.z);
        if (setRot) {
            setYRot(yRot);
            setXRot(xRot);
        }
    }

    public void setOldPosAndRot() {
        xo = xOld = position.x;
        yo = yOld = position.y;
        zo = zOld = position.z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = Math.clamp(xRot % 360.0F, -90.0F, 90.0F);
        }
    }

    public float getYHeadRot() {
        // Minecraft's Entity returns 0 for a plain entity's head rotation; this stub returns yRot.
        return yRot;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? yRot : Mth.lerp(partialTick, yRotO, yRot);
    }

    /** Unit vector of where this entity looks. */
    public Vec3 getLookAngle() {
        return calculateViewVector(getXRot(), getYRot());
    }

    /**
     * The partial tick is ignored here, while Minecraft's Entity interpolates both rotations
     * between the last tick and this one before building the vector.
     */
    public Vec3 getViewVector(float partialTick) {
        return calculateViewVector(getXRot(), getYRot());
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * Mth.DEG_TO_RAD;
        float yaw = -yRot * Mth.DEG_TO_RAD;
        float cosYaw = Mth.cos(yaw);
        float sinYaw = Mth.sin(yaw);
        float cosPitch = Mth.cos(pitch);
        float sinPitch = Mth.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public float getEyeHeight() {
        return type.getEyeHeight();
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(position.x, getEyeY(), position.z);
    }

    public Vec3 getEyePosition(float partialTick) {
        double x = Mth.lerp(partialTick, xo, position.x);
        double y = Mth.lerp(partialTick, yo, position.y) + getEyeHeight();
        double z = Mth.lerp(partialTick, zo, position.z);
        return new Vec3(x, y, z);
    }

    /** The first block hit by the view ray within {@code distance}, or a miss at its end. */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = getEyePosition(partialTick);
        Vec3 to = from.add(getViewVector(partialTick).scale(distance));
        return level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE,
                hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = position.x - x;
        double dy = position.y - y;
        double dz = position.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    // ── size and bounding box ────────────────────────────────

    public EntityDimensions getDimensions() {
        return type.getDimensions();
    }

    public float getBbWidth() {
        return getDimensions().width();
    }

    public float getBbHeight() {
        return getDimensions().height();
    }

    public final AABB getBoundingBox() {
        return bb;
    }

    public final void setBoundingBox(AABB box) {
        this.bb = box;
    }

    protected AABB makeBoundingBox() {
        return getDimensions().makeBoundingBox(position.x, position.y, position.z);
    }

    // ── movement ─────────────────────────────────────────────

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void addDeltaMovement(Vec3 add) {
        setDeltaMovement(getDeltaMovement().add(add));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(getDeltaMovement().add(x, y, z));
    }

    public void push(Vec3 v) {
        push(v.x, v.y, v.z);
    }

    /** Downward speed added each tick by {@link #applyGravity()}; none for plain entities. */
    protected double getDefaultGravity() {
        return 0.0;
    }

    protected void applyGravity() {
        double gravity = getDefaultGravity();
        if (gravity != 0.0) {
            Vec3 d = getDeltaMovement();
            setDeltaMovement(d.x, d.y - gravity, d.z);
        }
    }

    /**
     * Gravity, the move, then air drag ({@code drag} of the speed is kept each tick, and on ground
     * only 0.6 of it sideways).
     */
    protected void moveWithGravityAndDrag(double drag) {
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        Vec3 d = getDeltaMovement().scale(drag);
        setDeltaMovement(onGround() ? new Vec3(d.x * 0.6, d.y, d.z * 0.6) : d);
    }

    /** Velocity was changed by something else this tick, so clients should be told. */
    public void markHurt() {
        hurtMarked = true;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    /** How high this entity may step up onto a block while moving. */
    public float maxUpStep() {
        return maxUpStep;
    }

    protected void setMaxUpStep(float maxUpStep) {
        this.maxUpStep = maxUpStep;
    }

    /**
     * Moves by {@code movement} after collision, updates onGround and the fall distance, and
     * places the passengers.
     */
    public void move(MoverType type, Vec3 movement) {
        Vec3 moved = collide(movement);
        if (moved.lengthSqr() > 0.0) {
            setPos(position.x + moved.x, position.y + moved.y, position.z + moved.z);
        }
        boolean hitX = movement.x != moved.x;
        boolean hitZ = movement.z != moved.z;
        horizontalCollision = hitX || hitZ;
        verticalCollision = movement.y != moved.y;
        setOnGround(verticalCollision && movement.y < 0.0);
        BlockPos onPos = getOnPos();
        checkFallDamage(moved.y, onGround, level.getBlockState(onPos), onPos);
        if (horizontalCollision || verticalCollision) {
            Vec3 d = getDeltaMovement();
            setDeltaMovement(hitX ? 0.0 : d.x, verticalCollision ? 0.0 : d.y, hitZ ? 0.0 : d.z);
        }
        for (Entity passenger : getPassengers()) {
            positionRider(passenger);
        }
    }

    /**
     * The part of {@code movement} that fits: each axis (Y, then X, then Z) is cut where the box
     * would meet a block collision box or an entity this one collides with. When blocked sideways
     * while on ground, a step up of at most {@link #maxUpStep()} is tried.
     */
    private Vec3 collide(Vec3 movement) {
        if (movement.lengthSqr() == 0.0) {
            return movement;
        }
        AABB box = getBoundingBox();
        // What the box already overlaps does not hold it (so nothing stuck inside stays stuck).
        List<Entity> solids = level.getEntities(this, box.expandTowards(movement).inflate(1.0E-3),
                e -> canCollideWith(e) && !e.getBoundingBox().intersects(box));
        boolean blocks = level.noCollision(box);
        Vec3 result = collideAxes(box, movement, solids, blocks);
        boolean blockedSideways = result.x != movement.x || result.z != movement.z;
        float step = maxUpStep();
        boolean grounded = onGround() || (movement.y < 0.0 && result.y != movement.y);
        if (blockedSideways && step > 0.0F && grounded) {
            Vec3 up = collideAxes(box, new Vec3(0.0, step, 0.0), solids, blocks);
            AABB raised = shift(box, up);
            Vec3 across = collideAxes(raised, new Vec3(movement.x, 0.0, movement.z), solids, blocks);
            AABB moved = shift(raised, across);
            Vec3 down = collideAxes(moved, new Vec3(0.0, -up.y + Math.min(movement.y, 0.0), 0.0), solids, blocks);
            Vec3 stepped = up.add(across).add(down);
            if (stepped.x * stepped.x + stepped.z * stepped.z > result.x * result.x + result.z * result.z) {
                return stepped;
            }
        }
        return result;
    }

    private Vec3 collideAxes(AABB box, Vec3 movement, List<Entity> solids, boolean blocks) {
        double dy = fit(box, 0.0, movement.y, 0.0, solids, blocks);
        AABB afterY = shift(box, new Vec3(0.0, dy, 0.0));
        double dx = fit(afterY, movement.x, 0.0, 0.0, solids, blocks);
        AABB afterX = shift(afterY, new Vec3(dx, 0.0, 0.0));
        double dz = fit(afterX, 0.0, 0.0, movement.z, solids, blocks);
        return new Vec3(dx, dy, dz);
    }

    /** Longest fraction of one axis move (bisection) that keeps the box free. */
    private double fit(AABB box, double dx, double dy, double dz, List<Entity> solids, boolean blocks) {
        // Twelve halvings stop a blocked move at the largest free multiple of wanted/4096, so the
        // box halts slightly short of contact, where Minecraft computes the exact offset against
        // collision shapes. Example: moving down 1.0 with a floor 0.3 below gives 1228/4096 =
        // 0.2998046875.
        double wanted = dx + dy + dz;
        if (wanted == 0.0 || isFree(shift(box, new Vec3(dx, dy, dz)), solids, blocks)) {
            return wanted;
        }
        double lo = 0.0;
        double hi = 1.0;
        for (int i = 0; i < BISECT_STEPS; i++) {
            double mid = (lo + hi) / 2.0;
            if (isFree(shift(box, new Vec3(dx * mid, dy * mid, dz * mid)), solids, blocks)) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        return wanted * lo;
    }

    private boolean isFree(AABB box, List<Entity> solids, boolean blocks) {
        if (blocks && !level.noCollision(box)) {
            return false;
        }
        for (Entity e : solids) {
            if (e.getBoundingBox().intersects(box)) {
                return false;
            }
        }
        return true;
    }

    private static AABB shift(AABB box, Vec3 by) {
        return new AABB(box.minX + by.x, box.minY + by.y, box.minZ + by.z,
                box.maxX + by.x, box.maxY + by.y, box.maxZ + by.z);
    }

    /** Whether this entity's movement is stopped by {@code other}. */
    public boolean canCollideWith(Entity other) {
        return other.canBeCollidedWith(this) && !isPassengerOfSameVehicle(other);
    }

    /** Whether {@code mover} is stopped by this entity (solid like a boat). */
    public boolean canBeCollidedWith(@Nullable Entity mover) {
        return false;
    }

    public boolean isPassengerOfSameVehicle(Entity other) {
        return getRootVehicle() == other.getRootVehicle();
    }

    /**
     * Fall bookkeeping after a move: the fall distance grows while going down and, on landing,
     * {@link #causeFallDamage} gets it before it is cleared.
     */
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (fallDistance > 0.0) {
                causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            }
            resetFallDistance();
        } else if (y < 0.0) {
            fallDistance -= y;
        }
    }

    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        // Minecraft's Entity passes the fall on to its passengers here before returning false, and
        // skips that for fall-immune types; this stub does nothing with the fall.
        return false;
    }

    public void resetFallDistance() {
        fallDistance = 0.0;
    }

    // ── water and air ────────────────────────────────────────

    public boolean isInWater() {
        return wasTouchingWater;
    }

    public boolean isUnderWater() {
        return eyeInWater;
    }

    /** Water surface height over the bounding box as last measured, or NaN. */
    protected double waterSurfaceY() {
        return waterSurfaceY;
    }

    /** Reads the water cells around the bounding box: in water, eye in water, surface height. */
    protected void updateInWaterState() {
        // No current pushing happens here, while Minecraft also adds the water's flow to the delta
        // movement as it updates this state.
        AABB box = getBoundingBox();
        int x0 = Mth.floor(box.minX);
        int x1 = Mth.ceil(box.maxX);
        int y0 = Mth.floor(box.minY);
        int y1 = Mth.ceil(box.maxY);
        int z0 = Mth.floor(box.minZ);
        int z1 = Mth.ceil(box.maxZ);
        double eyeY = getEyeY();
        boolean inWater = false;
        boolean eye = false;
        double surface = Double.NaN;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                for (int z = z0; z < z1; z++) {
                    pos.set(x, y, z);
                    FluidState fluid = level.getFluidState(pos);
                    if (!fluid.is(FluidTags.WATER)) {
                        continue;
                    }
                    double top = y + fluid.getHeight(level, pos);
                    if (top >= box.minY) {
                        inWater = true;
                        if (Double.isNaN(surface) || top > surface) {
                            surface = top;
                        }
                    }
                    if (eyeY >= y && eyeY < top && Mth.floor(position.x) == x && Mth.floor(position.z) == z) {
                        eye = true;
                    }
                }
            }
        }
        wasTouchingWater = inWater;
        eyeInWater = eye;
        waterSurfaceY = surface;
        if (inWater) {
            resetFallDistance();
            remainingFireTicks = 0;
        }
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    // ── ticking ──────────────────────────────────────────────

    public void tick() {
        baseTick();
    }

    /** Old position and rotation, tick count, water state, fire and invulnerability timers. */
    public void baseTick() {
        setOldPosAndRot();
        tickCount++;
        if (vehicle != null && vehicle.isRemoved()) {
            stopRiding();
        }
        updateInWaterState();
        // Fire only counts down here; Minecraft's baseTick also hurts a burning entity that is not
        // fire-immune and handles lava and falling out of the world.
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        firstTick = false;
    }

    /** Tick of a passenger: its own tick, then its vehicle places it. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) {
            vehicle.positionRider(this);
        }
    }

    public boolean isLocalInstanceAuthoritative() {
        LivingEntity controller = getControllingPassenger();
        if (controller != null) {
            return controller.isLocalInstanceAuthoritative();
        }
        return !level.isClientSide();
    }

    // ── passengers and vehicle ───────────────────────────────

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false, true);
    }

    /** Boards {@code vehicle}; {@code force} skips the vehicle's passenger check. */
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEventAndTriggers) {
        if (vehicle == this.vehicle || vehicle == this || vehicle.isRemoved() || isRemoved()) {
            return false;
        }
        for (Entity e = vehicle; e.vehicle != null; e = e.vehicle) {
            if (e.vehicle == this) {
                return false;
            }
        }
        if (!force && (!canRide(vehicle) || !vehicle.canAddPassenger(this))) {
            return false;
        }
        if (isPassenger()) {
            stopRiding();
        }
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        vehicle.positionRider(this);
        return true;
    }

    protected boolean canRide(Entity vehicle) {
        // Minecraft's canRide also requires the boarding cooldown to have run out; this stub has
        // no cooldown.
        return !isShiftKeyDown();
    }

    public void stopRiding() {
        removeVehicle();
    }

    public void removeVehicle() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.removePassenger(this);
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : getPassengers()) {
            passenger.stopRiding();
        }
    }

    protected void addPassenger(Entity passenger) {
        if (passenger.getVehicle() != this) {
            throw new IllegalStateException("Use x.startRiding(y), not y.addPassenger(x)");
        }
        if (!level.isClientSide() && passenger instanceof Player && !(getFirstPassenger() instanceof Player)) {
            passengers.add(0, passenger);
        } else {
            passengers.add(passenger);
        }
    }

    protected void removePassenger(Entity passenger) {
        if (passenger.getVehicle() == this) {
            throw new IllegalStateException("Use x.stopRiding(y), not y.removePassenger(x)");
        }
        passengers.remove(passenger);
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    @Nullable
    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }

    public boolean hasPassenger(Predicate<Entity> predicate) {
        for (Entity p : passengers) {
            if (predicate.test(p)) {
                return true;
            }
        }
        return false;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    @Nullable
    public Entity getVehicle() {
        return vehicle;
    }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.vehicle != null) {
            root = root.vehicle;
        }
        return root;
    }

    /** The passenger that steers this entity, if any. */
    @Nullable
    public LivingEntity getControllingPassenger() {
        return null;
    }

    public boolean isControlledByLocalInstance() {
        return isLocalInstanceAuthoritative();
    }

    public void positionRider(Entity passenger) {
        if (!hasPassenger(passenger)) {
            return;
        }
        Vec3 seat = getPassengerRidingPosition(passenger);
        passenger.setPos(seat.x, seat.y, seat.z);
    }

    public Vec3 getPassengerRidingPosition(Entity passenger) {
        return position().add(getPassengerAttachmentPoint(passenger, getDimensions(), 1.0F));
    }

    /** Seat of {@code passenger} relative to this entity's position. */
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float partialTick) {
        return new Vec3(0.0, dimensions.height(), 0.0);
    }

    // ── interaction and damage ───────────────────────────────

    /** A player right-clicks this entity at {@code location} (relative to its position). */
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        return InteractionResult.PASS;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public int getInvulnerableTime() {
        return invulnerableTime;
    }

    public void setInvulnerableTime(int invulnerableTime) {
        this.invulnerableTime = invulnerableTime;
    }

    protected boolean isInvulnerableToBase(DamageSource source) {
        // The damage source is ignored here, while Minecraft lets sources that bypass
        // invulnerability through and also makes fire-immune entities immune to fire damage.
        return isRemoved() || invulnerable;
    }

    /** Damage on the side this entity lives on: the server applies it, a client only predicts. */
    public final boolean hurtOrSimulate(DamageSource source, float amount) {
        if (level instanceof ServerLevel serverLevel) {
            return hurtServer(serverLevel, source, amount);
        }
        return hurtClient(source);
    }

    /** Older name of {@link #hurtOrSimulate}. */
    public boolean hurt(DamageSource source, float amount) {
        return hurtOrSimulate(source, amount);
    }

    /** Applies damage; false when it did not take. Plain entities take none. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public boolean hurtClient(DamageSource source) {
        return false;
    }

    /** Drops {@code stack} as an item entity at this entity's position. */
    @Nullable
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        return spawnAtLocation(level, stack, 0.0F);
    }

    @Nullable
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    /** Player touches this entity (walks into it). */
    public void playerTouch(Player player) {
    }

    // ── removal ──────────────────────────────────────────────

    public void kill(ServerLevel level) {
        remove(RemovalReason.KILLED);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void setRemoved(RemovalReason reason) {
        // Minecraft's setRemoved also tells the level's entity callback and calls onRemoval; this
        // stub only records the first reason and unseats riders.
        if (removalReason == null) {
            removalReason = reason;
        }
        if (removalReason.shouldDestroy()) {
            stopRiding();
        }
        ejectPassengers();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    @Nullable
    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    /** Puts a removed entity back in play (an unloaded entity that is loaded again). */
    public void unsetRemoved() {
        removalReason = null;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    // ── saving and loading ───────────────────────────────────

    /** Saves with the type id; false for entities not saved on their own (removed, or riding: the vehicle saves them). */
    public boolean save(ValueOutput output) {
        return !isPassenger() && saveAsPassenger(output);
    }

    /** Saves with the type id, whether riding or not; false for removed entities not to be saved. */
    public boolean saveAsPassenger(ValueOutput output) {
        if (isRemoved() && !removalReason.shouldSave()) {
            return false;
        }
        Identifier key = EntityType.getKey(type);
        if (key == null) {
            return false;
        }
        output.putString("id", key.toString());
        saveWithoutId(output);
        return true;
    }

    public void saveWithoutId(ValueOutput output) {
        // These keys differ from Minecraft's entity format, which stores Pos, Motion and Rotation
        // as lists of numbers, so data saved by this stub and by the game do not match.
        output.putDouble("PosX", position.x);
        output.putDouble("PosY", position.y);
        output.putDouble("PosZ", position.z);
        output.putDouble("MotionX", deltaMovement.x);
        output.putDouble("MotionY", deltaMovement.y);
        output.putDouble("MotionZ", deltaMovement.z);
        output.putFloat("Yaw", yRot);
        output.putFloat("Pitch", xRot);
        output.putDouble("FallDistance", fallDistance);
        output.putInt("Fire", remainingFireTicks);
        output.putInt("Air", airSupply);
        output.putBoolean("OnGround", onGround);
        output.putBoolean("Invulnerable", invulnerable);
        output.store("UUID", UUIDUtil.CODEC, uuid);
        if (customName != null) {
            // Only the plain text is kept, whereas Minecraft saves the name as a serialized text
            // component, so its style is lost on reload here.
            output.putString("CustomName", customName.getString());
        }
        addAdditionalSaveData(output);
        AttachmentStore.save(this, output);
        if (isVehicle()) {
            ValueOutput.ValueOutputList list = output.childrenList("Passengers");
            for (Entity passenger : passengers) {
                if (!passenger.saveAsPassenger(list.addChild())) {
                    list.discardLast();
                }
            }
        }
    }

    public void load(ValueInput input) {
        double x = input.getDoubleOr("PosX", 0.0);
        double y = input.getDoubleOr("PosY", 0.0);
        double z = input.getDoubleOr("PosZ", 0.0);
        // Motion is taken as stored, while Minecraft's load zeroes any motion component larger
        // than 10 in size.
        setDeltaMovement(input.getDoubleOr("MotionX", 0.0), input.getDoubleOr("MotionY", 0.0),
                input.getDoubleOr("MotionZ", 0.0));
        snapTo(x, y, z, input.getFloatOr("Yaw", 0.0F), input.getFloatOr("Pitch", 0.0F));
        fallDistance = input.getDoubleOr("FallDistance", 0.0);
        remainingFireTicks = input.getIntOr("Fire", 0);
        airSupply = input.getIntOr("Air", getMaxAirSupply());
        onGround = input.getBooleanOr("OnGround", false);
        invulnerable = input.getBooleanOr("Invulnerable", false);
        input.read("UUID", UUIDUtil.CODEC).ifPresent(id -> uuid = id);
        String name = input.getStringOr("CustomName", "");
        customName = name.isEmpty() ? null : Component.literal(name);
        readAdditionalSaveData(input);
        AttachmentStore.load(this, input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + EntityType.getKey(type) + " #" + id + " at "
                + String.format("%.2f, %.2f, %.2f", position.x, position.y, position.z) + "]";
    }

    /** Why an entity left the level. */
    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() {
            return destroy;
        }

        public boolean shouldSave() {
            return save;
        }
    }
}
