// Stand-in for Minecraft's Button: a clickable widget that runs its press action.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A click, or Enter/Space while focused, runs the press action. */
public class Button extends AbstractWidget {
    private static final int KEY_SPACE = 32;
    private static final int KEY_ENTER = 257;
    private static final int KEY_KP_ENTER = 335;

    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** Runs the press action. */
    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // The real Button also plays the UI click sound when clicked. This stub plays no sound and
        // only runs the press action.
        onPress();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isActive() || !isFocused()) {
            return false;
        }
        int key = event.key();
        if (key == KEY_ENTER || key == KEY_SPACE || key == KEY_KP_ENTER) {
            onPress();
            return true;
        }
        return false;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        // The real Button draws its textured widget sprite. This stub fills flat colours instead:
        // a black frame with a grey, blue-grey or dark inner fill for inactive, hovered-or-focused
        // and plain.
        int fill = !isActive() ? 0xFF505050 : isHoveredOrFocused() ? 0xFF8080A0 : 0xFF6F6F6F;
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, fill);
        Minecraft minecraft = Minecraft.getInstance();
        int textWidth = minecraft.font.width(getMessage());
        int color = isActive() ? 0xFFFFFFFF : 0xFFA0A0A0;
        graphics.text(minecraft.font, getMessage(), x + (width - textWidth) / 2,
                y + (height - minecraft.font.lineHeight + 1) / 2, color, true);
    }

    /** Called when a button is pressed. */
    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    /** Builds a button from its message, press action and bounds. */
    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder bounds(int x, int y, int width, int height) {
            return pos(x, y).size(width, height);
        }

        public Button build() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
