// Stand-in for Minecraft's TextureManager: a map from texture ids to registered textures.
package net.minecraft.client.renderer.texture;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public class TextureManager {

    private final Map<Identifier, AbstractTexture> textures = new LinkedHashMap<>();

    /** Registers {@code texture} under {@code id}, closing any texture it replaces. */
    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    /** Removes and closes the texture registered under {@code id}, if any. */
    public void release(Identifier id) {
        AbstractTexture old = textures.remove(id);
        if (old != null) {
            old.close();
        }
    }

    @Nullable
    public AbstractTexture getTexture(Identifier id) {
        return textures.get(id);
    }

    /** Every registered texture, in registration order. */
    public Map<Identifier, AbstractTexture> textures() {
        return Collections.unmodifiableMap(textures);
    }
}
