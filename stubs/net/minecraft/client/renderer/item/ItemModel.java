// Stand-in for Minecraft's ItemModel: fills an item render state for a stack.
package net.minecraft.client.renderer.item;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public interface ItemModel {

    void update(ItemStackRenderState state, ItemStack stack, ItemModelResolver resolver,
                ItemDisplayContext displayContext, @Nullable Level level, @Nullable LivingEntity owner, int seed);

    /** A model known only by its id: it puts that id and the stack on the render state. No geometry. */
    record Plain(Identifier modelId) implements ItemModel {
        @Override
        public void update(ItemStackRenderState state, ItemStack stack, ItemModelResolver resolver,
                           ItemDisplayContext displayContext, @Nullable Level level, @Nullable LivingEntity owner,
                           int seed) {
            state.displayContext = displayContext;
            state.addLayer(modelId, stack);
        }
    }
}
