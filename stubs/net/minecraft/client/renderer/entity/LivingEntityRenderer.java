// Stand-in for Minecraft's LivingEntityRenderer: adds body/head rotation to the extracted state.
package net.minecraft.client.renderer.entity;

import java.util.function.Supplier;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState> extends EntityRenderer<T, S> {

    public LivingEntityRenderer(Supplier<S> stateFactory) {
        super(stateFactory);
    }

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.bodyRot = Mth.lerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        state.yRot = Mth.lerp(partialTick, entity.yHeadRotO, entity.yHeadRot);
        state.xRot = entity.getXRot();
    }
}
