// Stand-in for Minecraft's Enchantment: an enchantment's definition (levels, costs, items, exclusions, effects); registry data.
package net.minecraft.world.item.enchantment;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * An enchantment, held in the {@code minecraft:enchantment} registry that a run or test fills.
 * Costs grow linearly per level; effects are a level-based number per {@link Effect}.
 */
public final class Enchantment {

    /** The effects the stand-in host evaluates. */
    public enum Effect {
        /** Extra fishing luck. */
        FISHING_LUCK_BONUS,
        /** Seconds taken off the wait for a bite. */
        FISHING_TIME_REDUCTION
    }

    /** A value of {@code base} at level 1, growing by {@code perLevel} each level above. */
    public record LevelBasedValue(float base, float perLevel) {
        public float calculate(int level) {
            return base + perLevel * (level - 1);
        }
    }

    private final Component description;
    @Nullable
    private final TagKey<Item> supportedItems;
    private final int maxLevel;
    private final LevelBasedValue minCost;
    private final int anvilCost;
    @Nullable
    private final TagKey<Enchantment> exclusiveSet;
    private final Map<Effect, LevelBasedValue> effects;

    private Enchantment(Builder builder) {
        this.description = builder.description;
        this.supportedItems = builder.supportedItems;
        this.maxLevel = builder.maxLevel;
        this.minCost = builder.minCost;
        this.anvilCost = builder.anvilCost;
        this.exclusiveSet = builder.exclusiveSet;
        this.effects = new EnumMap<>(builder.effects);
    }

    public static Builder builder(Component description) {
        return new Builder(description);
    }

    public Component description() {
        return description;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    /** The lowest enchanting cost at {@code level}. */
    public int getMinCost(int level) {
        return (int) minCost.calculate(level);
    }

    public int getAnvilCost() {
        return anvilCost;
    }

    /** Whether {@code stack} is one of the items this enchantment supports (all items when unset). */
    public boolean canEnchant(ItemStack stack) {
        return supportedItems == null || stack.is(supportedItems);
    }

    /** The value of {@code effect} at {@code level}, 0 if the enchantment has no such effect. */
    public float effectValue(Effect effect, int level) {
        LevelBasedValue value = effects.get(effect);
        return value == null || level <= 0 ? 0.0F : value.calculate(level);
    }

    /** Two different enchantments whose exclusive sets do not name each other. */
    public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
        if (first.equals(second)) return false;
        TagKey<Enchantment> firstExclusive = first.value().exclusiveSet;
        TagKey<Enchantment> secondExclusive = second.value().exclusiveSet;
        return (firstExclusive == null || !second.is(firstExclusive))
                && (secondExclusive == null || !first.is(secondExclusive));
    }

    @Override
    public String toString() {
        return "Enchantment[" + description.getString() + "]";
    }

    /** Builds an enchantment definition. */
    public static final class Builder {
        private final Component description;
        @Nullable
        private TagKey<Item> supportedItems;
        private int maxLevel = 1;
        private LevelBasedValue minCost = new LevelBasedValue(1, 10);
        private int anvilCost = 1;
        @Nullable
        private TagKey<Enchantment> exclusiveSet;
        private final Map<Effect, LevelBasedValue> effects = new EnumMap<>(Effect.class);

        private Builder(Component description) {
            this.description = description;
        }

        public Builder supportedItems(TagKey<Item> items) {
            this.supportedItems = items;
            return this;
        }

        public Builder maxLevel(int maxLevel) {
            this.maxLevel = maxLevel;
            return this;
        }

        public Builder minCost(int base, int perLevel) {
            this.minCost = new LevelBasedValue(base, perLevel);
            return this;
        }

        public Builder anvilCost(int anvilCost) {
            this.anvilCost = anvilCost;
            return this;
        }

        public Builder exclusiveWith(TagKey<Enchantment> exclusiveSet) {
            this.exclusiveSet = exclusiveSet;
            return this;
        }

        public Builder effect(Effect effect, float base, float perLevel) {
            effects.put(effect, new LevelBasedValue(base, perLevel));
            return this;
        }

        public Enchantment build() {
            return new Enchantment(this);
        }
    }
}
