// Stand-in for Minecraft's DamageTypes: the keys of the vanilla damage types the mod and its host use.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
    private static final Map<ResourceKey<DamageType>, DamageType> VANILLA = new LinkedHashMap<>();

    /**
     * Only these keys exist here, far fewer than in Minecraft's DamageTypes, and each type keeps
     * only a message id and exhaustion instead of Minecraft's full damage type data.
     */
    public static final ResourceKey<DamageType> GENERIC = create("generic", "generic", 0.0F);
    public static final ResourceKey<DamageType> FALL = create("fall", "fall", 0.0F);
    public static final ResourceKey<DamageType> DROWN = create("drown", "drown", 0.0F);
    public static final ResourceKey<DamageType> FLY_INTO_WALL = create("fly_into_wall", "flyIntoWall", 0.0F);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack", "player", 0.1F);
    public static final ResourceKey<DamageType> MOB_ATTACK = create("mob_attack", "mob", 0.1F);
    public static final ResourceKey<DamageType> ARROW = create("arrow", "arrow", 0.1F);
    public static final ResourceKey<DamageType> TRIDENT = create("trident", "trident", 0.1F);
    public static final ResourceKey<DamageType> THROWN = create("thrown", "thrown", 0.1F);
    public static final ResourceKey<DamageType> FIREBALL = create("fireball", "fireball", 0.1F);
    public static final ResourceKey<DamageType> WIND_CHARGE = create("wind_charge", "mob", 0.1F);

    private DamageTypes() {}

    private static ResourceKey<DamageType> create(String path, String msgId, float exhaustion) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(path));
        VANILLA.put(key, new DamageType(msgId, exhaustion));
        return key;
    }

    /** Registers each vanilla damage type above that {@code registry} does not hold yet. */
    public static void bootstrap(Registry<DamageType> registry) {
        for (Map.Entry<ResourceKey<DamageType>, DamageType> e : VANILLA.entrySet()) {
            if (!registry.containsKey(e.getKey().identifier())) {
                Registry.register(registry, e.getKey(), e.getValue());
            }
        }
    }
}
