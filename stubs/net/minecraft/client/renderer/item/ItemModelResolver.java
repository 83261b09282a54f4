// Stand-in for Minecraft's ItemModelResolver: finds a stack's item model (by item id) and lets it fill the state.
package net.minecraft.client.renderer.item;

import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ItemModelResolver {

    private final ModelManager modelManager;

    public ItemModelResolver(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    /** Clears {@code state}, then fills it from the model of the stack's item; an empty stack leaves it empty. */
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext,
                                 @Nullable Level level, @Nullable LivingEntity owner, int seed) {
        state.clear();
        if (stack.isEmpty()) {
            return;
        }
        ItemModel model = modelManager.getItemModel(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        model.update(state, stack, this, displayContext, level, owner, seed);
    }
}
