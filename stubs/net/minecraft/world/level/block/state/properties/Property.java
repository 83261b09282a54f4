// Stand-in for Minecraft's block state Property: a named property with a fixed list of possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block state property; its possible values are fixed at creation. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    public abstract List<T> getPossibleValues();

    /** The lower-case name a value is saved under. */
    public abstract String getName(T value);

    @Override
    public String toString() {
        return "Property{" + name + "=" + getPossibleValues() + "}";
    }
}
