// Stand-in for Minecraft's FormattedCharSequence: a run of display text (e.g. one wrapped line).
package net.minecraft.util;

/** A piece of text ready to draw, such as one line of wrapped text. */
@FunctionalInterface
public interface FormattedCharSequence {

    FormattedCharSequence EMPTY = () -> "";

    /** The characters of this sequence, in display order. */
    String text();

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
