// Stand-in for Minecraft's StringRepresentable: a value (usually an enum constant) with a serialized name.
package net.minecraft.util;

/** Has a lower-case name used when the value is saved or shown in a block state. */
public interface StringRepresentable {

    String getSerializedName();
}
