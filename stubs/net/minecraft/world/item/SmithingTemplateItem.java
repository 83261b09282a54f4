// Stand-in for Minecraft's SmithingTemplateItem: a smithing template with the empty-slot icons it shows.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.resources.Identifier;

/** A smithing template; the icons hint what goes in the base and addition slots. */
public class SmithingTemplateItem extends Item {

    private final List<Identifier> baseSlotEmptyIcons;
    private final List<Identifier> additionalSlotEmptyIcons;

    public SmithingTemplateItem(List<Identifier> baseSlotEmptyIcons, List<Identifier> additionalSlotEmptyIcons,
                                Item.Properties properties) {
        super(properties);
        this.baseSlotEmptyIcons = List.copyOf(baseSlotEmptyIcons);
        this.additionalSlotEmptyIcons = List.copyOf(additionalSlotEmptyIcons);
    }

    public List<Identifier> getBaseSlotEmptyIcons() {
        return baseSlotEmptyIcons;
    }

    public List<Identifier> getAdditionalSlotEmptyIcons() {
        return additionalSlotEmptyIcons;
    }
}
