// Stand-in for Minecraft's MapRenderState: which map (and its data) is drawn, taken for one frame.
package net.minecraft.client.renderer.state;

import net.minecraft.world.level.saveddata.maps.MapId;

import org.jetbrains.annotations.Nullable;

public class MapRenderState {

    @Nullable
    public MapId mapId;
    public int scale;
    public boolean locked;
}
