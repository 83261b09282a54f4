// Stand-in for Minecraft's Player: a living entity with a game profile, inventory, abilities, experience and an open menu.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.impl.networking.PlayConnection;
import net.fabricmc.fabric.impl.networking.PlayNetworkingImpl;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundMoveVehiclePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The open menu is {@link #containerMenu} (null while only the player's own inventory is shown).
 * On the server, each tick picks up what the player touches and closes a menu that is no longer
 * valid.
 */
public abstract class Player extends LivingEntity {
    public static final double DEFAULT_BLOCK_INTERACTION_RANGE = 4.5;
    public static final double DEFAULT_ENTITY_INTERACTION_RANGE = 3.0;

    private final GameProfile gameProfile;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    @Nullable
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
        this.inventory = new Inventory(this);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    /** Spectators fly, cannot be hurt and cannot build. */
    @Override
    public boolean isSpectator() {
        return abilities.flying && abilities.invulnerable && !abilities.mayBuild && !abilities.instabuild;
    }

    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    /** Whether this is the player the client plays as (the client's own player says so). */
    public boolean isLocalPlayer() {
        return false;
    }

    @Override
    public boolean isLocalInstanceAuthoritative() {
        return isLocalPlayer();
    }

    // ── ticking ──────────────────────────────────────────────

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && containerMenu != null && !containerMenu.stillValid(this)) {
            closeContainer();
        }
        if (isLocalPlayer()) {
            sendVehicleMove();
        }
    }

    /** The local player tells the server where the vehicle it drives has moved. */
    private void sendVehicleMove() {
        Entity vehicle = getRootVehicle();
        if (vehicle == this || vehicle.getControllingPassenger() != this || !vehicle.isLocalInstanceAuthoritative()) {
            return;
        }
        PlayConnection connection = PlayNetworkingImpl.connection();
        if (connection != null) {
            connection.player().connection.handleMoveVehicle(new ServerboundMoveVehiclePacket(
                    vehicle.position(), vehicle.getYRot(), vehicle.getXRot(), vehicle.onGround()));
        }
    }

    /** Moves like any living entity, then (server side) touches the items and orbs it reaches. */
    @Override
    public void aiStep() {
        super.aiStep();
        if (level() instanceof ServerLevel && isAlive() && !isSpectator()) {
            for (Entity e : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0),
                    e -> !e.isRemoved())) {
                e.playerTouch(this);
            }
        }
    }

    // ── interaction ──────────────────────────────────────────

    /** Right-click on {@code entity} at {@code location} (relative to its position). */
    public InteractionResult interactOn(Entity entity, InteractionHand hand, Vec3 location) {
        if (isSpectator()) {
            return InteractionResult.PASS;
        }
        return entity.interact(this, hand, location);
    }

    /** A melee hit on {@code target}: 1 plus the main-hand item's attack damage bonus. */
    public void attack(Entity target) {
        if (target == this || !target.isAlive()) {
            return;
        }
        float damage = (float) getMainHandItem()
                .getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
                .compute(Attributes.ATTACK_DAMAGE, 1.0, EquipmentSlot.MAINHAND);
        target.hurtOrSimulate(damageSources().playerAttack(this), damage);
    }

    public double blockInteractionRange() {
        return DEFAULT_BLOCK_INTERACTION_RANGE;
    }

    public double entityInteractionRange() {
        return DEFAULT_ENTITY_INTERACTION_RANGE;
    }

    /** Whether the block at {@code pos} is within reach of the eyes, plus {@code extra}. */
    public boolean isWithinBlockInteractionRange(BlockPos pos, double extra) {
        Vec3 eye = getEyePosition();
        double dx = Math.max(Math.max(pos.getX() - eye.x, eye.x - (pos.getX() + 1.0)), 0.0);
        double dy = Math.max(Math.max(pos.getY() - eye.y, eye.y - (pos.getY() + 1.0)), 0.0);
        double dz = Math.max(Math.max(pos.getZ() - eye.z, eye.z - (pos.getZ() + 1.0)), 0.0);
        double range = blockInteractionRange() + extra;
        return dx * dx + dy * dy + dz * dz < range * range;
    }

    // ── menus ────────────────────────────────────────────────

    /** Opens a menu; only a server player can. */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
        }
        containerMenu = null;
    }

    // ── items ────────────────────────────────────────────────

    /**
     * Throws {@code stack} from the eyes in the look direction ({@code throwRandomly}: in a random
     * direction). Only the server spawns it.
     */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        if (stack.isEmpty() || !(level() instanceof ServerLevel serverLevel)) {
            return null;
        }
        ItemEntity item = new ItemEntity(serverLevel, getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (throwRandomly) {
            float strength = getRandom().nextFloat() * 0.5F;
            float angle = getRandom().nextFloat() * (float) (Math.PI * 2.0);
            item.setDeltaMovement(-Math.sin(angle) * strength, 0.2, Math.cos(angle) * strength);
        } else {
            item.setDeltaMovement(getLookAngle().scale(0.3).add(0.0, 0.1, 0.0));
        }
        serverLevel.addFreshEntity(item);
        return item;
    }

    // ── experience ───────────────────────────────────────────

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) {
            return 112 + (experienceLevel - 30) * 9;
        }
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /** Adds points; full levels roll over into {@link #experienceLevel}. */
    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + points);
        while (experienceProgress < 0.0F) {
            float part = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + part / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    // ── damage ───────────────────────────────────────────────

    @Override
    protected boolean isInvulnerableToBase(DamageSource source) {
        return super.isInvulnerableToBase(source) || abilities.invulnerable;
    }

    /** A dead player stays in the level (at zero health) until respawned. */
    @Override
    public void die(DamageSource source) {
        setHealth(0.0F);
    }

    // ── saving ───────────────────────────────────────────────

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("XpLevel", experienceLevel);
        output.putInt("XpTotal", totalExperience);
        output.putFloat("XpP", experienceProgress);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        experienceLevel = input.getIntOr("XpLevel", 0);
        totalExperience = input.getIntOr("XpTotal", 0);
        experienceProgress = input.getFloatOr("XpP", 0.0F);
    }
}
