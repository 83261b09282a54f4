// Stand-in for Minecraft's DoubleTag: an NBT double value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Prints as a record here, not as Minecraft's SNBT such as 1.5d.
 */
public record DoubleTag(double value) implements NumericTag {

    public static DoubleTag valueOf(double value) {
        return new DoubleTag(value);
    }

    @Override
    public byte getId() {
        return TAG_DOUBLE;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeDouble(value);
    }

    @Override
    public Number box() {
        return value;
    }
}
