// Stand-in for Minecraft's Ingredient: the set of items one recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/** Accepts stacks whose item is one of a set (given items, or a tag's current contents). */
public final class Ingredient implements Predicate<ItemStack> {

    private final HolderSet<Item> values;

    private Ingredient(HolderSet<Item> values) {
        this.values = values;
    }

    public static Ingredient of(Item... items) {
        return of(Arrays.stream(items));
    }

    public static Ingredient of(Stream<Item> items) {
        List<Holder<Item>> holders = new ArrayList<>();
        items.forEach(item -> holders.add(item.builtInRegistryHolder()));
        // The ingredient is rejected as empty only on this stream path. Minecraft's Ingredient
        // constructor refuses an empty direct set with an UnsupportedOperationException, but in
        // this stub the HolderSet overload below accepts one.
        if (holders.isEmpty()) throw new IllegalArgumentException("An ingredient needs at least one item");
        return new Ingredient(HolderSet.direct(holders));
    }

    public static Ingredient of(HolderSet<Item> values) {
        return new Ingredient(values);
    }

    /** The items of an item tag (read when tested, so later tag changes count). */
    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(new HolderSet.Named<>(tag, () -> BuiltInRegistries.ITEM.get(tag)
                .<List<Holder<Item>>>map(HolderSet.Named::contents).orElse(List.of())));
    }

    /** The accepted items. */
    public Stream<Holder<Item>> items() {
        return values.stream();
    }

    public HolderSet<Item> values() {
        return values;
    }

    public boolean isEmpty() {
        return values.size() == 0;
    }

    public boolean acceptsItem(Holder<Item> item) {
        for (Holder<Item> h : values) {
            if (h.value() == item.value()) return true;
        }
        return false;
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack.isEmpty()) return false;
        Item item = stack.getItem();
        for (Holder<Item> h : values) {
            if (h.value() == item) return true;
        }
        return false;
    }

    /** How the recipe book shows this ingredient. */
    public SlotDisplay display() {
        if (values instanceof HolderSet.Named<Item> named) {
            return new SlotDisplay.TagSlotDisplay(named.key());
        }
        List<SlotDisplay> displays = new ArrayList<>();
        for (Holder<Item> h : values) {
            displays.add(new SlotDisplay.ItemSlotDisplay(h));
        }
        // A single item comes back as a bare ItemSlotDisplay in this stub, unlike Minecraft, which
        // wraps every direct set in a Composite.
        return displays.size() == 1 ? displays.get(0) : new SlotDisplay.Composite(displays);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Ingredient other)) return false;
        if (values instanceof HolderSet.Named<Item> a && other.values instanceof HolderSet.Named<Item> b) {
            return a.key().equals(b.key());
        }
        return values.contents().equals(other.values.contents());
    }

    @Override
    public int hashCode() {
        return values instanceof HolderSet.Named<Item> named ? named.key().hashCode() : values.contents().hashCode();
    }

    @Override
    public String toString() {
        return "Ingredient" + values.contents();
    }
}
