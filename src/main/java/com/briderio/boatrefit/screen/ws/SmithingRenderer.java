/*
 * Draws the smithing tab of the workstation menu. It shows cycling placeholder icons behind the
 * template, base and additional slots, and an armor stand wearing the current result item. An
 * error marker appears when all three inputs are filled but there is no result. tick advances the
 * icon cycles, taking the base and additional lists from the template in input slot 0. The icons
 * and the stand are created lazily, and the stand's equipment is rebuilt only when the result
 * stack differs from the last one applied.
 */
package com.briderio.boatrefit.screen.ws;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.capability.NotifyingContainer;
import com.briderio.boatrefit.menu.BoatRefitMenu;
import com.briderio.boatrefit.menu.ws.SmithingFeature;
import com.briderio.boatrefit.menu.ws.WorkstationFeature;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.CyclingSlotBackground;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.ArmorStandRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SmithingTemplateItem;
import net.minecraft.world.item.equipment.Equippable;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** 锻造台面板渲染：背景 + 三槽 + 装备预览。 */
public class SmithingRenderer {

    private static final Identifier ERROR_SPRITE = Identifier.withDefaultNamespace("container/smithing/error");
    private static final Identifier BG_LOCATION = Identifier.withDefaultNamespace(
            "textures/gui/container/smithing.png"
    );
    private static final Identifier TEMPLATE_TRIM_ICON = Identifier.withDefaultNamespace(
            "container/slot/smithing_template_armor_trim"
    );
    private static final Identifier TEMPLATE_NETHERITE_ICON = Identifier.withDefaultNamespace(
            "container/slot/smithing_template_netherite_upgrade"
    );
    /**
     * The template slot cycles through both template placeholders whatever the other slots hold.
     */
    private static final List<Identifier> TEMPLATE_ICONS = List.of(
            TEMPLATE_TRIM_ICON, TEMPLATE_NETHERITE_ICON
    );

    /** 裁剪到面板实际高度的背景。 */
    private static final int PANEL_H = 84;

    private static final int ARMOR_STAND_SCALE = 25;
    private static final float ARMOR_STAND_X_ROT = 25.0F;
    private static final float ARMOR_STAND_BODY_ROT = 210.0F;
    private static final Vector3f ARMOR_STAND_TRANSLATION = new Vector3f(0.0F, 1.0F, 0.0F);
    /**
     * 0.43633232 rad is 25°, matching ARMOR_STAND_X_ROT, combined with a half turn about Z.
     */
    private static final Quaternionf ARMOR_STAND_ANGLE = new Quaternionf().rotationXYZ(
            0.43633232F, 0.0F, 3.1415927F
    );
    /**
     * The preview box relative to the panel corner is x 121 to 161 and y 20 to 80, a 40×60 area.
     */
    private static final int ARMOR_STAND_LEFT = 76 + 45;
    private static final int ARMOR_STAND_TOP = 8 + 12;
    private static final int ARMOR_STAND_RIGHT = 116 + 45;
    private static final int ARMOR_STAND_BOTTOM = 8 + 72;
    /** 负数 ID，避免与真实实体 ID 冲突。 */
    private static final int PREVIEW_ENTITY_ID = -1;

    /**
     * Cyclers for the three input slots, created together by ensureIcons.
     */
    private CyclingSlotBackground templateIcon;
    private CyclingSlotBackground baseIcon;
    private CyclingSlotBackground additionalIcon;
    /**
     * Client-side entity used only for the preview; it stays null until a client level exists.
     */
    private ArmorStand armorStandPreview;
    /**
     * Copy of the result stack last applied to the armor stand.
     */
    private ItemStack previewSnapshot = ItemStack.EMPTY;

    /** tick 驱动槽位背景循环。 */
    public void tick(BoatRefitMenu menu) {
        SmithingFeature feature = feature(menu);
        if (feature == null) {
            return;
        }
        // tick may run before the first render, so the icons are ensured here as well.
        ensureIcons(feature);
        SmithingTemplateItem template = menu.getWorkstationLogic().getSmithInput().getItem(
                0).getItem() instanceof SmithingTemplateItem item ? item : null;
        templateIcon.tick(TEMPLATE_ICONS);
        // Without a template in input slot 0, the base and additional slots cycle empty lists.
        baseIcon.tick(template == null
                ? List.of() : template.getBaseSlotEmptyIcons());
        additionalIcon.tick(template == null
                ? List.of() : template.getAdditionalSlotEmptyIcons());
    }

    /** 渲染锻造台面板。 */
    public void render(GuiGraphicsExtractor g, BoatRefitMenu menu, int left, int top) {
        SmithingFeature feature = feature(menu);
        if (feature == null) {
            return;
        }
        int panelX = left;
        int panelY = top + WorkstationFeature.panelTopY();

        g.blit(RenderPipelines.GUI_TEXTURED, BG_LOCATION,
                panelX + 6, panelY + 6, 6, 6, 164, PANEL_H - 12, 256, 256);

        ensureIcons(feature);
        // All three cyclers are drawn with partial tick 0.
        templateIcon.extractRenderState(menu, g, 0.0F, left, top);
        baseIcon.extractRenderState(menu, g, 0.0F, left, top);
        additionalIcon.extractRenderState(menu, g, 0.0F, left, top);

        // The stand is created on demand and re-equipped only when the result has changed. Without
        // a level, no preview is drawn.
        ensureArmorStand();
        updateArmorStandPreview(feature.getResultItem());
        if (armorStandPreview != null) {
            renderArmorStandPreview(g, panelX, panelY);
        }

        NotifyingContainer input = menu.getWorkstationLogic().getSmithInput();
        boolean allFilled = !input.getItem(0).isEmpty()
                && !input.getItem(1).isEmpty()
                && !input.getItem(2).isEmpty();
        // The marker shows only when the template, base and addition are all present and the
        // feature reports no result.
        if (allFilled && !feature.hasResult()) {
            g.blitSprite(RenderPipelines.GUI_TEXTURED, ERROR_SPRITE, panelX + 65, panelY + 46, 28, 21);
        }
    }

    // ─── CyclingSlotBackground ─────────────────────────────

    private void ensureIcons(SmithingFeature feature) {
        // One null check covers all three cyclers, since they are always assigned together. Each
        // is bound to its input slot's menu index.
        if (templateIcon == null) {
            templateIcon = new CyclingSlotBackground(feature.getInputSlot(0).index);
            baseIcon = new CyclingSlotBackground(feature.getInputSlot(1).index);
            additionalIcon = new CyclingSlotBackground(feature.getInputSlot(2).index);
        }
    }

    // ─── 盔甲架预览 ────────────────────────────────────────

    private void ensureArmorStand() {
        if (armorStandPreview != null) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // With no client level there is nothing to build the entity in, so the field stays null
        // and the next call retries.
        if (mc.level == null) {
            return;
        }
        armorStandPreview = new ArmorStand(mc.level, 0.0, 0.0, 0.0);
        armorStandPreview.setId(PREVIEW_ENTITY_ID);
        // Built without a base plate and with arms, at the fixed body and pitch angles.
        armorStandPreview.setNoBasePlate(true);
        armorStandPreview.setShowArms(true);
        armorStandPreview.yBodyRot = ARMOR_STAND_BODY_ROT;
        armorStandPreview.setXRot(ARMOR_STAND_X_ROT);
    }

    private void renderArmorStandPreview(GuiGraphicsExtractor g, int panelX, int panelY) {
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        EntityRenderer<? super ArmorStand, ?> renderer = dispatcher.getRenderer(armorStandPreview);
        // The state is built at partial tick 1.0, and its shadow pieces and outline color are then
        // cleared, so neither appears in the panel.
        EntityRenderState state = renderer.createRenderState(armorStandPreview, 1.0F);
        state.shadowPieces.clear();
        state.outlineColor = 0;
        // The rotations are also written onto the state, so the drawn angles are the fixed
        // constants.
        if (state instanceof ArmorStandRenderState standState) {
            standState.xRot = ARMOR_STAND_X_ROT;
            standState.bodyRot = ARMOR_STAND_BODY_ROT;
        }
        g.entity(state, ARMOR_STAND_SCALE, ARMOR_STAND_TRANSLATION, ARMOR_STAND_ANGLE,
                null,
                panelX + ARMOR_STAND_LEFT, panelY + ARMOR_STAND_TOP,
                panelX + ARMOR_STAND_RIGHT, panelY + ARMOR_STAND_BOTTOM);
    }

    private void updateArmorStandPreview(ItemStack stack) {
        // Skips all work while the result matches the last stack applied.
        if (ItemStack.matches(stack, previewSnapshot)) {
            return;
        }
        previewSnapshot = stack.copy();
        ensureArmorStand();
        if (armorStandPreview == null) {
            return;
        }
        // Every slot is cleared first so that no item from an earlier result remains.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            armorStandPreview.setItemSlot(slot, ItemStack.EMPTY);
        }
        if (!stack.isEmpty()) {
            ItemStack copy = stack.copy();
            // The copy goes into the slot named by its equippable component; an item without one
            // is held in the offhand.
            Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
            armorStandPreview.setItemSlot(
                    equippable != null ? equippable.slot() : EquipmentSlot.OFFHAND, copy);
        }
    }

    private static SmithingFeature feature(BoatRefitMenu menu) {
        return (SmithingFeature) menu.getFeature(WorkstationBlock.TAB_SMITHING);
    }
}
