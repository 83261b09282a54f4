// Stand-in for Minecraft's PotionContents component: which potion a bottle, tipped arrow etc. holds.
package net.minecraft.world.item.alchemy;

import java.util.Optional;

import net.minecraft.core.Holder;

/** The potion of a stack, if any. */
public record PotionContents(Optional<Holder<Potion>> potion) {

    public static final PotionContents EMPTY = new PotionContents(Optional.empty());

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion));
    }

    /** Whether this holds exactly {@code other} (the same registered potion). */
    public boolean is(Holder<Potion> other) {
        return potion.isPresent() && potion.get().value() == other.value();
    }

    public boolean hasEffects() {
        return potion.isPresent();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PotionContents other)) return false;
        if (potion.isEmpty() || other.potion.isEmpty()) return potion.isEmpty() && other.potion.isEmpty();
        return potion.get().value() == other.potion.get().value();
    }

    @Override
    public int hashCode() {
        return potion.map(h -> System.identityHashCode(h.value())).orElse(0);
    }
}
