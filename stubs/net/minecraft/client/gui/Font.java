// Stand-in for Minecraft's Font: measures and wraps GUI text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * A fixed-width font: every character is {@link #CHAR_WIDTH} pixels wide and a line is
 * {@link #lineHeight} pixels high. No glyphs are drawn; {@link GuiGraphicsExtractor} records text.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /**
     * Splits text into lines at most {@code maxWidth} wide, breaking after spaces where possible
     * and inside a word only when it is wider than a line.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.codePointCount(0, rest.length()) > maxChars) {
                int cut = rest.offsetByCodePoints(0, maxChars);
                int space = rest.lastIndexOf(' ', cut);
                if (space > 0) {
                    lines.add(FormattedCharSequence.forward(rest.substring(0, space)));
                    rest = rest.substring(space + 1);
                } else {
                    lines.add(FormattedCharSequence.forward(rest.substring(0, cut)));
                    rest = rest.substring(cut);
                }
            }
            lines.add(FormattedCharSequence.forward(rest));
        }
        return lines;
    }
}
