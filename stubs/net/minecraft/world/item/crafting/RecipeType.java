// Stand-in for Minecraft's RecipeType: the kind of a recipe (crafting, smelting, ...), used to look recipes up.
package net.minecraft.world.item.crafting;

/** A recipe kind, named by its vanilla id. */
public final class RecipeType<T extends Recipe<?>> {

    public static final RecipeType<CraftingRecipe> CRAFTING = new RecipeType<>("minecraft:crafting");
    public static final RecipeType<SmeltingRecipe> SMELTING = new RecipeType<>("minecraft:smelting");
    public static final RecipeType<SmithingRecipe> SMITHING = new RecipeType<>("minecraft:smithing");
    public static final RecipeType<StonecutterRecipe> STONECUTTING = new RecipeType<>("minecraft:stonecutting");
    public static final RecipeType<BrewingRecipe> BREWING = new RecipeType<>("minecraft:brewing");

    private final String id;

    private RecipeType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
