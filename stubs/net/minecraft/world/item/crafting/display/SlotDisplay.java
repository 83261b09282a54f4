// Stand-in for Minecraft's SlotDisplay: what a recipe book slot shows (an item, a stack, a tag, several, or nothing).
package net.minecraft.world.item.crafting.display;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

/** Resolves to the stacks a slot cycles through. */
public interface SlotDisplay {

    /** The stacks shown, in order. */
    List<ItemStack> resolveForStacks(ContextMap context);

    /** The first stack shown, or empty. */
    default ItemStack resolveForFirstStack(ContextMap context) {
        List<ItemStack> stacks = resolveForStacks(context);
        return stacks.isEmpty() ? ItemStack.EMPTY : stacks.get(0);
    }

    /** Shows nothing. */
    final class Empty implements SlotDisplay {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }

        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of();
        }

        @Override
        public String toString() {
            return "<empty>";
        }
    }

    /** One item. */
    record ItemSlotDisplay(Holder<Item> item) implements SlotDisplay {
        public ItemSlotDisplay(Item item) {
            this(item.builtInRegistryHolder());
        }

        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of(new ItemStack(item.value()));
        }
    }

    /** One exact stack. */
    record ItemStackSlotDisplay(ItemStackTemplate stack) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of(stack.create());
        }
    }

    /** The items of an item tag. */
    record TagSlotDisplay(TagKey<Item> tag) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            List<ItemStack> out = new ArrayList<>();
            BuiltInRegistries.ITEM.get(tag).ifPresent(set -> {
                for (Holder<Item> h : (HolderSet<Item>) set) {
                    out.add(new ItemStack(h.value()));
                }
            });
            return out;
        }
    }

    /** Several displays, shown one after another. */
    record Composite(List<SlotDisplay> contents) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            List<ItemStack> out = new ArrayList<>();
            for (SlotDisplay display : contents) {
                out.addAll(display.resolveForStacks(context));
            }
            return out;
        }
    }
}
