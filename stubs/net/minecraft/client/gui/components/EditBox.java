// Stand-in for Minecraft's EditBox: a one-line text field with a cursor, a length limit and a change responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Typing and editing keys only reach the text while the box is visible, focused and editable.
 * Every change of the value, also through {@link #setValue}, is passed to the responder.
 */
public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_DELETE = 261;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_HOME = 268;
    private static final int KEY_END = 269;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean bordered = true;
    private boolean isEditable = true;
    private int textColor = 0xFFE0E0E0;
    private int textColorUneditable = 0xFF707070;
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(@Nullable Consumer<String> responder) {
        this.responder = responder;
    }

    /** Replaces the text (cut to the length limit), puts the cursor at its end and tells the responder. */
    public void setValue(String text) {
        this.value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        this.cursorPos = value.length();
        onValueChange();
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            cursorPos = Math.min(cursorPos, value.length());
            onValueChange();
        }
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    public void setCursorPosition(int pos) {
        this.cursorPos = Math.max(0, Math.min(pos, value.length()));
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextColorUneditable(int color) {
        this.textColorUneditable = color;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setEditable(boolean editable) {
        this.isEditable = editable;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Whether typed keys reach the text. */
    public boolean canConsumeInput() {
        return isVisible() && isFocused() && isEditable;
    }

    /** Inserts text at the cursor, keeping allowed characters and the length limit. */
    public void insertText(String text) {
        StringBuilder allowed = new StringBuilder();
        text.codePoints().filter(EditBox::isAllowedCharacter).forEach(allowed::appendCodePoint);
        int room = maxLength - value.length();
        String inserted = allowed.length() > room ? allowed.substring(0, Math.max(0, room)) : allowed.toString();
        // The real EditBox replaces any selected text with the inserted text. This stub has no
        // selection, so it always inserts at the cursor and removes nothing.
        value = value.substring(0, cursorPos) + inserted + value.substring(cursorPos);
        cursorPos += inserted.length();
        onValueChange();
    }

    /** Deletes {@code count} characters after the cursor, or before it when negative. */
    public void deleteChars(int count) {
        if (value.isEmpty()) {
            return;
        }
        int target = Math.max(0, Math.min(value.length(), cursorPos + count));
        int start = Math.min(cursorPos, target);
        int end = Math.max(cursorPos, target);
        if (start == end) {
            return;
        }
        value = value.substring(0, start) + value.substring(end);
        cursorPos = start;
        onValueChange();
    }

    private void onValueChange() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    private static boolean isAllowedCharacter(int codePoint) {
        return codePoint != '\u00a7' && codePoint >= ' ' && codePoint != 127;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) {
            return false;
        }
        // Only single-step cursor moves and single-character deletes are handled here. The real
        // EditBox also uses Shift for selection, Ctrl for word steps and Ctrl with A, C, V and X
        // for select-all, copy, paste and cut; those keys return false in this stub.
        switch (event.key()) {
            case KEY_BACKSPACE -> deleteChars(-1);
            case KEY_DELETE -> deleteChars(1);
            case KEY_LEFT -> setCursorPosition(cursorPos - 1);
            case KEY_RIGHT -> setCursorPosition(cursorPos + 1);
            case KEY_HOME -> setCursorPosition(0);
            case KEY_END -> setCursorPosition(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!canConsumeInput() || !isAllowedCharacter(event.codepoint())) {
            return false;
        }
        insertText(event.codepointAsString());
        return true;
    }

    /** A click puts the cursor at the clicked character. */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int relative = (int) Math.floor(event.x()) - textX();
        int pos = 0;
        while (pos < value.length() && font.width(value.substring(0, pos + 1)) <= relative) {
            pos++;
        }
        setCursorPosition(pos);
    }

    private int textX() {
        return bordered ? getX() + 4 : getX();
    }

    private int textY() {
        return bordered ? getY() + (height - 8) / 2 : getY();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        if (bordered) {
            graphics.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        }
        int color = isEditable ? textColor : textColorUneditable;
        // The whole value is drawn from the left edge, so long text runs past the border. The real
        // EditBox instead scrolls its text so the cursor stays inside the box.
        graphics.text(font, value, textX(), textY(), color, true);
        // The cursor is drawn on every frame while the box is focused and editable, whereas the
        // real EditBox makes it blink.
        if (isFocused() && isEditable) {
            int cursorX = textX() + font.width(value.substring(0, cursorPos));
            graphics.fill(cursorX, textY() - 1, cursorX + 1, textY() + font.lineHeight, 0xFFD0D0D0);
        }
    }
}
