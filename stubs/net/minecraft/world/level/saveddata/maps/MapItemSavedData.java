// Stand-in for Minecraft's MapItemSavedData: a map's saved state (scale, lock, center, dimension, colours).
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class MapItemSavedData {
    public final int centerX;
    public final int centerZ;
    public final ResourceKey<Level> dimension;
    /** Zoom level 0..4; each step doubles the covered area. */
    public final byte scale;
    public final boolean locked;
    /** One colour index per pixel of the 128x128 map. */
    public byte[] colors = new byte[128 * 128];

    public MapItemSavedData(int centerX, int centerZ, byte scale, boolean locked, ResourceKey<Level> dimension) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        this.locked = locked;
        this.dimension = dimension;
    }

    /** The same map one zoom step out (scale + 1, at most 4). */
    public MapItemSavedData scaled() {
        MapItemSavedData copy = new MapItemSavedData(centerX, centerZ, (byte) Math.min(scale + 1, 4), locked, dimension);
        return copy;
    }

    /** A locked copy of this map, keeping its colours. */
    public MapItemSavedData locked() {
        MapItemSavedData copy = new MapItemSavedData(centerX, centerZ, scale, true, dimension);
        copy.colors = colors.clone();
        return copy;
    }
}
