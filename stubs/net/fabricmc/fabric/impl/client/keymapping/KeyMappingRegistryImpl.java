// Stand-in for Fabric API's key-mapping registry: the mod key mappings the host adds to its options.
package net.fabricmc.fabric.impl.client.keymapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.KeyMapping;

public final class KeyMappingRegistryImpl {
    private static final List<KeyMapping> MODDED = new ArrayList<>();

    private KeyMappingRegistryImpl() {}

    public static synchronized KeyMapping register(KeyMapping keyMapping) {
        Objects.requireNonNull(keyMapping, "keyMapping");
        for (KeyMapping existing : MODDED) {
            if (existing == keyMapping) {
                throw new IllegalArgumentException("Key mapping is already registered: " + keyMapping);
            }
        }
        MODDED.add(keyMapping);
        return keyMapping;
    }

    /** The registered mod key mappings, in registration order (read by the host's options). */
    public static synchronized List<KeyMapping> registered() {
        return new ArrayList<>(MODDED);
    }
}
