/*
 * Draws the stonecutter panel of the boat refit menu and handles its mouse input. The panel is a
 * grid of recipe buttons, four columns by three rows, plus a scroll bar. scrollOffs (0 to 1) and
 * startIndex (the first visible recipe, always a whole row) are shared by drawing, hit testing and
 * tooltips. A drag works in three steps: mouseClicked on the track sets scrolling, mouseDragged
 * moves the view while it is set, and mouseReleased clears it. Recipe selection goes through the
 * menu first and is then sent to the server.
 */
package com.briderio.boatrefit.screen.ws;

import com.briderio.boatrefit.block.WorkstationBlock;
import com.briderio.boatrefit.menu.BoatRefitMenu;
import com.briderio.boatrefit.menu.ws.StonecutterFeature;
import com.briderio.boatrefit.menu.ws.WorkstationFeature;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SelectableRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

import org.lwjgl.glfw.GLFW;

/** Stonecutter mode renderer, driven by {@link StonecutterFeature}. */
public class StonecutterRenderer {

	private static final Identifier SCROLLER_SPRITE = Identifier.withDefaultNamespace("container/stonecutter/scroller");
	private static final Identifier SCROLLER_DISABLED_SPRITE = Identifier.withDefaultNamespace("container/stonecutter/scroller_disabled");
	private static final Identifier RECIPE_SELECTED_SPRITE = Identifier.withDefaultNamespace("container/stonecutter/recipe_selected");
	private static final Identifier RECIPE_HIGHLIGHTED_SPRITE = Identifier.withDefaultNamespace("container/stonecutter/recipe_highlighted");
	private static final Identifier RECIPE_SPRITE = Identifier.withDefaultNamespace("container/stonecutter/recipe");

	/**
	 * Vanilla stonecutter background texture; only its inner part is drawn.
	 */
	private static final Identifier BG_LOCATION = Identifier.withDefaultNamespace("textures/gui/container/stonecutter.png");

	private static final int PANEL_H = 84;
	private static final int RECIPES_X = 52;
	private static final int RECIPES_Y = 14;
	private static final int COLS = 4;
	/**
	 * Twelve recipe slots are visible at once: three rows of COLS.
	 */
	private static final int VISIBLE = 3 * COLS;

	/**
	 * Scroll position as a fraction: 0 is the top row and 1 is the last row.
	 */
	private float scrollOffs;
	private boolean scrolling;
	/**
	 * Index of the first visible recipe. It is always a multiple of COLS, so the grid scrolls a
	 * whole row at a time.
	 */
	private int startIndex;

	public void render(GuiGraphicsExtractor g, BoatRefitMenu menu, int left, int top, int mouseX, int mouseY) {
		StonecutterFeature feature = feature(menu);
		if (feature == null) return;

		int panelX = left;
		int panelY = top + WorkstationFeature.panelTopY();

		// Skips a 6-pixel border on every side, so the texture region from (6,6) is drawn 164×72.
		int crop = 6;
		g.blit(RenderPipelines.GUI_TEXTURED, BG_LOCATION,
			panelX + crop, panelY + crop, crop, crop,
			176 - 2 * crop, PANEL_H - 2 * crop, 256, 256);

		boolean display = feature.hasInputItem();
		// Without input, or with an input of twelve recipes or fewer (no scroll bar, so no way
		// back up), reset scrolling to the top. Without input, return before drawing the
		// scroller or any buttons.
		if (!isScrollBarActive(feature)) {
			scrollOffs = 0;
			startIndex = 0;
			if (!display) return;
		}

		// The slider moves 0 to 41 pixels down the track; for example, scrollOffs 0.5 places it 20
		// pixels down.
		int sliderY = (int) (41 * scrollOffs);
		Identifier scroller = isScrollBarActive(feature) ? SCROLLER_SPRITE : SCROLLER_DISABLED_SPRITE;
		g.blitSprite(RenderPipelines.GUI_TEXTURED, scroller,
			panelX + 119, panelY + 15 + sliderY, 12, 15);

		int originX = panelX + RECIPES_X;
		int originY = panelY + RECIPES_Y;
		int last = startIndex + VISIBLE;
		renderButtons(g, feature, originX, originY, last, mouseX, mouseY);
		renderRecipeItems(g, feature, originX, originY, last);
	}

	private void renderButtons(GuiGraphicsExtractor g, StonecutterFeature feature, int originX, int originY,
			int last, int mouseX, int mouseY) {
		for (int i = startIndex; i < last && i < feature.getRecipes().size(); i++) {
			int visible = i - startIndex;
			// Slot position: the column is visible % 4 at 16 px per column, and the row is visible
			// / 4 at 18 px per row. Visible slot 5, for example, sits at column 1, row 1.
			int x = originX + visible % COLS * 16;
			int y = originY + visible / COLS * 18 + 2;
			Identifier sprite;
			// Precedence is selected, then hovered, then plain, so the selected recipe keeps its
			// look under the cursor.
			if (i == feature.getSelectedIndex()) {
				sprite = RECIPE_SELECTED_SPRITE;
			} else if (mouseX >= x && mouseY >= y && mouseX < x + 16 && mouseY < y + 18) {
				sprite = RECIPE_HIGHLIGHTED_SPRITE;
			} else {
				sprite = RECIPE_SPRITE;
			}
			// Drawn one pixel above the item position and 18 tall, framing the 16-pixel item icon.
			g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x, y - 1, 16, 18);
		}
	}

	private void renderRecipeItems(GuiGraphicsExtractor g, StonecutterFeature feature, int originX, int originY, int last) {
		SelectableRecipe.SingleInputSet<StonecutterRecipe> recipes = feature.getRecipes();
		// Built once per frame from the client level and reused for every icon.
		ContextMap context = SlotDisplayContext.fromLevel(Minecraft.getInstance().level);
		for (int i = startIndex; i < last && i < recipes.size(); i++) {
			int visible = i - startIndex;
			int x = originX + visible % COLS * 16;
			int y = originY + visible / COLS * 18 + 2;
			g.item(recipeIcon(recipes, i, context), x, y);
		}
	}

	/**
	 * The icon is the first stack resolved from the recipe's option display. Tooltips use the same
	 * stack, so the two always match.
	 */
	private static ItemStack recipeIcon(SelectableRecipe.SingleInputSet<StonecutterRecipe> recipes, int index, ContextMap context) {
		return recipes.entries().get(index).recipe().optionDisplay().resolveForFirstStack(context);
	}

	public boolean mouseClicked(double mouseX, double mouseY, int button, BoatRefitMenu menu, int left, int top) {
		// Only the right mouse button is handled here; every other button returns false.
		if (button != GLFW.GLFW_MOUSE_BUTTON_RIGHT) return false;
		StonecutterFeature feature = feature(menu);
		if (feature == null || !feature.hasInputItem()) return false;
		int panelY = top + WorkstationFeature.panelTopY();
		int originX = left + RECIPES_X;
		int originY = panelY + RECIPES_Y;
		// Same slot layout as rendering, but the hit box starts at the row origin without the
		// 2-pixel offset.
		for (int i = startIndex; i < startIndex + VISIBLE && i < feature.getRecipes().size(); i++) {
			int visible = i - startIndex;
			double dx = mouseX - (originX + visible % COLS * 16);
			double dy = mouseY - (originY + visible / COLS * 18);
			if (dx >= 0 && dy >= 0 && dx < 16.0 && dy < 18.0) {
				Minecraft mc = Minecraft.getInstance();
				// The selection is applied locally first. Only when the menu accepts it does the
				// click play the sound and send the same index to the server.
				if (menu.clickMenuButton(mc.player, i)) {
					mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_STONECUTTER_SELECT_RECIPE, 1.0F));
					mc.gameMode.handleInventoryButtonClick(menu.containerId, i);
					return true;
				}
			}
		}

		// The scroll track is 12 wide and 54 tall, starting 5 pixels above the recipe grid. A
		// press here starts a drag even when there are too few recipes to scroll.
		int trackX = left + 119;
		int trackY = panelY + RECIPES_Y - 5;
		if (mouseX >= trackX && mouseX < trackX + 12 && mouseY >= trackY && mouseY < trackY + 54) {
			scrolling = true;
			return true;
		}
		return false;
	}

	public boolean mouseDragged(double mouseX, double mouseY, BoatRefitMenu menu, int left, int top) {
		if (!scrolling) return false;
		StonecutterFeature feature = feature(menu);
		// A drag that began over an inactive scroll bar is ignored.
		if (feature == null || !isScrollBarActive(feature)) return false;
		int panelY = top + WorkstationFeature.panelTopY();
		int topY = panelY + RECIPES_Y;
		int bottomY = topY + 54;
		// Centres the 15-pixel slider on the cursor over a 39-pixel usable range. With the cursor
		// 27 px below topY, (27 - 7.5) / 39 gives 0.5.
		scrollOffs = ((float) mouseY - topY - 7.5F) / ((bottomY - topY) - 15.0F);
		scrollOffs = Mth.clamp(scrollOffs, 0.0F, 1.0F);
		// Rounds to the nearest offscreen row. With 13 recipes there is 1 offscreen row, so
		// startIndex becomes 0 below 0.5 and 4 from 0.5 up.
		startIndex = (int) (scrollOffs * getOffscreenRows(feature) + 0.5) * COLS;
		return true;
	}

	public void mouseReleased() {
		scrolling = false;
	}

	public boolean mouseScrolled(double scrollY, BoatRefitMenu menu) {
		StonecutterFeature feature = feature(menu);
		if (feature == null || !isScrollBarActive(feature)) return false;
		// One wheel notch moves one row. With 2 offscreen rows, scrollY 1 subtracts 0.5 from
		// scrollOffs.
		float f = (float) scrollY / getOffscreenRows(feature);
		scrollOffs = Mth.clamp(scrollOffs - f, 0.0F, 1.0F);
		startIndex = (int) (scrollOffs * getOffscreenRows(feature) + 0.5) * COLS;
		return true;
	}

	public void renderTooltip(GuiGraphicsExtractor g, BoatRefitMenu menu, int left, int top, int mouseX, int mouseY) {
		StonecutterFeature feature = feature(menu);
		if (feature == null || !feature.hasInputItem()) return;
		int panelY = top + WorkstationFeature.panelTopY();
		int originX = left + RECIPES_X;
		int originY = panelY + RECIPES_Y;
		SelectableRecipe.SingleInputSet<StonecutterRecipe> recipes = feature.getRecipes();
		ContextMap context = SlotDisplayContext.fromLevel(Minecraft.getInstance().level);
		for (int i = startIndex; i < startIndex + VISIBLE && i < recipes.size(); i++) {
			int visible = i - startIndex;
			int x = originX + visible % COLS * 16;
			int y = originY + visible / COLS * 18 + 2;
			// Hovering uses the same 16×18 box as the highlight sprite. Only the first hit gets a
			// tooltip.
			if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 18) {
				g.setTooltipForNextFrame(Minecraft.getInstance().font, recipeIcon(recipes, i, context), mouseX, mouseY);
				return;
			}
		}
	}

	private boolean isScrollBarActive(StonecutterFeature feature) {
		// The bar is active only with an input item and more than twelve recipes.
		return feature.hasInputItem() && feature.getRecipes().size() > VISIBLE;
	}

	private int getOffscreenRows(StonecutterFeature feature) {
		// Rows beyond the three visible ones. For example, 20 recipes give 5 rows, so 2 are
		// offscreen.
		return getRows(feature.getRecipes().size()) - 3;
	}

	private static int getRows(int items) {
		// Ceiling division: 13 items give (13 + 3) / 4 = 4 rows.
		return (items + COLS - 1) / COLS;
	}

	private static StonecutterFeature feature(BoatRefitMenu menu) {
		// The cast leaves null unchanged, and every caller checks for null.
		return (StonecutterFeature) menu.getFeature(WorkstationBlock.TAB_STONECUTTER);
	}
}
