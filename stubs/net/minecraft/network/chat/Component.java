// Stand-in for Minecraft's Component: a piece of chat/GUI text (literal or translatable, with colours).
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

/** Display text. Translatable text is resolved through {@link Translations}. */
public interface Component {

    /** The text as shown, with translations resolved and siblings appended. */
    String getString();

    /** A mutable copy that can be styled and appended to. */
    MutableComponent copy();

    /** The text as one display sequence. */
    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(getString());
    }

    static MutableComponent literal(String text) {
        return MutableComponent.ofLiteral(text);
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.ofTranslation(key, new Object[0]);
    }

    /** {@code %s} / {@code %1$s} in the translation are replaced by the arguments. */
    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.ofTranslation(key, args);
    }

    static MutableComponent empty() {
        return MutableComponent.ofLiteral("");
    }
}
