/*
 * Builds hover hints for the boat refit slots. findHover decides which slot the mouse is over and
 * which title and candidate list apply. renderTooltip then draws a boxed list of scaled item icons
 * and names beside that slot. The candidate arrays are static data built once at class load, and
 * the dispenser ammo list follows BoatSlotRules.dispenserAmmoOrder() in order. Hints appear for
 * empty slots, except that slot 0 holding a dispenser shows its ammo list instead.
 */
package com.briderio.boatrefit.screen;

import com.briderio.boatrefit.init.ModBlocks;
import com.briderio.boatrefit.init.ModItems;
import com.briderio.boatrefit.menu.BoatSlotRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * 船改造槽位提示——每槽独立的候选物品 tooltip。
 *
 * <p>每个槽位维护一份固定的候选列表。悬停时在槽位旁渲染一个
 * 图标+名称列表。
 *
 * <p>{@link #renderTooltip} 先 {@link GuiGraphicsExtractor#nextStratum()} 抬一层渲染栈再绘制。
 */
final class RefitSlotTips {

    /**
     * Never instantiated; only the static helpers are used.
     */
    private RefitSlotTips() {}

    // ── 候选槽定义：候选列表 + 标题键 ──

    /** 候选物品。customName 置空则用原版名称。 */
    record RefitIcon(ItemStack stack, @Nullable Component customName) {
        /**
         * When customName is null, the stack's own hover name is used.
         */
        Component displayName() { return customName != null ? customName : stack.getHoverName(); }
    }

    /** 悬停检测结果：命中的槽位 + 对应的标题键 + 候选列表。 */
    record HoverResult(int slotIndex, String titleKey, RefitIcon[] whitelist) {}

    // 翻译键——标题：通用键 / 弹药专用键 / 材料键
    private static final String TITLE_REFITS = "boat_refit.refit_tip.available_refits";
    private static final String TITLE_DISPENSER_AMMO = "boat_refit.refit_tip.dispenser_ammo";
    private static final String TITLE_MATERIAL = "boat_refit.refit_tip.material";

    // ── 各槽位可装备物品 ──

    /** 前桅 (index 0)。 */
    private static final RefitIcon[] FRONT_WHITELIST = {
            new RefitIcon(new ItemStack(Items.IRON_SWORD), Component.translatable("boat_refit.refit_icon.sword")),
            new RefitIcon(new ItemStack(Items.IRON_PICKAXE), Component.translatable("boat_refit.refit_icon.pickaxe")),
            new RefitIcon(new ItemStack(Items.IRON_SHOVEL), Component.translatable("boat_refit.refit_icon.shovel")),
            new RefitIcon(new ItemStack(Items.IRON_AXE), Component.translatable("boat_refit.refit_icon.axe")),
            new RefitIcon(new ItemStack(Items.IRON_HOE), Component.translatable("boat_refit.refit_icon.hoe")),
            new RefitIcon(new ItemStack(Items.IRON_SPEAR), Component.translatable("boat_refit.refit_icon.spear")),
            new RefitIcon(new ItemStack(Items.MACE), null),
            new RefitIcon(new ItemStack(Items.TRIDENT), null),
            new RefitIcon(new ItemStack(Items.DISPENSER), null),
            new RefitIcon(new ItemStack(Items.LEAD), null),
            new RefitIcon(new ItemStack(Items.FISHING_ROD), null),
            new RefitIcon(new ItemStack(Items.SHIELD), null),
    };

    /** 艉楼 (index 1)。 */
    private static final RefitIcon[] STERN_WHITELIST = {
            new RefitIcon(new ItemStack(Items.CHEST), null),
            new RefitIcon(new ItemStack(Items.TRAPPED_CHEST), null),
            new RefitIcon(new ItemStack(Items.BARREL), null),
            new RefitIcon(new ItemStack(Items.FURNACE), null),
            new RefitIcon(new ItemStack(Items.DROPPER), null),
            new RefitIcon(new ItemStack(ModBlocks.WORKSTATION), null),
            new RefitIcon(new ItemStack(Items.BED.red()), Component.translatable("boat_refit.refit_icon.bed")),
    };

    /** 舷板 S1-S4 (index 2-5)。 */
    private static final RefitIcon[] SIDE_WHITELIST = {
            new RefitIcon(new ItemStack(ModItems.AMPHIBIOUS_TREAD), null),
            new RefitIcon(new ItemStack(Items.GLASS), null),
            new RefitIcon(new ItemStack(Items.ELYTRA), null),
    };

    // ── 投掷器弹药（前桅=0 上专用）──
    /**
     * 弹药候选，取自 {@link BoatSlotRules#dispenserAmmoOrder()} 的同一份序列。
     */
    private static final RefitIcon[] DISPENSER_AMMO_WHITELIST = buildDispenserAmmo();

    /**
     * The list is built once, in the same order as the rules sequence, with one single-item stack
     * for each entry.
     */
    private static RefitIcon[] buildDispenserAmmo() {
        List<RefitIcon> icons = new ArrayList<>();
        for (Item item : BoatSlotRules.dispenserAmmoOrder()) {
            icons.add(new RefitIcon(new ItemStack(item), dispenserAmmoName(item)));
        }
        return icons.toArray(RefitIcon[]::new);
    }

    /** 有特化译名返回 customName，其余 null（用原版名称）。 */
    private static @Nullable Component dispenserAmmoName(Item item) {
        // Only these three ammo items get a custom name; every other item returns null and shows
        // its default name.
        if (item == Items.TIPPED_ARROW) return Component.translatable("boat_refit.refit_icon.tipped_arrow");
        if (item == Items.SPLASH_POTION) return Component.translatable("boat_refit.refit_icon.splash_potion");
        if (item == Items.LINGERING_POTION) return Component.translatable("boat_refit.refit_icon.lingering_potion");
        return null;
    }

    // ── 悬停检测 ──

    /** 遍历所有候选槽，返回鼠标悬停的槽位及其标题键+候选列表；无命中返回 null。 */
    static HoverResult findHover(BoatRefitScreen screen, int mouseX, int mouseY) {
        // ── 投掷器弹药：前桅槽(0)悬停且是投掷器才显示 ──
        if (isHoveringSlot(screen, 0, mouseX, mouseY)
                && screen.menu().slots.get(0).getItem().is(Items.DISPENSER)) {
            // The dispenser case uses the plain hover check because the slot is occupied. Any
            // other item in slot 0 falls through, and the empty check below also fails, so no tip
            // is shown.
            return new HoverResult(0, TITLE_DISPENSER_AMMO, DISPENSER_AMMO_WHITELIST);
        }
        if (isHoveringEmptySlot(screen, 0, mouseX, mouseY))
            return new HoverResult(0, TITLE_REFITS, FRONT_WHITELIST);
        if (isHoveringEmptySlot(screen, 1, mouseX, mouseY))
            return new HoverResult(1, TITLE_REFITS, STERN_WHITELIST);
        // Slots 2 to 5 all share the side candidate list.
        for (int i = 2; i <= 5; i++) {
            if (isHoveringEmptySlot(screen, i, mouseX, mouseY))
                return new HoverResult(i, TITLE_REFITS, SIDE_WHITELIST);
        }
        // ── 外壳材料槽（index 6）：展开时空槽悬停显示 tooltip ──
        if (BoatRefitScreen.hullSkinExpanded && isHoveringEmptySlot(screen, BoatRefitScreen.MATERIAL_SLOT_INDEX, mouseX, mouseY))
            return new HoverResult(BoatRefitScreen.MATERIAL_SLOT_INDEX, TITLE_MATERIAL, new RefitIcon[0]);
        // Null means no tip for this frame.
        return null;
    }

    private static boolean isHoveringSlot(BoatRefitScreen screen, int slotIndex, int mouseX, int mouseY) {
        // Indices outside the menu's slot list return false instead of throwing, so a menu with
        // fewer slots simply shows no tip.
        if (slotIndex < 0 || slotIndex >= screen.menu().slots.size()) return false;
        Slot slot = screen.menu().slots.get(slotIndex);
        // Inactive slots never produce a tip.
        if (slot == null || !slot.isActive()) return false;
        // The hit area reaches one pixel past the 16×16 slot on every side. With guiLeft 100 and
        // slot.x 8, x from 107 to 124 inclusive counts as hovering.
        int sx = screen.guiLeft() + slot.x;
        int sy = screen.guiTop() + slot.y;
        return mouseX >= sx - 1 && mouseX <  sx + 17
                && mouseY >= sy - 1 && mouseY < sy + 17;
    }

    private static boolean isHoveringEmptySlot(BoatRefitScreen screen, int slotIndex, int mouseX, int mouseY) {
        // Because of short-circuiting, the slot is read only after isHoveringSlot has checked the
        // index.
        return isHoveringSlot(screen, slotIndex, mouseX, mouseY)
                && screen.menu().slots.get(slotIndex).getItem().isEmpty();
    }

    // ── 渲染 ──

    /** 在对应槽位旁渲染标题 + 候选图标（带名称文本）列表。
     *  先 nextStratum 抬高渲染栈，避免被其它内容压住。 */
    static void renderTooltip(BoatRefitScreen screen,
                              GuiGraphicsExtractor guiGraphics, HoverResult hover) {
        int slotIndex = hover.slotIndex();
        RefitIcon[] whitelist = hover.whitelist();

        // nextStratum lifts the tip above earlier drawing, and the pushed matrix is popped at the
        // end of the method.
        guiGraphics.nextStratum();
        guiGraphics.pose().pushMatrix();

        Font font = screen.font();

        // ── 尺寸参数 ──
        String title = Component.translatable(hover.titleKey()).getString();
        int iconSize  = 11;    // 缩小后的图标尺寸
        int padding   = 4;
        int titleHeight = 10;
        int lineHeight  = 14;

        int grayColor = 0xFFA0A0A0;

        // 标题宽度
        int titleWidth = font.width(title);
        // 内容宽度 = max(行宽) — 每行 = 图标 + 间隙(3) + 文本
        int maxContentWidth = 0;
        // Each row's width is the 11-pixel icon, a 3-pixel gap and the name text; the widest row
        // sets the content width.
        for (RefitIcon entry : whitelist) {
            int w = iconSize + 3 + font.width(entry.displayName());
            if (w > maxContentWidth) maxContentWidth = w;
        }
        // With a title 60 wide and a widest row of 11 + 3 + 40 = 54, the width is 60 + 8 = 68.
        // Three entries give a height of 4 + 10 + 2 + 3 × 14 + 4 = 62, and the empty material list
        // gives 4 + 10 + 4 = 18.
        int tooltipWidth = Math.max(titleWidth, maxContentWidth) + padding * 2;

        // 高度 = 标题 + 间隙(2) + 每行高 × N + 底部 padding
        int tooltipHeight = padding + titleHeight + (whitelist.length == 0 ? 0 : 2)
                + whitelist.length * lineHeight + padding;

        // ── 定位 ──
        Slot slot = screen.menu().slots.get(slotIndex);
        int slotX = screen.guiLeft() + slot.x;
        int slotY = screen.guiTop() + slot.y;
        // Adding 9 to the slot origin gives the point the tip is vertically centred on.
        int slotCenterX = slotX + 9;
        int slotCenterY = slotY + 9;

        int x, y;
        // Slots 0, 2 and 4 put the tip to the left, ending 4 pixels before the slot. All other
        // indices, including the material slot, start it 22 pixels right of the slot's left edge.
        // For example, a tip 62 high on a slot centred at y = 120 starts at y = 89.
        switch (slotIndex) {
            case 0:  // 前桅：tip 向左扩展
                x = slotX - tooltipWidth - 4;
                y = slotCenterY - tooltipHeight / 2;
                break;
            case 1:  // 艉楼：tip 向右扩展
                x = slotX + 22;
                y = slotCenterY - tooltipHeight / 2;
                break;
            case 2: case 4:  // S1/S3：tip 在左
                x = slotX - tooltipWidth - 4;
                y = slotCenterY - tooltipHeight / 2;
                break;
            default: // 其余槽位：tip 在右
                x = slotX + 22;
                y = slotCenterY - tooltipHeight / 2;
                break;
        }

        // 屏幕边界裁剪
        if (x < 2) x = 2;
        // The right and bottom clamps run after the left and top ones, so they take precedence
        // when the tip is larger than the screen.
        if (y < 2) y = 2;
        if (x + tooltipWidth > screen.screenWidth() - 2)
            x = screen.screenWidth() - tooltipWidth - 2;
        if (y + tooltipHeight > screen.screenHeight() - 2)
            y = screen.screenHeight() - tooltipHeight - 2;

        // ── 背景 ──
        int bgColor = 0xF0100010;
        int borderColor = 0xF01E1E1E;
        // The inner fill is inset by one pixel, leaving a one-pixel frame of bgColor.
        guiGraphics.fill(x, y, x + tooltipWidth, y + tooltipHeight, bgColor);
        guiGraphics.fill(x + 1, y + 1, x + tooltipWidth - 1, y + tooltipHeight - 1, borderColor);

        // ── 标题 ──
        guiGraphics.text(font, title, x + padding, y + padding, 0xFFFFFFFF, true);

        // ── 候选列表：缩小图标 + 灰色文本 ──
        float scale = 0.6875f; // 11/16 → 物品图标缩至 11×11
        // The rows start below the title, with a 2-pixel gap only when there is at least one row.
        int contentY = y + padding + titleHeight + (whitelist.length == 0 ? 0 : 2);
        for (RefitIcon entry : whitelist) {
            // 物品图标（缩小）
            guiGraphics.pose().pushMatrix();
            // Translating before scaling puts the icon's 0,0 at the row position and shrinks only
            // its size, from 16 to 11 pixels.
            guiGraphics.pose().translate(x + padding, contentY);
            guiGraphics.pose().scale(scale, scale);
            guiGraphics.fakeItem(entry.stack(), 0, 0);
            // Popping after each row stops the scale from compounding from one row to the next.
            guiGraphics.pose().popMatrix();
            // 文本（紧随缩小图标）
            int textY = contentY + 1;
            // The name starts right after the 11-pixel icon and the 3-pixel gap, and is shifted
            // down by 1 pixel to line up with the smaller icon.
            guiGraphics.text(font, entry.displayName(), x + padding + iconSize + 3, textY, grayColor, false);
            contentY += lineHeight;
        }

        // This matches the push made right after nextStratum.
        guiGraphics.pose().popMatrix();
    }
}
