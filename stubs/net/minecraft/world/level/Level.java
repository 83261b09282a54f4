// Stand-in for Minecraft's Level: holds block states, block entities and entities, finds and ticks them, records effects.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.AABB;

/**
 * A world of one dimension. Unset positions hold air. Entities are kept by id in the order they
 * were added; removed entities are no longer found and are dropped at the next tick. Sounds,
 * particles, level events and explosions are recorded in order for a run or test to read.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")),
                    Identifier.withDefaultNamespace("overworld"));

    private final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blockStates = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<MapId, MapItemSavedData> maps = new HashMap<>();
    private DamageSources damageSources;
    private final ClockManager clockManager = new ClockManager();
    protected long gameTime;
    protected int minY = -64;

    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<ParticleCall> particles = new ArrayList<>();
    public final List<LevelEventCall> levelEvents = new ArrayList<>();
    public final List<ExplosionCall> explosions = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public int getMinY() {
        return minY;
    }

    /** The server running this level; null on the client. */
    public MinecraftServer getServer() {
        return null;
    }

    public abstract RecipeAccess recipeAccess();

    /** Features (experimental content packs) on in this world: the vanilla set. */
    public FeatureFlagSet enabledFeatures() {
        return FeatureFlags.VANILLA_SET;
    }

    /** Burn times of fuels; the shared fuel table unless a side says otherwise. */
    public FuelValues fuelValues() {
        return FuelValues.vanillaBurnTimes();
    }

    /** The clocks this level reads its time of day from. */
    public ClockManager clockManager() {
        return clockManager;
    }

    public DamageSources damageSources() {
        if (damageSources == null) {
            damageSources = new DamageSources(registryAccess);
        }
        return damageSources;
    }

    /** Day when the overworld clock's time of day is before 12000 (of 24000). */
    public boolean isBrightOutside() {
        long timeOfDay = Math.floorMod(clockManager().getTotalTicks(WorldClocks.OVERWORLD), 24000L);
        return timeOfDay < 12000L;
    }

    // ---------------------------------------------------------------- blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blockStates.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    /**
     * Puts the state at pos. A block entity of the old block is told (preRemoveSideEffects) and
     * dropped when the block changes; an {@link EntityBlock} gets a new block entity.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) {
            return false;
        }
        BlockEntity oldBe = blockEntities.get(key);
        if (oldBe != null && old.getBlock() != state.getBlock()) {
            oldBe.preRemoveSideEffects(key, old);
            oldBe.setRemoved();
            blockEntities.remove(key);
            oldBe = null;
        }
        if (state.isAir()) {
            blockStates.remove(key);
        } else {
            blockStates.put(key, state);
        }
        if (oldBe != null) {
            oldBe.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity be = entityBlock.newBlockEntity(key, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(key, be);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /** Replaces the block with the fluid it held (or air). */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3 | (isMoving ? 64 : 0));
    }

    /** True when no block with a collision shape overlaps the box. */
    public boolean noCollision(AABB box) {
        int x0 = (int) Math.floor(box.minX);
        int y0 = (int) Math.floor(box.minY);
        int z0 = (int) Math.floor(box.minZ);
        int x1 = (int) Math.floor(box.maxX);
        int y1 = (int) Math.floor(box.maxY);
        int z1 = (int) Math.floor(box.maxZ);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    double[] b = BlockGetter.bounds(getBlockState(pos).getCollisionShape(this, pos));
                    if (b != null
                            && box.maxX > x + b[0] && box.minX < x + b[3]
                            && box.maxY > y + b[1] && box.minY < y + b[4]
                            && box.maxZ > z + b[2] && box.minZ < z + b[5]) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- entities

    /** Adds the entity to the level; false if it is removed or already here. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getId())) {
            return false;
        }
        entities.put(entity.getId(), entity);
        onEntityAdded(entity);
        return true;
    }

    /** Hook for a side to react to an added entity (events). */
    protected void onEntityAdded(Entity entity) {
    }

    /** Hook for a side to react to an entity leaving (events). */
    protected void onEntityRemoved(Entity entity) {
    }

    public Entity getEntity(int id) {
        Entity entity = entities.get(id);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    /** Entities present, in the order they were added. */
    public List<Entity> getAllEntities() {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (!e.isRemoved()) {
                list.add(e);
            }
        }
        return list;
    }

    public List<? extends Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e instanceof Player p) {
                list.add(p);
            }
        }
        return list;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e != except && e.getBoundingBox().intersects(box) && predicate.test(e)) {
                list.add(e);
            }
        }
        return list;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> list = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (predicate.test(t)) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    /**
     * Nearest player within maxDistance (negative: any distance); spectators never count, and
     * creative players not when {@code excludeCreative}.
     */
    public Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean excludeCreative) {
        Player nearest = null;
        double best = -1.0;
        for (Player p : players()) {
            if (p.isSpectator() || (excludeCreative && p.isCreative())) {
                continue;
            }
            double d = p.distanceToSqr(x, y, z);
            if ((maxDistance < 0.0 || d < maxDistance * maxDistance) && (best < 0.0 || d < best)) {
                best = d;
                nearest = p;
            }
        }
        return nearest;
    }

    // ---------------------------------------------------------------- ticking

    /** Ticks block entities with a ticker, then every entity; removed entities are dropped after. */
    protected void tickBlockEntitiesAndEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (!be.isRemoved() && getBlockState(be.getBlockPos()).getBlock() instanceof EntityBlock eb) {
                tickBlockEntity(eb, be.getType(), be);
            }
        }
        for (Entity e : new ArrayList<>(entities.values())) {
            if (!e.isRemoved()) {
                e.tick();
            }
        }
        removeRemovedEntities();
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, BlockEntityType<T> type, BlockEntity be) {
        BlockState state = getBlockState(be.getBlockPos());
        BlockEntityTicker<T> ticker = block.getTicker(this, state, type);
        if (ticker != null) {
            ticker.tick(this, be.getBlockPos(), state, (T) be);
        }
    }

    /** Drops entities that were removed since the last call. */
    public void removeRemovedEntities() {
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.isRemoved()) {
                entities.remove(e.getId());
                onEntityRemoved(e);
            }
        }
    }

    // ---------------------------------------------------------------- maps

    public MapItemSavedData getMapData(MapId id) {
        return maps.get(id);
    }

    public void setMapData(MapId id, MapItemSavedData data) {
        maps.put(id, data);
    }

    // ---------------------------------------------------------------- recorded effects

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        sounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source,
                          float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Entity except, BlockPos pos, Holder<SoundEvent> sound, SoundSource source, float volume,
                          float pitch) {
        playSound(except, pos, sound.value(), source, volume, pitch);
    }

    /** A sound at the entity's position. */
    public void playSound(Entity except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, at.getX(), at.getY(), at.getZ(), sound, source, volume, pitch);
    }

    public void playSound(Entity except, Entity at, Holder<SoundEvent> sound, SoundSource source, float volume,
                          float pitch) {
        playSound(except, at, sound.value(), source, volume, pitch);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
        particles.add(new ParticleCall(particle, x, y, z, xd, yd, zd, 0.0, 1));
    }

    public void levelEvent(int type, BlockPos pos, int data) {
        levelEvents.add(new LevelEventCall(type, pos.immutable(), data));
    }

    /** Records the explosion; the stand-in breaks no blocks and hurts no entities with it. */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explosions.add(new ExplosionCall(source, x, y, z, radius, interaction));
    }

    /** What an explosion may break. */
    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }

    public record PlayedSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
                              float volume, float pitch) {
    }

    /** A particle call: addParticle (count 1, speed 0) or a server's sendParticles (spread in xd/yd/zd). */
    public record ParticleCall(ParticleOptions particle, double x, double y, double z, double xd, double yd,
                               double zd, double speed, int count) {
    }

    public record LevelEventCall(int type, BlockPos pos, int data) {
    }

    public record ExplosionCall(Entity source, double x, double y, double z, float radius,
                                ExplosionInteraction interaction) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.identifier() + "]";
    }

    /** Block entities present, in the order they were made. */
    public List<BlockEntity> getAllBlockEntities() {
        return Collections.unmodifiableList(new ArrayList<>(blockEntities.values()));
    }
}
