// Stand-in for Minecraft's ItemStackRenderState: what an item resolves to for one draw (model ids per layer).
package net.minecraft.client.renderer.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class ItemStackRenderState {

    /** One drawn layer: the model id and a copy of the stack it stands for. */
    public record Layer(Identifier model, ItemStack stack) {
    }

    @Nullable
    public ItemDisplayContext displayContext;
    private final List<Layer> layers = new ArrayList<>();

    public void clear() {
        displayContext = null;
        layers.clear();
    }

    public void addLayer(Identifier model, ItemStack stack) {
        layers.add(new Layer(model, stack.copy()));
    }

    public List<Layer> layers() {
        return Collections.unmodifiableList(layers);
    }

    public boolean isEmpty() {
        return layers.isEmpty();
    }

    /** Records this item on the collector under the current pose; an empty state draws nothing. */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight, int packedOverlay,
                       int outlineColor) {
        if (isEmpty()) {
            return;
        }
        collector.submitItem(poseStack, this, packedLight, packedOverlay, outlineColor);
    }

    @Override
    public String toString() {
        return "ItemStackRenderState[" + displayContext + ", " + layers + "]";
    }
}
