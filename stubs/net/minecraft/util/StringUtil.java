// Stand-in for Minecraft's StringUtil: text checks and filtering for player-typed names.
package net.minecraft.util;

public final class StringUtil {

    private StringUtil() {
    }

    /** Whether the text is null, empty or only whitespace. */
    public static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }

    /** Whether a player may type this character: not a control character, not the section sign, not DEL. */
    private static boolean isAllowedChatCharacter(int c) {
        return c != 167 && c >= 32 && c != 127;
    }

    /** The text with every character a player may not type removed. */
    public static String filterText(String text) {
        StringBuilder sb = new StringBuilder();
        text.codePoints().filter(StringUtil::isAllowedChatCharacter).forEach(sb::appendCodePoint);
        return sb.toString();
    }
}
