// Stand-in for Minecraft's Potion: a named potion kind, held in the potion registry.
package net.minecraft.world.item.alchemy;

/** A potion kind (e.g. {@code minecraft:swiftness}); its effects are not modelled. */
public class Potion {

    private final String name;

    public Potion(String name) {
        this.name = name;
    }

    /** The base name used for names and translation keys. */
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "Potion[" + name + "]";
    }
}
