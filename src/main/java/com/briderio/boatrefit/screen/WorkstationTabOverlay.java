/*
 * Draws a row of nine workstation tabs, shows a tooltip for the hovered tab and maps clicks to a
 * tab index. The class holds no state, and the selected tab is always passed in by the caller. All
 * three public methods derive tab positions the same way: tabs 20 pixels wide with no gap, centred
 * within imageWidth, at a y read from ScreenLayoutConfig. The index returned by getClickedTab is
 * the same index that renderTabs and renderTooltip compare against currentTab.
 */
package com.briderio.boatrefit.screen;

import com.briderio.boatrefit.config.ScreenLayoutConfig;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * 工作台标签栏——纯绘制/命中（当前标签状态由调用方传入）。
 *
 * <p>9 个标签水平居中排列，图标与 tooltip 见 {@link #TAB_ICONS}+{@link #TAB_TOOLTIPS}，
 * 点击命中见 {@link #getClickedTab}。
 */
public final class WorkstationTabOverlay {

    /**
     * Never instantiated; everything is static.
     */
    private WorkstationTabOverlay() {}

    // ──────────────────────── 标志性物品（图标 + tooltip 同序）────────────────────────

    private static final int TAB_SIZE = 20;
    /**
     * A spacing of 0 makes neighbouring 20-pixel frames touch.
     */
    private static final int TAB_SPACING = 0;
    private static final int ICON_INSET = 2;

    /**
     * The frame is the vanilla sprite for an unobtained advancement task.
     */
    private static final Identifier TAB_FRAME_SPRITE = Identifier.withDefaultNamespace("advancements/task_frame_unobtained");

    /**
     * A tab's index is its position in this list. TAB_TOOLTIPS is read with the same index and
     * must stay in the same order and be at least as long, because the loops run to
     * TAB_ICONS.size().
     */
    private static final List<ItemStack> TAB_ICONS = List.of(
            new ItemStack(Items.CRAFTING_TABLE),    // 工作台
            new ItemStack(Items.SMITHING_TABLE),    // 锻造台
            new ItemStack(Items.ANVIL),             // 铁砧
            new ItemStack(Items.GRINDSTONE),        // 砂轮
            new ItemStack(Items.STONECUTTER),       // 切石机
            new ItemStack(Items.BREWING_STAND),     // 酿造台
            new ItemStack(Items.CARTOGRAPHY_TABLE), // 制图台
            new ItemStack(Items.LOOM),              // 织布机
            new ItemStack(Items.FLETCHING_TABLE)     // 制箭台
    );

    private static final List<Component> TAB_TOOLTIPS = List.of(
            Component.translatable("block.minecraft.crafting_table"),
            Component.translatable("block.minecraft.smithing_table"),
            Component.translatable("block.minecraft.anvil"),
            Component.translatable("block.minecraft.grindstone"),
            Component.translatable("block.minecraft.stonecutter"),
            Component.translatable("block.minecraft.brewing_stand"),
            Component.translatable("block.minecraft.cartography_table"),
            Component.translatable("block.minecraft.loom"),
            Component.translatable("block.minecraft.fletching_table")
    );

    /**
     * 标签栏 Y = topPos + {@link ScreenLayoutConfig#deltaY()} 总位移，再加
     * {@link ScreenLayoutConfig#tabBarOffsetY} 微调。
     */
    private static int tabY(int topPos) {
        // The config is read on every call, so a changed offset moves the bar on the next frame
        // without any rebuild.
        return topPos + ScreenLayoutConfig.get().deltaY()
                + ScreenLayoutConfig.get().tabBarOffsetY;
    }

    private static int getStartX(int leftPos, int imageWidth) {
        // The total width is 9 × 20 + 8 × 0 = 180. With imageWidth 176 this gives (176 - 180) / 2
        // = -2, so the bar starts 2 pixels left of leftPos.
        int totalWidth = TAB_ICONS.size() * TAB_SIZE + (TAB_ICONS.size() - 1) * TAB_SPACING;
        return leftPos + (imageWidth - totalWidth) / 2;
    }

    // ──────────────────────── 纯绘制/命中 ────────────────────────

    /** 绘制标签栏：原版进度框 + 标志性物品图标居中。
     *
     *  <p>参数：画布 {@code leftPos/topPos/imageWidth}、鼠标位置、当前激活标签 {@code currentTab}。 */
    public static void renderTabs(int leftPos, int topPos, int imageWidth,
                                  GuiGraphicsExtractor guiGraphics,
                                  int mouseX, int mouseY, byte currentTab) {
        int startX = getStartX(leftPos, imageWidth);
        int tabY = tabY(topPos);

        for (int i = 0; i < TAB_ICONS.size(); i++) {
            // Each tab sits at startX + i × 20, the same formula used by renderTooltip and
            // getClickedTab.
            int x = startX + i * (TAB_SIZE + TAB_SPACING);
            int y = tabY;
            // A currentTab outside 0 to 8 matches no tab, so nothing is drawn as selected.
            boolean selected = i == currentTab;
            boolean hovered = isHovered(mouseX, mouseY, x, y);

            // 原版进度框（未获得状态）
            guiGraphics.blitSprite(RenderPipelines.GUI_TEXTURED, TAB_FRAME_SPRITE, x, y, TAB_SIZE, TAB_SIZE);
            // 激活/悬停时白色半透明遮罩（盖在框上、图标下）
            if (selected) {
                // The selected overlay takes priority over hover and is more opaque (0x55 against
                // 0x30 alpha).
                guiGraphics.fill(x, y, x + TAB_SIZE, y + TAB_SIZE, 0x55FFFFFF);
            } else if (hovered) {
                guiGraphics.fill(x, y, x + TAB_SIZE, y + TAB_SIZE, 0x30FFFFFF);
            }
            // 图标在最上层
            ItemStack icon = TAB_ICONS.get(i);
            // An inset of 2 centres the 16-pixel item inside the 20-pixel frame.
            guiGraphics.item(icon, x + ICON_INSET, y + ICON_INSET);
        }
    }

    /** 绘制鼠标悬停的标签 tooltip（白字），当前激活标签不显示。 */
    public static void renderTooltip(int leftPos, int topPos, int imageWidth, Font font,
                                     GuiGraphicsExtractor guiGraphics,
                                     int mouseX, int mouseY, byte currentTab) {
        int startX = getStartX(leftPos, imageWidth);
        int tabY = tabY(topPos);

        for (int i = 0; i < TAB_ICONS.size(); i++) {
            int x = startX + i * (TAB_SIZE + TAB_SPACING);
            int y = tabY;

            // The active tab gets no tooltip. Since tabs do not overlap, the loop stops at the
            // first hovered tab.
            if (isHovered(mouseX, mouseY, x, y) && i != currentTab) {
                // The component is copied so that restyling it does not change the shared static
                // list entry.
                Component tooltip = TAB_TOOLTIPS.get(i).copy().withStyle(ChatFormatting.WHITE);
                // The tooltip is queued with setTooltipForNextFrame rather than drawn here.
                guiGraphics.setTooltipForNextFrame(font, tooltip, mouseX, mouseY);
                return;
            }
        }
    }

    /** 鼠标点击标签栏时返回点击的标签索引，否则 null。 */
    @Nullable
    public static Byte getClickedTab(int leftPos, int topPos, int imageWidth, double mouseX, double mouseY) {
        int startX = getStartX(leftPos, imageWidth);
        int tabY = tabY(topPos);

        for (int i = 0; i < TAB_ICONS.size(); i++) {
            int x = startX + i * (TAB_SIZE + TAB_SPACING);
            int y = tabY;

            // This is the same half-open test as isHovered, but on doubles, so a fractional
            // position such as x + 19.5 still hits tab i.
            if (mouseX >= x && mouseX < x + TAB_SIZE && mouseY >= y && mouseY < y + TAB_SIZE) {
                return (byte) i;
            }
        }
        // Null, rather than an index, signals that the click missed every tab.
        return null;
    }

    /** 悬停检测。 */
    private static boolean isHovered(int mouseX, int mouseY, int x, int y) {
        // The bounds are half-open, so the pixel at x + 20 belongs to the next tab.
        return mouseX >= x && mouseX < x + TAB_SIZE && mouseY >= y && mouseY < y + TAB_SIZE;
    }

}
