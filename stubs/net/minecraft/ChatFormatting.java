// Stand-in for Minecraft's ChatFormatting: named text colours (only those the mod uses).
package net.minecraft;

/** A text colour, with its legacy code character and RGB value. */
public enum ChatFormatting {
    GRAY("GRAY", '7', 0xAAAAAA),
    GREEN("GREEN", 'a', 0x55FF55),
    WHITE("WHITE", 'f', 0xFFFFFF);

    private final String name;
    private final char code;
    private final Integer color;

    ChatFormatting(String name, char code, Integer color) {
        this.name = name;
        this.code = code;
        this.color = color;
    }

    public String getName() {
        return name.toLowerCase(java.util.Locale.ROOT);
    }

    /** The RGB colour, or null for a format that is not a colour. */
    public Integer getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
