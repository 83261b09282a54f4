// Stand-in for Minecraft's ItemAttributeModifiers: the attribute bonuses an item gives in an equipment slot.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Additive bonuses to attributes while the item is in a given slot. */
public record ItemAttributeModifiers(List<Entry> modifiers) {

    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    /** One bonus: {@code amount} added to {@code attribute} while in {@code slot}. */
    public record Entry(Attribute attribute, double amount, EquipmentSlot slot) {
    }

    /** An attack-damage bonus in one slot. */
    public static ItemAttributeModifiers attackDamage(double amount, EquipmentSlot slot) {
        return new ItemAttributeModifiers(List.of(new Entry(Attributes.ATTACK_DAMAGE, amount, slot)));
    }

    public ItemAttributeModifiers withModifierAdded(Attribute attribute, double amount, EquipmentSlot slot) {
        List<Entry> out = new ArrayList<>(modifiers);
        out.add(new Entry(attribute, amount, slot));
        return new ItemAttributeModifiers(List.copyOf(out));
    }

    /** {@code base} plus every bonus to {@code attribute} in {@code slot}. */
    public double compute(Attribute attribute, double base, EquipmentSlot slot) {
        double value = base;
        for (Entry entry : modifiers) {
            if (entry.attribute() == attribute && entry.slot() == slot) {
                value += entry.amount();
            }
        }
        return value;
    }

    public double compute(Holder<Attribute> attribute, double base, EquipmentSlot slot) {
        return compute(attribute.value(), base, slot);
    }
}
