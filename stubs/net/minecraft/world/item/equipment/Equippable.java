// Stand-in for Minecraft's Equippable component: the equipment slot an item is worn in.
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlot;

/** The slot an item goes to when equipped. */
public record Equippable(EquipmentSlot slot) {
}
