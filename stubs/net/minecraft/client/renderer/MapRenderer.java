// Stand-in for Minecraft's MapRenderer: takes a map's values into a MapRenderState (no texture is made).
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapRenderer {

    public void extractRenderState(MapId mapId, MapItemSavedData data, MapRenderState state) {
        state.mapId = mapId;
        state.scale = data.scale;
        state.locked = data.locked;
    }
}
