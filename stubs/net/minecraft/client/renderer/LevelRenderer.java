// Stand-in for Minecraft's LevelRenderer: one frame of the client level, extracted then submitted.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.entity.Entity;

public final class LevelRenderer {

    private LevelRenderer() {
    }

    /**
     * Extracts a render state for each entity of the client level its renderer draws (then Fabric's
     * end-of-extraction listeners may add more) and submits every state into {@code collector};
     * returns the states.
     */
    public static LevelRenderState renderLevel(DeltaTracker deltaTracker, SubmitNodeCollector collector) {
        Minecraft mc = Minecraft.getInstance();
        EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        LevelRenderState state = new LevelRenderState();
        CameraRenderState camera = new CameraRenderState();
        Frustum frustum = new Frustum();
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (dispatcher.getRenderer(entity).shouldRender(entity, frustum, camera.pos.x, camera.pos.y, camera.pos.z)) {
                state.entityRenderStates.add(dispatcher.extractEntity(entity, partialTick));
            }
        }
        LevelExtractionEvents.END_EXTRACTION.invoker().endExtraction(LevelExtractionContext.of(mc.level, deltaTracker, state));
        for (EntityRenderState entityState : state.entityRenderStates) {
            dispatcher.submit(entityState, camera, new PoseStack(), collector);
        }
        return state;
    }
}
