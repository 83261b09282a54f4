// Stand-in for Fabric API's LevelExtractionContext: what a level-extraction listener can read for this frame.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.LevelRenderState;

/** The frame's level, its timing and the render state being filled. */
public interface LevelExtractionContext {
    ClientLevel level();

    DeltaTracker deltaTracker();

    LevelRenderState levelState();

    /** The context the host's level renderer passes when it fires the extraction events. */
    static LevelExtractionContext of(ClientLevel level, DeltaTracker deltaTracker, LevelRenderState levelState) {
        return new Simple(level, deltaTracker, levelState);
    }

    record Simple(ClientLevel level, DeltaTracker deltaTracker, LevelRenderState levelState)
            implements LevelExtractionContext {
    }
}
