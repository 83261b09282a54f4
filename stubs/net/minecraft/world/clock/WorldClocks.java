// Stand-in for Minecraft's WorldClocks: keys of the vanilla world clocks, entered in the host's world clock registry.
package net.minecraft.world.clock;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class WorldClocks {
    public static final ResourceKey<WorldClock> OVERWORLD =
            ResourceKey.create(Registries.WORLD_CLOCK, Identifier.withDefaultNamespace("overworld"));

    static {
        Registry<WorldClock> clocks = RegistryAccess.host().lookupOrThrow(Registries.WORLD_CLOCK);
        if (!clocks.containsKey(OVERWORLD.identifier())) {
            Registry.register(clocks, OVERWORLD, new WorldClock());
        }
    }

    private WorldClocks() {
    }
}
