// Stand-in for Minecraft's Fluids: the empty fluid and water, registered under their vanilla ids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(true));
    public static final Fluid WATER = register("water", new Fluid(false));

    private Fluids() {
    }

    private static Fluid register(String path, Fluid fluid) {
        return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(path), fluid);
    }
}
