/*
 * Draws the anvil panel of the boat refit workstation and owns a rename text box that is built on
 * the first background render. renderBackground draws the cropped background, then creates or
 * moves the box through ensureName and focuses it once. After that it draws the text field, an
 * error mark and the cost line. Mouse, key and character events reach the box only once it exists.
 * onSlotChanged copies the input item's name into the box, and typing goes through onNameChanged
 * to the anvil feature and then to the server. The focused flag is set on first render and cleared
 * by deactivate, so the next render takes focus again.
 */
package com.briderio.boatrefit.screen.ws;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.menu.BoatRefitMenu;
import com.briderio.boatrefit.menu.ws.AnvilFeature;
import com.briderio.boatrefit.menu.ws.WorkstationFeature;
import com.briderio.boatrefit.network.AnvilRenamePayload;
import com.briderio.boatrefit.network.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

/** Anvil UI: text box (rename), cost text, error cross. */
public class AnvilRenderer {

  private static final Identifier TEXT_FIELD_SPRITE =
      Identifier.withDefaultNamespace("container/anvil/text_field");
  private static final Identifier TEXT_FIELD_DISABLED_SPRITE =
      Identifier.withDefaultNamespace("container/anvil/text_field_disabled");
  private static final Identifier ERROR_SPRITE =
      Identifier.withDefaultNamespace("container/anvil/error");
  // Vanilla anvil background, cropped to the panel area.
  private static final Identifier BG_LOCATION =
      Identifier.withDefaultNamespace("textures/gui/container/anvil.png");
  private static final Component TOO_EXPENSIVE_TEXT =
      Component.translatable("container.repair.expensive");
  private static final int COLOR_COST_OK = 0xFF80FF20;
  private static final int COLOR_COST_BAD = 0xFFFF6060;
  private static final int COST_BG = 0x4F000000;
  private static final int PANEL_H = 84;

  /**
   * Created on the first renderBackground call; until then every input handler returns false.
   */
  private EditBox name;
  /**
   * Keeps the box from grabbing focus again on every frame while this panel is active.
   */
  private boolean focused;

  public void renderBackground(
      GuiGraphicsExtractor g, Screen screen, BoatRefitMenu menu, int left, int top, int mouseX, int mouseY) {
    AnvilFeature feature = feature(menu);
    if (feature == null) return;

    int panelX = left;
    int panelY = top + WorkstationFeature.panelTopY();
    // Copies a 164x72 region starting at (6,6) of the 256x256 texture to the same offset in the
    // panel, which leaves out a 6-pixel border on each side.
    int crop = 6;

    g.blit(RenderPipelines.GUI_TEXTURED, BG_LOCATION,
        panelX + crop, panelY + crop,
        crop, crop,
        176 - crop * 2, PANEL_H - crop * 2,
        256, 256);

    ensureName(menu, screen, left, panelY);
    if (!focused) {
      name.setFocused(true);
      screen.setFocused(name);
      focused = true;
    }

    g.blitSprite(
        RenderPipelines.GUI_TEXTURED,
        feature.getInputSlot().hasItem() ? TEXT_FIELD_SPRITE : TEXT_FIELD_DISABLED_SPRITE,
        panelX + 59, panelY + 20, 110, 16);

    // Either of the two input slots counts, so a lone second item with no result also shows the
    // error mark.
    boolean hasAnyInput = !menu.getWorkstationLogic().getAnvilInput().getItem(0).isEmpty()
        || !menu.getWorkstationLogic().getAnvilInput().getItem(1).isEmpty();
    if (hasAnyInput && !feature.hasResult()) {
      g.blitSprite(RenderPipelines.GUI_TEXTURED, ERROR_SPRITE, panelX + 99, panelY + 45, 28, 21);
    }

    renderCost(g, feature, panelX, panelY);
  }

  public void renderForeground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
    if (name != null) {
      name.extractRenderState(g, mouseX, mouseY, partialTick);
    }
  }

  public void deactivate(Screen screen) {
    if (name != null && focused) {
      name.setFocused(false);
      screen.setFocused(null);
      focused = false;
    }
  }

  public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
    return name != null && name.mouseClicked(event, doubleClick);
  }

  public boolean keyPressed(KeyEvent event) {
    // Returns false before the box exists, so the screen handles keys normally.
    if (name == null) return false;
    // Checked before the box sees the key, so Escape closes the container even while typing.
    if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
      Minecraft.getInstance().player.closeContainer();
      return true;
    }
    if (name.keyPressed(event)) return true;
    // A key the box ignores is still reported as handled while the box can take input, so the
    // screen does not act on it while the player is typing.
    return name.canConsumeInput();
  }

  public boolean charTyped(CharacterEvent event) {
    return name != null && name.charTyped(event);
  }

  public void onSlotChanged(BoatRefitMenu menu, Slot changed, ItemStack stack) {
    if (name == null) return;
    AnvilFeature feature = feature(menu);
    if (feature == null) return;
    // Only input-slot changes reset the text. An emptied slot clears the box and locks it, while a
    // new item puts its display name in the box.
    if (changed == feature.getInputSlot()) {
      name.setValue(stack.isEmpty() ? "" : stack.getHoverName().getString());
      name.setEditable(!stack.isEmpty());
    }
  }

  private void ensureName(BoatRefitMenu menu, Screen screen, int left, int panelY) {
    Minecraft mc = Minecraft.getInstance();
    // The responder keeps the menu from this first call. Later calls only move the box, because
    // left and panelY can change between frames.
    if (name == null) {
      name = new EditBox(mc.font, left + 62, panelY + 24, 103, 12,
          Component.translatable("container.repair"));
      name.setTextColor(-1);
      name.setTextColorUneditable(-1);
      name.setBordered(false);
      name.setMaxLength(50);
      name.setResponder(value -> onNameChanged(menu, value));
      name.setValue("");
      Slot input = feature(menu) == null ? null : feature(menu).getInputSlot();
      if (input != null && input.hasItem()) {
        name.setValue(input.getItem().getHoverName().getString());
      }
    } else {
      name.setX(left + 62);
      name.setY(panelY + 24);
    }
    // The box can be edited only while the anvil input slot holds an item.
    name.setEditable(feature(menu) != null && feature(menu).getInputSlot().hasItem());
  }

  private void onNameChanged(BoatRefitMenu menu, String text) {
    AnvilFeature feature = feature(menu);
    if (feature == null) return;
    Slot input = feature.getInputSlot();
    if (!input.hasItem()) return;
    ItemStack target = input.getItem();
    String value = text;
    // Typing the default name of an item without a custom name sends "". For example, "Stick" on
    // an unnamed stick becomes "".
    if (!target.has(DataComponents.CUSTOM_NAME) && text.equals(target.getHoverName().getString())) {
      value = "";
    }
    // The payload is sent only when the feature accepts the name and a boat is present, and it
    // carries the boat's entity id.
    if (feature.setName(value) && menu.getBoat() != null) {
      NetworkHandler.sendToServer(new AnvilRenamePayload(menu.getBoat().getId(), value));
    }
  }

  private static void renderCost(GuiGraphicsExtractor g, AnvilFeature feature, int panelX, int panelY) {
    Minecraft mc = Minecraft.getInstance();
    int cost = feature.getCost();
    // A cost of zero or less draws nothing at all.
    if (cost <= 0) return;
    int color = COLOR_COST_OK;
    Component text;
    // A cost of 40 or more shows the too-expensive text unless the player has instabuild.
    // Otherwise a missing result hides the cost line.
    if (cost >= 40 && !mc.player.getAbilities().instabuild) {
      text = TOO_EXPENSIVE_TEXT;
      color = COLOR_COST_BAD;
    } else if (!feature.hasResult()) {
      return;
    } else {
      text = Component.translatable("container.repair.cost", cost);
      if (!feature.canTakeResult(mc.player)) color = COLOR_COST_BAD;
    }
    // Right-aligned 8 pixels in from the panel edge, with a 2-pixel gap. For example, text 50 wide
    // gives textX = panelX + 116, and the fill then spans panelX + 114 to panelX + 168.
    int textX = panelX + 176 - 8 - mc.font.width(text) - 2;
    int textY = panelY + 69;
    g.fill(textX - 2, panelY + 67, panelX + 176 - 8, panelY + 79, COST_BG);
    g.text(mc.font, text, textX, textY, color);
  }

  /**
   * Callers treat null as no anvil feature and skip their work.
   */
  private static AnvilFeature feature(BoatRefitMenu menu) {
    return (AnvilFeature) menu.getFeature(WorkstationBlock.TAB_ANVIL);
  }
}
