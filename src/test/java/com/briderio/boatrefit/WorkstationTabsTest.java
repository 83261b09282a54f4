/*
 * Tests the crafting, smithing, anvil, grindstone and stonecutter tabs (tabs 0 to 4) of a boat's
 * workstation stern. Each test registers the recipes or enchantments it needs, then calls openTab.
 * openTab fills the hotbar, fits the stern, opens the refit menu from the client and switches
 * tabs, storing the boat and the server-side menu in fields. Items are moved with hotbar swaps and
 * taken by picking up and dropping outside, all sent through the client's game mode. After each
 * test, dropHostData removes the added recipes and resets the limited-crafting rule and the
 * player's experience, so the next test starts from the same state.
 */
package com.briderio.boatrefit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.init.ModItems;
import com.briderio.boatrefit.menu.BoatRefitMenu;
import com.briderio.boatrefit.menu.ws.AnvilFeature;
import com.briderio.boatrefit.menu.ws.StonecutterFeature;
import com.briderio.boatrefit.menu.ws.WorkstationFeature;
import com.briderio.boatrefit.network.OpenBoatMainPayload;
import com.briderio.boatrefit.network.SwitchBoatTabPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.main.Main;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.gamerules.GameRules;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J12 crafting, J13 smithing, J14 anvil, J15 grindstone, J16 stonecutter: a workstation stern's tabs. */
class WorkstationTabsTest extends HostSupport {

    /**
     * Keys of the recipes this test added, collected by recipe() so that dropHostData removes
     * exactly these.
     */
    private final List<ResourceKey<Recipe<?>>> added = new ArrayList<>();
    /**
     * The boat and menu are set by openTab and read by the helpers below, so openTab must run
     * before any of them.
     */
    private AbstractBoat boat;
    private BoatRefitMenu menu;

    /**
     * Resets limited crafting and the player's levels, because some tests here change them and the
     * world is shared between tests.
     */
    @AfterEach
    void dropHostData() {
        added.forEach(recipes()::remove);
        level.getGameRules().set(GameRules.LIMITED_CRAFTING, false);
        player.experienceLevel = 0;
        player.totalExperience = 0;
    }

    private static RecipeManager recipes() {
        return Main.server.getRecipeManager();
    }

    /**
     * Ids go in the t3a namespace. The returned holder gives the id that the recipe-book tests
     * unlock and look up.
     */
    private <T extends Recipe<?>> RecipeHolder<T> recipe(String name, T value) {
        ResourceKey<Recipe<?>> key = ResourceKey.create(
                ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe")), Identifier.fromNamespaceAndPath("t3a", name));
        added.add(key);
        RecipeHolder<T> holder = new RecipeHolder<>(key, value);
        recipes().add(holder);
        return holder;
    }

    private static Holder<Enchantment> enchantment(String name, boolean curse) {
        // Passes null for the supported items, which the other overload reads as "any item".
        return enchantment(name, curse, null);
    }

    /** An enchantment for any item, or only for the items of {@code supported}. */
    private static Holder<Enchantment> enchantment(String name, boolean curse, TagKey<Item> supported) {
        Registry<Enchantment> registry = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("t3a", name));
        // Registers the enchantment only when the key is absent, so tests that ask for the same
        // name share one holder. Every one has a maximum level of 3 and a cost of 10 plus 10 per
        // level.
        Holder<Enchantment> holder = registry.get(key).map(h -> (Holder<Enchantment>) h).orElseGet(() ->
                ((net.minecraft.core.MappedRegistry<Enchantment>) registry).register(key,
                        Enchantment.builder(Component.literal(name)).maxLevel(3).minCost(10, 10).supportedItems(supported).build()));
        // Adding the enchantment to the CURSE tag is what the grindstone test relies on to keep
        // it.
        if (curse) registry.addToTag(EnchantmentTags.CURSE, holder.value());
        return holder;
    }

    private static ItemStack enchanted(ItemStack stack, Holder<Enchantment> ench, int lvl) {
        // Sets the level on the stack and returns that same stack, so calls can be nested to stack
        // several enchantments.
        EnchantmentHelper.updateEnchantments(stack, m -> m.set(ench, lvl));
        return stack;
    }

    /** Workstation in the stern, the refit GUI opened from the client, then the tab switched. */
    private void openTab(int tab, ItemStack... hotbar) {
        // The items fill hotbar slots 0, 1, 2 and so on in the order given, and the swap helpers
        // name them by those positions.
        for (int i = 0; i < hotbar.length; i++) player.getInventory().setItem(i, hotbar[i]);
        boat = boat();
        fit(boat, BoatDirection.BACK, new ItemStack(ModItems.WORKSTATION_ITEM));
        ClientPlayNetworking.send(new OpenBoatMainPayload(boat.getId()));
        // Both payloads are sent before a single tick, which relies on them being handled in the
        // order they were sent.
        ClientPlayNetworking.send(new SwitchBoatTabPayload(boat.getId(), (byte) tab));
        tick(1);
        menu = (BoatRefitMenu) player.containerMenu;
        assertEquals(tab, ((BoatRefitMenu) client().containerMenu).getCurrentWorkstationTab());
    }

    private int slot(int tab, int k) {
        // Converts the k-th slot owned by a tab's feature into its menu-wide index, so the tests
        // need not know each tab's slot layout.
        return menu.getFeature(tab).getOwnedSlots().get(k).index;
    }

    private ItemStack item(int slot) {
        return menu.getSlot(slot).getItem();
    }

    private void click(int slot, ContainerInput input, int button) {
        mc.gameMode.handleContainerInput(menu.containerId, slot, button, input, client());
    }

    private void swapIn(int hotbar, int slot) {
        click(slot, ContainerInput.SWAP, hotbar);
    }

    private ItemStack take(int slot) {
        click(slot, ContainerInput.PICKUP, 0);
        // The carried stack is copied because the next click drops it.
        ItemStack carried = menu.getCarried().copy();
        // -999 is the index the click uses for outside the window.
        click(-999, ContainerInput.PICKUP, 0); // drop it outside, so the cursor is free again
        return carried;
    }

    private static ShapedRecipe flintOverPaper() {
        // One cell wide and two tall: flint above paper gives a book. In the grid that puts the
        // cells at the grid start and three cells below it.
        return new ShapedRecipe("", RecipeBookCategories.CRAFTING_MISC, 1, 2,
                List.of(Optional.of(Ingredient.of(Items.FLINT)), Optional.of(Ingredient.of(Items.PAPER))),
                new ItemStackTemplate(Items.BOOK));
    }

    @Test
    void j12CraftsInGridAndTakesResult() {
        recipe("book", flintOverPaper());
        openTab(0, new ItemStack(Items.FLINT, 2), new ItemStack(Items.PAPER, 2));
        int grid = BoatRefitMenu.CRAFT_GRID_GLOBAL_START;
        swapIn(0, grid);
        swapIn(1, grid + 3);
        assertTrue(item(BoatRefitMenu.CRAFT_RESULT_GLOBAL).is(Items.BOOK));
        assertTrue(((BoatRefitMenu) client().containerMenu).getSlot(BoatRefitMenu.CRAFT_RESULT_GLOBAL).getItem().is(Items.BOOK));
        assertTrue(take(BoatRefitMenu.CRAFT_RESULT_GLOBAL).is(Items.BOOK));
        // One craft uses one flint and one paper, leaving 1 of each, which is why the result is
        // still a book.
        assertEquals(1, item(grid).getCount());
        assertEquals(1, item(grid + 3).getCount());
        assertTrue(item(BoatRefitMenu.CRAFT_RESULT_GLOBAL).is(Items.BOOK), "grid still holds a set");
        // The grid lives in the boat: it is what the boat saves and drops.
        assertEquals(1, inv(boat).getWorkstationLogic().getCraftItems().getItem(0).getCount());
    }

    @Test
    void j12LockedRecipeGivesNoResultUnderLimitedCrafting() {
        // Only the book recipe is unlocked; the flint-over-flint recipe is registered but never
        // added to the recipe book.
        player.getRecipeBook().add(recipe("book_limited", flintOverPaper()).id());
        recipe("flint_over_flint", new ShapedRecipe("", RecipeBookCategories.CRAFTING_MISC, 1, 2,
                List.of(Optional.of(Ingredient.of(Items.FLINT)), Optional.of(Ingredient.of(Items.FLINT))),
                new ItemStackTemplate(Items.GLASS)));
        level.getGameRules().set(GameRules.LIMITED_CRAFTING, true);
        openTab(0, new ItemStack(Items.FLINT), new ItemStack(Items.PAPER), new ItemStack(Items.FLINT));
        int grid = BoatRefitMenu.CRAFT_GRID_GLOBAL_START;
        swapIn(0, grid);
        swapIn(1, grid + 3);
        assertTrue(item(BoatRefitMenu.CRAFT_RESULT_GLOBAL).is(Items.BOOK));
        // The paper swapped for flint makes a recipe the player has not unlocked: nothing to take.
        swapIn(2, grid + 3);
        assertTrue(item(BoatRefitMenu.CRAFT_RESULT_GLOBAL).isEmpty());
    }

    @Test
    void j12RecipeBookPlacesUnlockedRecipe() {
        RecipeHolder<ShapedRecipe> book = recipe("book", flintOverPaper());
        openTab(0, new ItemStack(Items.FLINT, 3), new ItemStack(Items.PAPER, 3));
        // Finds the display entry of the added book recipe, because placing a recipe goes by
        // display id and not by recipe key.
        RecipeDisplayEntry entry = recipes().displayEntries().stream()
                .filter(e -> recipes().getRecipeFromDisplay(e.id()).orElseThrow().equals(book)).findFirst().orElseThrow();
        // Locked: nothing is placed.
        mc.gameMode.handlePlaceRecipe(menu.containerId, entry.id(), false);
        assertTrue(inv(boat).getWorkstationLogic().getCraftItems().isEmpty());
        player.getRecipeBook().add(book.id());
        mc.gameMode.handlePlaceRecipe(menu.containerId, entry.id(), false);
        assertTrue(item(BoatRefitMenu.CRAFT_RESULT_GLOBAL).is(Items.BOOK));
        // Placing one set moves one flint and one paper, so each hotbar stack goes from 3 to 2.
        assertEquals(2, player.getInventory().getItem(0).getCount());
        assertEquals(2, player.getInventory().getItem(1).getCount());
        // Placing all moves every craftable set.
        mc.gameMode.handlePlaceRecipe(menu.containerId, entry.id(), true);
        assertTrue(player.getInventory().getItem(0).isEmpty());
        int inGrid = 0;
        for (int i = 0; i < 9; i++) inGrid += item(BoatRefitMenu.CRAFT_GRID_GLOBAL_START + i).getCount();
        // Placing all moves the remaining 2 of each, so the grid holds 3 flint and 3 paper, 6
        // items in total.
        assertEquals(6, inGrid);
        // With more than a stack's worth of sets, each cell takes one full stack.
        for (int i = 0; i < 4; i++) player.getInventory().setItem(i, new ItemStack(i % 2 == 0 ? Items.FLINT : Items.PAPER, i < 2 ? 64 : 36));
        mc.gameMode.handlePlaceRecipe(menu.containerId, entry.id(), true);
        assertEquals(64, item(BoatRefitMenu.CRAFT_GRID_GLOBAL_START).getCount());
        assertEquals(64, item(BoatRefitMenu.CRAFT_GRID_GLOBAL_START + 3).getCount());
    }

    @Test
    void j13SmithingTurnsBaseIntoResult() {
        // Paper is the template, the iron sword the base and flint the addition; the result is a
        // golden sword.
        recipe("gild", new SmithingTransformRecipe(Optional.of(Ingredient.of(Items.PAPER)), Ingredient.of(Items.IRON_SWORD),
                Optional.of(Ingredient.of(Items.FLINT)), new ItemStackTemplate(Items.GOLDEN_SWORD)));
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        sword.setDamageValue(10);
        openTab(1, new ItemStack(Items.PAPER, 2), sword, new ItemStack(Items.FLINT, 2));
        // Only ingredients of some smithing recipe go in: flint is no template.
        swapIn(2, slot(1, 0));
        assertTrue(item(slot(1, 0)).isEmpty());
        // Each hotbar slot i goes into owned slot i: paper as template, sword as base, flint as
        // addition.
        for (int i = 0; i < 3; i++) swapIn(i, slot(1, i));
        ItemStack result = item(slot(1, 3));
        assertTrue(result.is(Items.GOLDEN_SWORD));
        // The result keeps the base's damage of 10.
        assertEquals(10, result.getDamageValue());
        assertTrue(take(slot(1, 3)).is(Items.GOLDEN_SWORD));
        // One template and one addition are used, 2 to 1 each, and the single sword is gone, so
        // the result slot empties.
        assertEquals(1, item(slot(1, 0)).getCount());
        assertTrue(item(slot(1, 1)).isEmpty());
        assertEquals(1, item(slot(1, 2)).getCount());
        assertTrue(item(slot(1, 3)).isEmpty());
    }

    @Test
    void j14AnvilRenamesForOneLevel() {
        openTab(2, new ItemStack(Items.IRON_SWORD));
        swapIn(0, slot(2, 0));
        // The rename box shows the item's name once drawn; erase it and type the new one.
        var screen = (AbstractContainerScreen<?>) mc.gui.screen();
        // The screen is drawn once so that the rename box holds the item's name before it is
        // edited.
        mc.gui.extractScreen(new GuiGraphicsExtractor(mc.gui.guiWidth(), mc.gui.guiHeight()), 0, 0, 0.0F);
        String shown = item(slot(2, 0)).getHoverName().getString();
        // One key press per character of the shown name clears the box.
        for (int i = 0; i < shown.length(); i++) screen.keyPressed(new KeyEvent(259, 0, 0));
        "Blade".chars().forEach(c -> screen.charTyped(new CharacterEvent(c)));
        tick(1);
        assertEquals("Blade", item(slot(2, 2)).getHoverName().getString());
        // The cost is read from the client's copy of the anvil feature, which shows it reached the
        // client.
        assertEquals(1, ((AnvilFeature) ((BoatRefitMenu) client().containerMenu).getFeature(2)).getCost());
        assertTrue(take(slot(2, 2)).isEmpty(), "no levels, no result");
        player.giveExperienceLevels(3);
        assertEquals("Blade", take(slot(2, 2)).getHoverName().getString());
        // Three levels minus the rename cost of 1 leaves 2.
        assertEquals(2, player.experienceLevel);
        assertTrue(item(slot(2, 0)).isEmpty());
    }

    @Test
    void j14AnvilRepairsWithMaterialAndAppliesBook() {
        Holder<Enchantment> sharp = enchantment("sharp", false);
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        sword.setDamageValue(200);
        ItemStack book = enchanted(new ItemStack(Items.ENCHANTED_BOOK), sharp, 1);
        openTab(2, sword, new ItemStack(Items.IRON_NUGGET, 5), book);
        player.giveExperienceLevels(10);
        swapIn(0, slot(2, 0));
        swapIn(1, slot(2, 1));
        // Four nuggets, a quarter of the durability each, one level each.
        assertEquals(4, ((AnvilFeature) menu.getFeature(2)).getCost());
        ItemStack repaired = take(slot(2, 2));
        assertEquals(0, repaired.getDamageValue());
        // 10 levels minus the cost of 4 leaves 6, and 1 nugget stays in the second slot.
        assertEquals(6, player.experienceLevel);
        assertEquals(1, item(slot(2, 1)).getCount());
        player.getInventory().setItem(0, repaired);
        // The repaired sword goes back into the first slot; the leftover nugget is then taken out
        // and dropped so the book can go into the second slot.
        swapIn(0, slot(2, 0));
        take(slot(2, 1));
        swapIn(2, slot(2, 1));
        ItemStack result = take(slot(2, 2));
        assertEquals(1, EnchantmentHelper.getItemEnchantmentLevel(sharp, result));
        // Applying the book uses it up and gives the sword the book's level.
        assertTrue(item(slot(2, 1)).isEmpty());
    }

    @Test
    void j14AnvilMergesTwoBooksButEnchantsNoWholeStack() {
        // edge is limited to ItemTags.SWORDS, while sharp applies to any item.
        Holder<Enchantment> edge = enchantment("edge", false, ItemTags.SWORDS);
        Holder<Enchantment> sharp = enchantment("sharp", false);
        openTab(2, enchanted(new ItemStack(Items.ENCHANTED_BOOK), edge, 1), enchanted(new ItemStack(Items.ENCHANTED_BOOK), edge, 1),
                new ItemStack(Items.PAPER, 2), enchanted(new ItemStack(Items.ENCHANTED_BOOK), sharp, 1));
        player.giveExperienceLevels(50);
        // Two books of a sword enchantment make one book a level higher.
        swapIn(0, slot(2, 0));
        swapIn(1, slot(2, 1));
        ItemStack merged = item(slot(2, 2));
        assertTrue(merged.is(Items.ENCHANTED_BOOK));
        // Two level-1 books of edge make one book of edge at level 2.
        assertEquals(2, EnchantmentHelper.getEnchantmentsForCrafting(merged).getLevel(edge));
        // A book on a whole stack of paper costs too much: no result.
        swapIn(2, slot(2, 0));
        swapIn(3, slot(2, 1));
        assertEquals(2, item(slot(2, 0)).getCount());
        assertTrue(item(slot(2, 2)).isEmpty());
    }

    @Test
    void j15GrindstoneStripsEnchantmentsForXp() {
        Holder<Enchantment> sharp = enchantment("sharp", false);
        Holder<Enchantment> curse = enchantment("curse", true);
        // The sword carries sharp at level 1 and curse at level 1.
        openTab(3, enchanted(enchanted(new ItemStack(Items.IRON_SWORD), sharp, 1), curse, 1));
        swapIn(0, slot(3, 0));
        ItemStack result = item(slot(3, 2));
        assertEquals(0, EnchantmentHelper.getItemEnchantmentLevel(sharp, result));
        assertEquals(1, EnchantmentHelper.getItemEnchantmentLevel(curse, result), "curses stay");
        // The result's REPAIR_COST component is 1.
        assertEquals(1, result.get(DataComponents.REPAIR_COST));
        assertTrue(take(slot(3, 2)).is(Items.IRON_SWORD));
        // Sharp I is worth 10: between 5 and 9 points; the curse gives none.
        assertTrue(player.totalExperience >= 5 && player.totalExperience <= 9, "xp " + player.totalExperience);
        // Taking the result clears both the input and the result slot.
        assertTrue(item(slot(3, 0)).isEmpty());
        assertTrue(item(slot(3, 2)).isEmpty());
    }

    @Test
    void j16StonecutterCutsSelectedRecipe() {
        // Both cuts take bricks; cut_a gives 2 glass and cut_b gives 4 glass panes.
        recipe("cut_a", new StonecutterRecipe("", Ingredient.of(Items.BRICKS), new ItemStackTemplate(Items.GLASS, 2)));
        recipe("cut_b", new StonecutterRecipe("", Ingredient.of(Items.BRICKS), new ItemStackTemplate(Items.GLASS_PANE, 4)));
        openTab(4, new ItemStack(Items.BRICKS, 3));
        swapIn(0, slot(4, 0));
        assertTrue(item(slot(4, 1)).isEmpty(), "nothing selected yet");
        // The second recipe button of the screen's list (4 columns of 16 px at panel + (52, 14)); right button.
        var screen = (AbstractContainerScreen<?>) mc.gui.screen();
        // x is the panel offset 52 plus one 16 px cell plus half a cell, the centre of the second
        // column; y is 14 plus 9 below the panel top, in the first row.
        screen.mouseClicked(new MouseButtonEvent(screen.leftPos + 52 + 16 + 8,
                screen.topPos + WorkstationFeature.panelTopY() + 14 + 9, new MouseButtonInfo(1, 0)), false);
        // Index 1 is the second recipe, and the selection shows up in the client's copy of the
        // feature.
        assertEquals(1, ((StonecutterFeature) ((BoatRefitMenu) client().containerMenu).getFeature(4)).getSelectedIndex());
        assertEquals(4, item(slot(4, 1)).getCount());
        assertTrue(item(slot(4, 1)).is(Items.GLASS_PANE));
        ItemStack cut = take(slot(4, 1));
        assertTrue(cut.is(Items.GLASS_PANE));
        // One cut uses one brick, 3 to 2, and the same selection fills the result again.
        assertEquals(2, item(slot(4, 0)).getCount());
        assertTrue(item(slot(4, 1)).is(Items.GLASS_PANE), "same selection refills");
        // Out of range: ignored.
        mc.gameMode.handleInventoryButtonClick(menu.containerId, 5);
        assertTrue(item(slot(4, 1)).is(Items.GLASS_PANE));

        // Scrolled down the 14 cuts of paper, then bricks put back in its place: the list starts
        // at the top again, so the first cut can be picked.
        for (int i = 0; i < 14; i++) recipe("cut_paper_" + i, new StonecutterRecipe("", Ingredient.of(Items.PAPER), new ItemStackTemplate(Items.GLASS)));
        // Paper swapped into the input sends the bricks to hotbar slot 1; the next swap reverses
        // this.
        player.getInventory().setItem(1, new ItemStack(Items.PAPER));
        swapIn(1, slot(4, 0));
        // A frame is drawn so that the screen lists paper's cuts before the scroll.
        frame(0, 0);
        screen.mouseScrolled(screen.leftPos + 60, screen.topPos + WorkstationFeature.panelTopY() + 30, 0.0, -1.0);
        swapIn(1, slot(4, 0));
        frame(0, 0);
        // A click at the centre of the first column, which must select cut_a and give glass.
        screen.mouseClicked(new MouseButtonEvent(screen.leftPos + 52 + 8,
                screen.topPos + WorkstationFeature.panelTopY() + 14 + 9, new MouseButtonInfo(1, 0)), false);
        assertTrue(item(slot(4, 1)).is(Items.GLASS), "first cut of bricks picked");
    }
}
