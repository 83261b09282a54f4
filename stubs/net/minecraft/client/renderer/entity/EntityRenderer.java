// Stand-in for Minecraft's EntityRenderer: makes a render state for an entity and extracts its values.
package net.minecraft.client.renderer.entity;

import java.util.function.Supplier;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/** Draws nothing itself; it only builds render states. */
public class EntityRenderer<T extends Entity, S extends EntityRenderState> {

    private final Supplier<S> stateFactory;

    public EntityRenderer(Supplier<S> stateFactory) {
        this.stateFactory = stateFactory;
    }

    public S createRenderState() {
        return stateFactory.get();
    }

    /** A fresh state filled from {@code entity} at {@code partialTick}. */
    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    /** Position interpolated between the last and current tick; no outline. */
    public void extractRenderState(T entity, S state, float partialTick) {
        state.x = Mth.lerp(partialTick, entity.xOld, entity.getX());
        state.y = Mth.lerp(partialTick, entity.yOld, entity.getY());
        state.z = Mth.lerp(partialTick, entity.zOld, entity.getZ());
        state.outlineColor = 0;
        state.shadowPieces.clear();
    }
}
