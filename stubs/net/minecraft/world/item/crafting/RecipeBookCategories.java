// Stand-in for Minecraft's RecipeBookCategories: the vanilla crafting recipe book categories the mod names.
package net.minecraft.world.item.crafting;

/** The crafting book's categories. */
public final class RecipeBookCategories {

    public static final RecipeBookCategory CRAFTING_BUILDING_BLOCKS = new RecipeBookCategory("crafting_building_blocks");
    public static final RecipeBookCategory CRAFTING_REDSTONE = new RecipeBookCategory("crafting_redstone");
    public static final RecipeBookCategory CRAFTING_EQUIPMENT = new RecipeBookCategory("crafting_equipment");
    public static final RecipeBookCategory CRAFTING_MISC = new RecipeBookCategory("crafting_misc");

    private RecipeBookCategories() {
    }
}
