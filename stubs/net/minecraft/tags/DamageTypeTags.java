// Stand-in for Minecraft's DamageTypeTags: the vanilla damage type tags the mod checks (contents are host data).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {

    public static final TagKey<DamageType> BYPASSES_SHIELD = create("bypasses_shield");

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> create(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }
}
