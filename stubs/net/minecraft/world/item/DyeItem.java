// Stand-in for Minecraft's DyeItem: a dye of one colour (carries the dye component).
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;

/** A dye; its stacks carry {@link DataComponents#DYE} with the colour. */
public class DyeItem extends Item {

    private final DyeColor dyeColor;

    public DyeItem(DyeColor dyeColor, Item.Properties properties) {
        super(properties.component(DataComponents.DYE, dyeColor));
        this.dyeColor = dyeColor;
    }

    public DyeColor getDyeColor() {
        return dyeColor;
    }
}
