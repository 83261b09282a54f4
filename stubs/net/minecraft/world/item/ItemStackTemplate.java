// Stand-in for Minecraft's ItemStackTemplate: an immutable description of a stack (item, count, components) to create stacks from.
package net.minecraft.world.item;

/** A fixed stack description; {@link #create()} gives a fresh stack each time. */
public final class ItemStackTemplate {

    private final ItemStack prototype;

    public ItemStackTemplate(Item item) {
        this(item, 1);
    }

    public ItemStackTemplate(Item item, int count) {
        this.prototype = new ItemStack(item, count);
    }

    private ItemStackTemplate(ItemStack prototype) {
        this.prototype = prototype;
    }

    /** A template of {@code stack}'s item, count and components; the stack must not be empty. */
    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        if (stack.isEmpty()) {
            throw new IllegalArgumentException("Cannot make a template of an empty stack");
        }
        return new ItemStackTemplate(stack.copy());
    }

    public Item item() {
        return prototype.getItem();
    }

    public int count() {
        return prototype.getCount();
    }

    /** A new stack as described. */
    public ItemStack create() {
        return prototype.copy();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStackTemplate other && ItemStack.matches(prototype, other.prototype);
    }

    @Override
    public int hashCode() {
        return prototype.getItem().hashCode() * 31 + prototype.getCount();
    }

    @Override
    public String toString() {
        return "ItemStackTemplate[" + prototype + "]";
    }
}
