// Stand-in for Minecraft's ShapedRecipe: a crafting recipe with a fixed pattern (mirrorable).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

/** A width x height pattern of optional ingredients (row-major); matches as is or mirrored. */
public class ShapedRecipe implements CraftingRecipe {

    private final String group;
    private final RecipeBookCategory category;
    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> pattern;
    private final ItemStackTemplate result;
    private PlacementInfo placementInfo;

    /**
     * Unlike Minecraft's ShapedRecipe, which is built from a ShapedRecipePattern, this stub takes
     * the grid size and the row-major cells directly, and throws when the number of cells is not
     * width times height.
     */
    public ShapedRecipe(String group, RecipeBookCategory category, int width, int height,
                        List<Optional<Ingredient>> pattern, ItemStackTemplate result) {
        if (pattern.size() != width * height) {
            throw new IllegalArgumentException("Pattern size " + pattern.size() + " is not " + width + "x" + height);
        }
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.pattern = List.copyOf(pattern);
        this.result = result;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<Optional<Ingredient>> getIngredients() {
        return pattern;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.width() != width || input.height() != height) return false;
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> ingredient = mirrored
                        ? pattern.get(width - 1 - x + y * width)
                        : pattern.get(x + y * width);
                ItemStack stack = input.getItem(x, y);
                if (ingredient.isPresent() ? !ingredient.get().test(stack) : !stack.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.create();
    }

    @Override
    public PlacementInfo placementInfo() {
        if (placementInfo == null) {
            placementInfo = PlacementInfo.createFromOptionals(pattern);
        }
        return placementInfo;
    }

    @Override
    public List<RecipeDisplay> display() {
        List<SlotDisplay> slots = new ArrayList<>(pattern.size());
        for (Optional<Ingredient> ingredient : pattern) {
            slots.add(ingredient.map(Ingredient::display).orElse(SlotDisplay.Empty.INSTANCE));
        }
        return List.of(new ShapedCraftingRecipeDisplay(width, height, slots,
                new SlotDisplay.ItemStackSlotDisplay(result), new SlotDisplay.ItemSlotDisplay(Items.CRAFTING_TABLE)));
    }

    @Override
    public String group() {
        return group;
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        return category;
    }
}
