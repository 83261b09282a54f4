// Stand-in for Minecraft's EntityRenderDispatcher: picks the renderer for an entity by its class.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.CameraRenderState;

import net.minecraft.client.renderer.entity.state.ArmorStandRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

public class EntityRenderDispatcher {

    private final Map<Class<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();

    /** Starts with renderers for plain entities, living entities, armor stands, boats and fishing hooks. */
    public EntityRenderDispatcher() {
        register(Entity.class, new EntityRenderer<Entity, EntityRenderState>(EntityRenderState::new));
        register(LivingEntity.class,
                new LivingEntityRenderer<LivingEntity, LivingEntityRenderState>(LivingEntityRenderState::new));
        register(ArmorStand.class,
                new LivingEntityRenderer<ArmorStand, ArmorStandRenderState>(ArmorStandRenderState::new));
        register(AbstractBoat.class, new BoatRenderer());
        register(FishingHook.class, new FishingHookRenderer());
    }

    /** Sets the renderer used for {@code type} and its subclasses (unless a subclass has its own). */
    public <E extends Entity> void register(Class<E> type, EntityRenderer<? super E, ?> renderer) {
        renderers.put(type, renderer);
    }

    /** The renderer registered for the entity's class or its nearest registered superclass. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            EntityRenderer<?, ?> renderer = renderers.get(c);
            if (renderer != null) {
                return (EntityRenderer<? super T, ?>) renderer;
            }
        }
        throw new IllegalStateException("No renderer for " + entity.getClass().getName());
    }

    /** A fresh render state of {@code entity} at {@code partialTick}, from its renderer. */
    public <E extends Entity> EntityRenderState extractEntity(E entity, float partialTick) {
        return getRenderer(entity).createRenderState(entity, partialTick);
    }

    /** Submits a state at its position, relative to the camera, through the renderer of its entity type. */
    @SuppressWarnings("unchecked")
    public <S extends EntityRenderState> void submit(S state, CameraRenderState camera, PoseStack poseStack,
                                                     SubmitNodeCollector collector) {
        EntityRenderer<?, S> renderer = null;
        for (EntityRenderer<?, ?> candidate : renderers.values()) {
            if (candidate.createRenderState().getClass() == state.getClass()) renderer = (EntityRenderer<?, S>) candidate;
        }
        if (renderer == null) return;
        poseStack.pushPose();
        poseStack.translate(state.x - camera.pos.x, state.y - camera.pos.y, state.z - camera.pos.z);
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
    }
}
