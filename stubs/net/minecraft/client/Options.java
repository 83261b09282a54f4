// Stand-in for Minecraft's Options: the client's vanilla key mappings that the mod reads.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.impl.client.keymapping.KeyMappingRegistryImpl;
import net.minecraft.resources.Identifier;

/**
 * The vanilla key mappings, bound to their default keys (GLFW codes), and the key mappings mods
 * registered through Fabric, as listed in the controls screen.
 */
public class Options {
    private static final KeyMapping.Category MOVEMENT =
            KeyMapping.Category.register(Identifier.withDefaultNamespace("movement"));
    private static final KeyMapping.Category GAMEPLAY =
            KeyMapping.Category.register(Identifier.withDefaultNamespace("gameplay"));
    private static final KeyMapping.Category INVENTORY =
            KeyMapping.Category.register(Identifier.withDefaultNamespace("inventory"));
    private static final KeyMapping.Category MULTIPLAYER =
            KeyMapping.Category.register(Identifier.withDefaultNamespace("multiplayer"));

    /** Left mouse button. */
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, GAMEPLAY);
    /** W. */
    public final KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.Type.KEYBOARD, 87, MOVEMENT);
    /** S. */
    public final KeyMapping keyDown = new KeyMapping("key.back", InputConstants.Type.KEYBOARD, 83, MOVEMENT);
    /** A. */
    public final KeyMapping keyLeft = new KeyMapping("key.left", InputConstants.Type.KEYBOARD, 65, MOVEMENT);
    /** D. */
    public final KeyMapping keyRight = new KeyMapping("key.right", InputConstants.Type.KEYBOARD, 68, MOVEMENT);
    /** E. */
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.Type.KEYBOARD, 69, INVENTORY);
    /** T. */
    public final KeyMapping keyChat = new KeyMapping("key.chat", InputConstants.Type.KEYBOARD, 84, MULTIPLAYER);

    /** Every key mapping of the controls list: the vanilla ones, then the mods' in registration order. */
    public List<KeyMapping> keyMappings() {
        List<KeyMapping> all = new ArrayList<>(List.of(keyAttack, keyUp, keyDown, keyLeft, keyRight, keyInventory, keyChat));
        all.addAll(KeyMappingRegistryImpl.registered());
        return all;
    }
}
