/*
 * Draws and handles input for the dropper's plant-mode controls on the boat refit screen. There is
 * a 16×16 toggle button, a sapling icon with a barrier drawn over it while plant mode is off, and
 * a one-character interval box below it. The box is created only inside renderBackground, so until
 * that has run once, foreground drawing and key and character handling do nothing. Toggling and a
 * valid interval edit both reach the server as inventory button clicks on the menu's container id.
 * While the box is unfocused, each background frame re-syncs its text from the menu, and the
 * suppressing flag keeps these programmatic writes from sending clicks.
 */
package com.briderio.boatrefit.screen;

import com.briderio.boatrefit.menu.BoatMenuLayout;
import com.briderio.boatrefit.menu.BoatRefitMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

/**
 * 投掷器自动种植模式渲染器
 *
 * <p>管理两个子功能的 UI：
 * <ol>
 *   <li>种植开关按钮（16×16，带树苗图标 / barrier 叠加）</li>
 *   <li>种植间隔输入框（1~9）</li>
 * </ol>
 *
 * <p>布局：按钮在左，输入框在按钮正下方。
 *
 * <p>所有坐标以 {@code leftPos + X} / {@code topPos + Y} 绝对屏幕偏移定义。
 */
public class DropperRenderer {

    // ──────────────────────── 物品图标 ────────────────────────

    private static final ItemStack BARRIER_ICON = new ItemStack(Items.BARRIER);
    private static final ItemStack SAPLING_ICON = new ItemStack(Items.OAK_SAPLING);

    // ──────────────────────── 标签文本 ────────────────────────

    private static final Component INTERVAL_LABEL =
            Component.translatable("boat_refit.dropper.plant_interval");

    // ──────────────────────── 布局偏移（相对于 leftPos/topPos）────────────────────────
    // 布局：按钮在左，输入框在按钮正下方。

    // ── 按钮 ──────────────────────────────

    private static final int BUTTON_OFF_X = 82;

    // ── 输入框 ────────────────────────────

    /** 输入框宽度。 */
    private static final int BOX_W = 26;
    /** 输入框高度。 */
    private static final int BOX_H = 16;

    /** 输入框相对 cargoTopY 的 Y 偏移。 */
    private static final int FUEL_ROW_OFF_Y = 36;

    /** 微调：输入框整体横向偏移（负值=左移，正值=右移）。 */
    private static final int BOX_X_SHIFT = -2;

    /** 标签文本相对输入框顶边的 Y 偏移（负值=向上，使文字出现在框上方）。 */
    private static final int LABEL_OFF_Y = -11;

    // ──────────────────────── Widget ────────────────────────

    /** 间隔输入框（懒初始化，等 leftPos/topPos 可用后首次定位） */
    private EditBox intervalBox;

    /** 防止程序同步编辑框值时触发回调 */
    private boolean suppressing;

    // ──────────────────────── 按钮位置 ────────────────────────

    /** 按钮的绝对 X（guiLeft + BUTTON_OFF_X）。 */
    private static int buttonX(BoatRefitScreen screen) {
        return screen.guiLeft() + BUTTON_OFF_X;
    }

    /** 按钮的绝对 Y（与货物区顶边对齐）。 */
    private static int buttonY(BoatRefitScreen screen) {
        return screen.guiTop() + BoatMenuLayout.cargoTopY();
    }

    // ──────────────────────── 渲染 ────────────────────────

    /** 渲染背景：种植开关按钮 + 间隔输入框标签 */
    public void renderBackground(GuiGraphicsExtractor guiGraphics, BoatRefitScreen screen, int left, int top) {
        BoatRefitMenu menu = screen.menu();

        // The button position is recomputed from the screen origin every frame, so it follows any
        // change to guiLeft or guiTop.
        int bx = buttonX(screen);
        int by = buttonY(screen);

        // ── 种植开关按钮：树苗 + 关闭时 barrier 叠加 ──
        guiGraphics.fakeItem(SAPLING_ICON, bx, by);
        // The barrier is drawn at the same spot after the sapling, so the off state shows the
        // sapling covered by the barrier.
        if (!menu.isPlantModeOn()) {
            guiGraphics.fakeItem(BARRIER_ICON, bx, by);
        }

        // ── 间隔输入框 ──

        ensureIntervalBox(screen, menu, left, top);
        // The label sits at bx - 2, matching BOX_X_SHIFT, and at by + 36 - 11 = by + 25, which
        // places the text 11 pixels above the box's row.
        guiGraphics.text(screen.font(), INTERVAL_LABEL.getString(),
                bx - 2, by + FUEL_ROW_OFF_Y + LABEL_OFF_Y, 0xFF404040, false);
    }

    /** 渲染前景：间隔输入框 */
    public void renderForeground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The box is still null until renderBackground has created it, so nothing is drawn before
        // that.
        if (intervalBox != null) {
            intervalBox.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    // ──────────────────────── 事件处理 ────────────────────────

    /** 切换子模式时取消编辑框焦点 */
    public void deactivate(Screen screen) {
        // Clearing the screen's focused element as well stops later key events from being routed
        // to the box through the screen.
        if (intervalBox != null && intervalBox.isFocused()) {
            intervalBox.setFocused(false);
            screen.setFocused(null);
        }
    }

    /** 鼠标点击：按钮命中（ID=1000）或聚焦输入框 */
    public boolean mouseClicked(BoatRefitScreen screen, double mouseX, double mouseY, int button) {
        // Only right clicks are handled here; every other button returns false so the caller can
        // deal with the click.
        if (button != GLFW.GLFW_MOUSE_BUTTON_RIGHT) return false;

        int bx = buttonX(screen);
        int by = buttonY(screen);

        // This is a half-open 16×16 hit test: with bx = 182 the button covers x from 182 up to but
        // not including 198. renderTooltip uses the same test.
        if (mouseX >= bx && mouseX < bx + 16
                && mouseY >= by && mouseY < by + 16) {
            // The box is unfocused first so that later typing is not captured by it after the
            // toggle.
            if (intervalBox != null) intervalBox.setFocused(false);
            Minecraft mc = Minecraft.getInstance();
            if (mc.gameMode != null) {
                // The server decides the new state, and the icon only changes once
                // menu.isPlantModeOn() reports it.
                mc.gameMode.handleInventoryButtonClick(
                        screen.menu().containerId, BoatRefitMenu.DROPPER_BTN_TOGGLE_PLANT);
            }
            // The click is consumed even when gameMode is null and nothing was sent.
            return true;
        }

        if (intervalBox != null
                && intervalBox.mouseClicked(
                        // 输入框只接受左键，右键点击按左键交给它
                        new MouseButtonEvent(
                                mouseX, mouseY, new MouseButtonInfo(GLFW.GLFW_MOUSE_BUTTON_LEFT, 0)),
                        false)) {
            // Making the box the screen's focused element lets keyPressed and charTyped route
            // input to it.
            screen.setFocused(intervalBox);
            return true;
        }

        return false;
    }

    /** 键盘输入：输入框聚焦时接管按键 */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the box has focus, every key is consumed and none reach the screen.
        if (intervalBox != null && intervalBox.isFocused()) {
            // While editing, Escape closes the container directly instead of going to the box.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                Minecraft mc = Minecraft.getInstance();
                if (mc.player != null) mc.player.closeContainer();
                return true;
            }
            // The return value of the box is ignored, so keys the box does not use are also
            // swallowed while editing.
            intervalBox.keyPressed(new KeyEvent(keyCode, scanCode, modifiers));
            return true;
        }
        return false;
    }

    /** 字符输入：输入框聚焦时接管 */
    public boolean charTyped(char codePoint, int modifiers) {
        // Unlike keyPressed, a character is consumed only when the box accepts it.
        return intervalBox != null && intervalBox.isFocused()
                && intervalBox.charTyped(new CharacterEvent(codePoint));
    }

    // ──────────────────────── 按钮 Tooltip ────────────────────────

    /** 渲染按钮的文字提示气泡（鼠标悬停时，种植开关状态文字）。 */
    public void renderTooltip(BoatRefitScreen screen, GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        int bx = buttonX(screen);
        int by = buttonY(screen);
        if (mouseX >= bx && mouseX < bx + 16
                && mouseY >= by && mouseY < by + 16) {
            BoatRefitMenu menu = screen.menu();
            Component text = Component.translatable(menu.isPlantModeOn()
                    ? "boat_refit.dropper.plant_mode_on"
                    : "boat_refit.dropper.plant_mode_off");
            Font font = screen.font();
            int padding = 4;
            // The width is the text width plus 4 pixels on each side; for text 50 pixels wide the
            // tip is 58 × 16.
            int w = font.width(text) + padding * 2;
            int h = 16;
            // 放在按钮右侧
            int x = bx + 20;
            int y = by - 1;
            // tooltip 提到更高渲染层
            guiGraphics.nextStratum();
            // The outer fill followed by a fill inset by one pixel leaves a 1-pixel frame in the
            // first colour around the second.
            guiGraphics.fill(x, y, x + w, y + h, 0xF0100010);
            guiGraphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xF01E1E1E);
            guiGraphics.text(font, text.getString(), x + padding, y + padding, 0xFFFFFFFF, true);
        }
    }

    // ──────────────────────── Widget 管理 ────────────────────────

    /** 懒初始化间隔输入框，渲染时保持位置跟随、未聚焦时从菜单同步当前值 */
    private void ensureIntervalBox(BoatRefitScreen screen, BoatRefitMenu menu, int left, int top) {
        // The box x is left + 82 - 2 = left + 80, and its y is 36 pixels below the cargo top row.
        int boxX = left + BUTTON_OFF_X + BOX_X_SHIFT;
        int boxY = top + BoatMenuLayout.cargoTopY() + FUEL_ROW_OFF_Y;
        // The box is built only once, so its font, size, label and responder are fixed at first
        // creation; later frames only move it.
        if (intervalBox == null) {
            intervalBox = new EditBox(screen.font(), boxX, boxY, BOX_W, BOX_H,
                    Component.translatable("boat_refit.dropper.plant_interval"));
            // A maximum length of 1 together with isValidInterval limits accepted input to a
            // single digit from 1 to 9.
            intervalBox.setMaxLength(1);
            intervalBox.setTextColor(0xFFFFFFFF);
            // The initial value is set before the responder is installed, so it sends no click.
            intervalBox.setValue(String.valueOf(menu.getPlantInterval()));
            intervalBox.setResponder(text -> {
                if (suppressing) return;  // 同步赋值时不触发回调
                // 有内容时：只接受单个 1~9；其他内容还原为菜单当前值
                if (!text.isEmpty() && !isValidInterval(text)) {
                    suppressing = true;
                    intervalBox.setValue(String.valueOf(menu.getPlantInterval()));
                    suppressing = false;
                    return;
                }
                // 空内容不发包，保持现值；有效值走按钮 ID 1100+x
                if (text.isEmpty()) return;
                Minecraft mc = Minecraft.getInstance();
                if (mc.gameMode != null) {
                    // The button id encodes the digit: typing "3" sends DROPPER_BTN_INTERVAL_BASE
                    // + 3.
                    mc.gameMode.handleInventoryButtonClick(
                            menu.containerId, BoatRefitMenu.DROPPER_BTN_INTERVAL_BASE + Integer.parseInt(text));
                }
            });
        } else {
            // The box is repositioned every frame so it tracks the left and top passed in.
            intervalBox.setX(boxX);
            intervalBox.setY(boxY);
        }
        // 未聚焦时从菜单同步当前值（编辑中不覆盖用户输入）
        if (!intervalBox.isFocused()) {
            // The menu value wins only while the user is not editing; a focused box keeps whatever
            // was typed.
            String authoritative = String.valueOf(menu.getPlantInterval());
            if (!authoritative.equals(intervalBox.getValue())) {
                suppressing = true;
                intervalBox.setValue(authoritative);
                suppressing = false;
            }
        }
    }

    /** 间隔值校验：仅接受 1~9 的单个数字 */
    private static boolean isValidInterval(String text) {
        // Checking the character range rather than parsing rejects strings like "+1" or "0" that
        // Integer.parseInt would accept.
        return text.length() == 1 && text.charAt(0) >= '1' && text.charAt(0) <= '9';
    }
}
