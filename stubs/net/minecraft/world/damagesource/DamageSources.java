// Stand-in for Minecraft's DamageSources: makes damage sources of the vanilla damage types of a world.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Vanilla damage types missing from the world's damage type registry are registered on creation. */
public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registries) {
        this.damageTypes = registries.lookupOrThrow(Registries.DAMAGE_TYPE);
        // Minecraft's DamageSources only looks damage types up; this stub also registers every
        // listed vanilla type that the registry lacks.
        DamageTypes.bootstrap(damageTypes);
    }

    /** Over the stand-in's one world-wide registry access. */
    public DamageSources() {
        this(RegistryAccess.host());
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(damageTypes.getOrThrow(key));
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) {
        return new DamageSource(damageTypes.getOrThrow(key), entity);
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity directEntity,
                               @Nullable Entity causingEntity) {
        return new DamageSource(damageTypes.getOrThrow(key), directEntity, causingEntity);
    }

    public DamageSource source(ResourceKey<DamageType> key, Vec3 position) {
        return new DamageSource(damageTypes.getOrThrow(key), position);
    }

    public DamageSource generic() {
        // Each call builds a new DamageSource, while Minecraft makes fixed sources such as generic
        // and fall once and returns that same object.
        return source(DamageTypes.GENERIC);
    }

    public DamageSource fall() {
        return source(DamageTypes.FALL);
    }

    public DamageSource drown() {
        return source(DamageTypes.DROWN);
    }

    public DamageSource flyIntoWall() {
        return source(DamageTypes.FLY_INTO_WALL);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob);
    }

    public DamageSource arrow(Entity arrow, @Nullable Entity owner) {
        return source(DamageTypes.ARROW, arrow, owner);
    }

    public DamageSource trident(Entity trident, @Nullable Entity owner) {
        return source(DamageTypes.TRIDENT, trident, owner);
    }

    public DamageSource thrown(Entity projectile, @Nullable Entity owner) {
        return source(DamageTypes.THROWN, projectile, owner);
    }

    public DamageSource fireball(Entity fireball, @Nullable Entity owner) {
        return owner == null ? source(DamageTypes.FIREBALL, fireball, fireball)
                : source(DamageTypes.FIREBALL, fireball, owner);
    }

    public DamageSource windCharge(Entity windCharge, @Nullable Entity owner) {
        return source(DamageTypes.WIND_CHARGE, windCharge, owner);
    }
}
