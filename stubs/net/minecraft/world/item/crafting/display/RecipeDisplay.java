// Stand-in for Minecraft's RecipeDisplay: how the recipe book shows one recipe (result and station).
package net.minecraft.world.item.crafting.display;

/** A recipe as the recipe book draws it. */
public interface RecipeDisplay {

    SlotDisplay result();

    SlotDisplay craftingStation();
}
