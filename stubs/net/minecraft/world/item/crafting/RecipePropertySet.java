// Stand-in for Minecraft's RecipePropertySet: the items that may go into some recipe slot (e.g. smithing bases, brewing reagents).
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import com.google.common.collect.ImmutableSet;

/** A set of items; which set a key names is computed from the current recipes. */
public final class RecipePropertySet {

    private static final ResourceKey<Registry<RecipePropertySet>> TYPE_KEY =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe_property_set"));

    public static final ResourceKey<RecipePropertySet> SMITHING_BASE = key("smithing_base");
    public static final ResourceKey<RecipePropertySet> SMITHING_TEMPLATE = key("smithing_template");
    public static final ResourceKey<RecipePropertySet> SMITHING_ADDITION = key("smithing_addition");
    public static final ResourceKey<RecipePropertySet> FURNACE_INPUT = key("furnace_input");
    public static final ResourceKey<RecipePropertySet> BREWING_REAGENTS = key("brewing_reagents");

    public static final RecipePropertySet EMPTY = new RecipePropertySet(Set.of());

    private final Set<Item> items;

    private RecipePropertySet(Set<Item> items) {
        this.items = items;
    }

    /** The items accepted by any of the ingredients. */
    public static RecipePropertySet create(Collection<Ingredient> ingredients) {
        ImmutableSet.Builder<Item> items = ImmutableSet.builder();
        for (Ingredient ingredient : ingredients) {
            ingredient.items().forEach(h -> items.add(h.value()));
        }
        return new RecipePropertySet(items.build());
    }

    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && items.contains(stack.getItem());
    }

    private static ResourceKey<RecipePropertySet> key(String name) {
        return ResourceKey.create(TYPE_KEY, Identifier.withDefaultNamespace(name));
    }
}
