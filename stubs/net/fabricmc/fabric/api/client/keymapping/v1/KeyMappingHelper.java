// Stand-in for Fabric API's KeyMappingHelper: adds a mod's key mappings to the game's controls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.fabricmc.fabric.impl.client.keymapping.KeyMappingRegistryImpl;
import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    /**
     * Registers the mapping so that the host's options list it with the game's own mappings.
     * Registering the same mapping twice is an error.
     */
    public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        return KeyMappingRegistryImpl.register(keyMapping);
    }
}
