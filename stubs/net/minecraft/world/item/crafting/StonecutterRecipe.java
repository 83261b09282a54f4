// Stand-in for Minecraft's StonecutterRecipe: one input cut into a result.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

/** A stonecutter recipe. */
public class StonecutterRecipe implements Recipe<SingleRecipeInput> {

    private final String group;
    private final Ingredient input;
    private final ItemStackTemplate result;

    public StonecutterRecipe(String group, Ingredient input, ItemStackTemplate result) {
        this.group = group;
        this.input = input;
        this.result = result;
    }

    public Ingredient input() {
        return input;
    }

    public ItemStackTemplate result() {
        return result;
    }

    @Override
    public boolean matches(SingleRecipeInput in, Level level) {
        return input.test(in.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput in) {
        return result.create();
    }

    @Override
    public RecipeType<StonecutterRecipe> getType() {
        return RecipeType.STONECUTTING;
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.create(input);
    }

    /** How the stonecutter's option list shows the result. */
    public SlotDisplay resultDisplay() {
        return new SlotDisplay.ItemStackSlotDisplay(result);
    }

    @Override
    public String group() {
        return group;
    }
}
