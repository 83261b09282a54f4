// Stand-in for Minecraft's GuiGraphicsExtractor: collects one GUI frame's drawing calls, in order, with where they land.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.model.object.banner.BannerFlagModel;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.Material;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

/**
 * Nothing is rasterised: every call is recorded as a {@link Drawn} entry, in call order, with the
 * area it covers in GUI coordinates (after the current {@link #pose()} transform) and the stratum
 * it was drawn on. A run or a test reads them through {@link #drawn()}.
 */
public class GuiGraphicsExtractor {

    /**
     * One recorded drawing call.
     *
     * @param what    kind of call: fill, blit, sprite, item, fakeItem, text, tooltip, entity, map, banner
     * @param stratum layer number; {@link #nextStratum()} moves later calls above earlier ones
     * @param x       left edge in GUI coordinates, after the pose transform
     * @param y       top edge in GUI coordinates, after the pose transform
     * @param width   covered width in GUI coordinates
     * @param height  covered height in GUI coordinates
     * @param subject what is drawn: texture/sprite id, item stack copy, text string, render state
     * @param color   ARGB colour of fills and text, -1 (white) otherwise
     * @param args    the call's arguments as given, in order
     */
    public record Drawn(String what, int stratum, float x, float y, float width, float height,
                        @Nullable Object subject, int color, List<Object> args) {
    }

    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Drawn> drawn = new ArrayList<>();
    private int stratum;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    /** The 2D transform applied to everything drawn next. */
    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Later calls are drawn above everything drawn so far. */
    public void nextStratum() {
        stratum++;
    }

    public int stratum() {
        return stratum;
    }

    /** Every call recorded so far, in order. */
    public List<Drawn> drawn() {
        return Collections.unmodifiableList(drawn);
    }

    /** The recorded calls of one kind, in order. */
    public List<Drawn> drawn(String what) {
        return drawn.stream().filter(d -> d.what().equals(what)).toList();
    }

    private void capture(String what, float x0, float y0, float x1, float y1, @Nullable Object subject, int color,
                        Object... args) {
        Matrix3x2f m = new Matrix3x2f(pose);
        Vector2f a = m.transformPosition(new Vector2f(x0, y0));
        Vector2f b = m.transformPosition(new Vector2f(x1, y1));
        drawn.add(new Drawn(what, stratum, Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x),
                Math.abs(b.y - a.y), subject, color, Collections.unmodifiableList(new ArrayList<>(Arrays.asList(args)))));
    }

    /** A solid rectangle from (x0, y0) to (x1, y1), corners in either order. */
    public void fill(int x0, int y0, int x1, int y1, int color) {
        capture("fill", Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), null, color,
                x0, y0, x1, y1, color);
    }

    /** A region of a texture: {@code width} by {@code height} pixels from (u, v) of a texWidth by texHeight texture. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        capture("blit", x, y, x + width, y + height, texture, -1,
                pipeline, texture, x, y, u, v, width, height, textureWidth, textureHeight);
    }

    /** A texture (such as an atlas) stretched over (x0, y0)-(x1, y1) with the given UV bounds. */
    public void blit(Identifier texture, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1) {
        capture("blit", x0, y0, x1, y1, texture, -1, texture, x0, y0, x1, y1, u0, u1, v0, v1);
    }

    /** A whole GUI sprite scaled to {@code width} by {@code height}. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        capture("sprite", x, y, x + width, y + height, sprite, -1, pipeline, sprite, x, y, width, height);
    }

    /** A part of a GUI sprite of size spriteWidth by spriteHeight: width by height pixels from (u, v). */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int spriteWidth, int spriteHeight, int u, int v,
                           int x, int y, int width, int height) {
        capture("sprite", x, y, x + width, y + height, sprite, -1,
                pipeline, sprite, spriteWidth, spriteHeight, u, v, x, y, width, height);
    }

    /** An item icon, 16 by 16; empty stacks draw nothing. */
    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            capture("item", x, y, x + 16, y + 16, stack.copy(), -1, stack.copy(), x, y);
        }
    }

    /** An item icon for display only (no owner), 16 by 16; empty stacks draw nothing. */
    public void fakeItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            capture("fakeItem", x, y, x + 16, y + 16, stack.copy(), -1, stack.copy(), x, y);
        }
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        capture("text", x, y, x + font.width(text), y + font.lineHeight, text, color, text, x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        String string = text.getString();
        capture("text", x, y, x + font.width(string), y + font.lineHeight, string, color, text, x, y, color, shadow);
    }

    /** Text with a shadow. */
    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        String string = text.text();
        capture("text", x, y, x + font.width(string), y + font.lineHeight, string, color, text, x, y, color, shadow);
    }

    /** A text tooltip shown at the mouse at the end of this frame. */
    public void setTooltipForNextFrame(Font font, Component text, int mouseX, int mouseY) {
        String string = text.getString();
        capture("tooltip", mouseX, mouseY, mouseX + font.width(string), mouseY + font.lineHeight, string, -1,
                text, mouseX, mouseY);
    }

    /** An item's tooltip shown at the mouse at the end of this frame. */
    public void setTooltipForNextFrame(Font font, ItemStack stack, int mouseX, int mouseY) {
        String string = stack.getHoverName().getString();
        capture("tooltip", mouseX, mouseY, mouseX + font.width(string), mouseY + font.lineHeight, stack.copy(), -1,
                stack.copy(), mouseX, mouseY);
    }

    /**
     * An entity, from its render state, scaled by {@code scale}, moved by {@code translation} and
     * turned by {@code rotation}, clipped to (x0, y0)-(x1, y1).
     */
    public void entity(EntityRenderState state, float scale, Vector3f translation, Quaternionf rotation,
                       @Nullable Quaternionf cameraOrientation, int x0, int y0, int x1, int y1) {
        capture("entity", x0, y0, x1, y1, state, -1, state, scale, new Vector3f(translation),
                new Quaternionf(rotation), cameraOrientation == null ? null : new Quaternionf(cameraOrientation),
                x0, y0, x1, y1);
    }

    /** A map's contents, 128 by 128 before the pose transform. */
    public void map(MapRenderState state) {
        capture("map", 0, 0, 128, 128, state, -1, state);
    }

    /** The atlas sprite a material names. */
    public TextureAtlasSprite getSprite(Material material) {
        return material.sprite();
    }

    /** A banner flag with its base colour and pattern layers, fitted into (x0, y0)-(x1, y1). */
    public void bannerPattern(BannerFlagModel flag, DyeColor baseColor, BannerPatternLayers layers,
                              int x0, int y0, int x1, int y1) {
        capture("banner", x0, y0, x1, y1, layers, -1, flag, baseColor, layers, x0, y0, x1, y1);
    }
}
