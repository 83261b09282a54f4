// Stand-in for Minecraft's BrewingRecipe: a potion plus a reagent brewed into another potion.
package net.minecraft.world.item.crafting;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

/**
 * Brews a matching potion with the reagent: the result keeps the input stack, turned into
 * {@code resultItem} when given (e.g. potion to splash potion) and holding {@code resultPotion}
 * when given.
 */
public class BrewingRecipe implements Recipe<BrewingInput> {

    private final PotionIngredient input;
    private final Ingredient reagent;
    private final Optional<Item> resultItem;
    private final Optional<Holder<Potion>> resultPotion;

    public BrewingRecipe(PotionIngredient input, Ingredient reagent, Optional<Item> resultItem,
                         Optional<Holder<Potion>> resultPotion) {
        this.input = input;
        this.reagent = reagent;
        this.resultItem = resultItem;
        this.resultPotion = resultPotion;
    }

    public PotionIngredient input() {
        return input;
    }

    public Ingredient reagent() {
        return reagent;
    }

    @Override
    public boolean matches(BrewingInput in, Level level) {
        return input.test(in.potion()) && reagent.test(in.ingredient());
    }

    @Override
    public ItemStack assemble(BrewingInput in) {
        ItemStack out = resultItem.map(item -> in.potion().transmuteCopy(item, 1)).orElseGet(() -> in.potion().copyWithCount(1));
        resultPotion.ifPresent(p -> out.set(DataComponents.POTION_CONTENTS, new PotionContents(p)));
        return out;
    }

    @Override
    public RecipeType<BrewingRecipe> getType() {
        return RecipeType.BREWING;
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }
}
