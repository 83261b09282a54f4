// Stand-in for Minecraft's Attributes: the vanilla attributes the mod and its host read.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute MAX_HEALTH =
            new Attribute("attribute.name.max_health", 20.0, 1.0, 1024.0);
    public static final Attribute ATTACK_DAMAGE =
            new Attribute("attribute.name.attack_damage", 2.0, 0.0, 2048.0);
    public static final Attribute KNOCKBACK_RESISTANCE =
            new Attribute("attribute.name.knockback_resistance", 0.0, 0.0, 1.0);

    private Attributes() {}
}
