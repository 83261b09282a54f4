// Stand-in for Minecraft's MapPostProcessing: what a cartography result does to its map (lock or zoom out).
package net.minecraft.world.item.component;

/** A pending map change applied when the result is taken. */
public enum MapPostProcessing {
    LOCK(0),
    SCALE(1);

    private final int id;

    MapPostProcessing(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }
}
