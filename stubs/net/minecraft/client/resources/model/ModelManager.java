// Stand-in for Minecraft's ModelManager: holds the item models by id (no model files are loaded).
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.resources.Identifier;

public class ModelManager {

    private final Map<Identifier, ItemModel> itemModels = new HashMap<>();

    /** Registers (or replaces) the item model for {@code id}. */
    public void registerItemModel(Identifier id, ItemModel model) {
        itemModels.put(id, model);
    }

    /**
     * The model registered for {@code id}. With no model files loaded, an id without a registered
     * model stands for itself: a {@link ItemModel.Plain} of that id is registered and returned.
     */
    public ItemModel getItemModel(Identifier id) {
        return itemModels.computeIfAbsent(id, ItemModel.Plain::new);
    }
}
