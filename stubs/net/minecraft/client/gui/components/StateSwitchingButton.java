// Stand-in for Minecraft's StateSwitchingButton: a two-state sprite button (such as the recipe book filter).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** Draws the "enabled" sprite while triggered and the "disabled" one otherwise. */
public class StateSwitchingButton extends AbstractWidget {
    @Nullable
    protected WidgetSprites sprites;
    protected boolean isStateTriggered;

    public StateSwitchingButton(int x, int y, int width, int height, boolean initialState) {
        super(x, y, width, height, Component.literal(""));
        this.isStateTriggered = initialState;
    }

    public void initTextureValues(WidgetSprites sprites) {
        this.sprites = sprites;
    }

    public boolean isStateTriggered() {
        return isStateTriggered;
    }

    public void setStateTriggered(boolean triggered) {
        this.isStateTriggered = triggered;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (sprites == null) {
            return;
        }
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprites.get(isStateTriggered, isHoveredOrFocused()),
                getX(), getY(), width, height);
    }
}
