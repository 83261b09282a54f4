// Stand-in for Minecraft's EntityTypes: the vanilla entity types the mod and its host use, registered under their vanilla ids.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.arrow.SpectralArrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEgg;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownExperienceBottle;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownLingeringPotion;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.entity.vehicle.boat.ChestBoat;
import net.minecraft.world.entity.vehicle.boat.Raft;

/**
 * Boats, rafts and chest boats of oak and bamboo; the entities the mod spawns (items, orbs, TNT,
 * projectiles, fishing hooks); players, armor stands, and the three mobs the mod names. Mobs have
 * no class of their own here: they are plain living entities.
 */
public final class EntityTypes {
    /**
     * Only these types are registered in this stub, each under its vanilla id, while Minecraft's
     * own registry holds every vanilla entity type.
     */
    public static final EntityType<Player> PLAYER = register("player",
            new EntityType<>((type, level) -> null, 0.6F, 1.8F, 1.62F));
    public static final EntityType<ItemEntity> ITEM = register("item",
            new EntityType<>(ItemEntity::new, 0.25F, 0.25F, 0.2125F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb",
            new EntityType<>(ExperienceOrb::new, 0.5F, 0.5F, 0.425F));
    public static final EntityType<PrimedTnt> TNT = register("tnt",
            new EntityType<>(PrimedTnt::new, 0.98F, 0.98F, 0.15F));
    public static final EntityType<Arrow> ARROW = register("arrow",
            new EntityType<>(Arrow::new, 0.5F, 0.5F, 0.13F));
    public static final EntityType<SpectralArrow> SPECTRAL_ARROW = register("spectral_arrow",
            new EntityType<>(SpectralArrow::new, 0.5F, 0.5F, 0.13F));
    public static final EntityType<ThrownTrident> TRIDENT = register("trident",
            new EntityType<>(ThrownTrident::new, 0.5F, 0.5F, 0.13F));
    public static final EntityType<Snowball> SNOWBALL = register("snowball",
            new EntityType<>(Snowball::new, 0.25F, 0.25F, 0.0F));
    public static final EntityType<ThrownEgg> EGG = register("egg",
            new EntityType<>(ThrownEgg::new, 0.25F, 0.25F, 0.0F));
    public static final EntityType<ThrownExperienceBottle> EXPERIENCE_BOTTLE = register("experience_bottle",
            new EntityType<>(ThrownExperienceBottle::new, 0.25F, 0.25F, 0.0F));
    public static final EntityType<ThrownSplashPotion> SPLASH_POTION = register("splash_potion",
            new EntityType<>(ThrownSplashPotion::new, 0.25F, 0.25F, 0.0F));
    public static final EntityType<ThrownLingeringPotion> LINGERING_POTION = register("lingering_potion",
            new EntityType<>(ThrownLingeringPotion::new, 0.25F, 0.25F, 0.0F));
    public static final EntityType<SmallFireball> SMALL_FIREBALL = register("small_fireball",
            new EntityType<>(SmallFireball::new, 0.3125F, 0.3125F, 0.0F));
    public static final EntityType<WindCharge> WIND_CHARGE = register("wind_charge",
            new EntityType<>(WindCharge::new, 0.3125F, 0.3125F, 0.0F));
    public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET = register("firework_rocket",
            new EntityType<>(FireworkRocketEntity::new, 0.25F, 0.25F, 0.0F));
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber",
            new EntityType<>(FishingHook::new, 0.25F, 0.25F, 0.0F));
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand",
            new EntityType<>(ArmorStand::new, 0.5F, 1.975F, 1.7775F));

    public static final EntityType<Boat> OAK_BOAT = register("oak_boat",
            new EntityType<>((type, level) -> new Boat(type, level, () -> Boat.dropItem("oak_boat")),
                    1.375F, 0.5625F, 0.5625F));
    public static final EntityType<ChestBoat> OAK_CHEST_BOAT = register("oak_chest_boat",
            new EntityType<>((type, level) -> new ChestBoat(type, level, () -> Boat.dropItem("oak_chest_boat")),
                    1.375F, 0.5625F, 0.5625F));
    public static final EntityType<Raft> BAMBOO_RAFT = register("bamboo_raft",
            new EntityType<>((type, level) -> new Raft(type, level, () -> Boat.dropItem("bamboo_raft")),
                    1.375F, 0.5625F, 0.5625F));

    /**
     * These three types create bare anonymous living entities here, with no mob behaviour of their
     * own, unlike Minecraft, where they create Ghast, WitherBoss and EnderDragon instances.
     */
    public static final EntityType<LivingEntity> GHAST = register("ghast",
            new EntityType<>((type, level) -> new LivingEntity(type, level) {}, 4.0F, 4.0F, 2.6F));
    public static final EntityType<LivingEntity> WITHER = register("wither",
            new EntityType<>((type, level) -> new LivingEntity(type, level) {}, 0.9F, 3.5F, 2.975F));
    public static final EntityType<LivingEntity> ENDER_DRAGON = register("ender_dragon",
            new EntityType<>((type, level) -> new LivingEntity(type, level) {}, 16.0F, 8.0F, 6.8F));

    private EntityTypes() {}

    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), type);
    }

    /** Loads this class, which registers every type above. */
    public static void bootstrap() {
    }
}
