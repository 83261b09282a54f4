/*
 * Tests the brewing, cartography, loom and fletching tabs (tabs 5 to 8) of a boat's workstation
 * stern. They also test the tipped-arrow placement payload, both in that tab and in a standalone
 * fletching table. Each test first registers the items, recipes or banner patterns it needs into
 * the running registries. It then opens the boat's refit menu from the client and mostly moves
 * items in with hotbar swaps, so inputs take the same client-to-server route as a player's clicks.
 * Assertions read the server containers to check the logic and the client's menu copy to check
 * what the player sees. Recipes added under the t3b namespace are removed after every test.
 */
package com.briderio.boatrefit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatWorkstationLogic;
import com.briderio.boatrefit.init.ModItems;
import com.briderio.boatrefit.menu.BoatRefitMenu;
import com.briderio.boatrefit.menu.WorkstationFletchingMenu;
import com.briderio.boatrefit.network.OpenBoatMainPayload;
import com.briderio.boatrefit.network.OpenFletchingPayload;
import com.briderio.boatrefit.network.PlaceTippedArrowPayload;
import com.briderio.boatrefit.network.SwitchBoatTabPayload;
import com.briderio.boatrefit.screen.BoatRefitScreen;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.IntFunction;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BannerPatternTags;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.component.MapPostProcessing;
import net.minecraft.world.item.crafting.BrewingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PotionIngredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J17 brewing, J18 cartography, J19 loom, J20 fletching: the later tabs of a workstation stern. */
class WorkstationTabsLaterTest extends HostSupport {

    /**
     * The running server's recipe manager, shared by all tests here; anything added to it stays
     * until dropRecipes removes it.
     */
    private static final RecipeManager RECIPES = net.minecraft.client.main.Main.server.getRecipeManager();

    /**
     * Removes only recipes whose id namespace is t3b, which is the namespace recipe() uses, so the
     * game's own recipes stay. j20FletchingGivesArrowsTimesOneAndAHalf also calls it mid-test to
     * clear the arrow recipe before adding a different one.
     */
    @AfterEach
    void dropRecipes() {
        for (RecipeHolder<?> h : RECIPES.getRecipes()) {
            if (h.id().identifier().getNamespace().equals("t3b")) RECIPES.remove(h.id());
        }
    }

    /** A vanilla item the mod never names: registered once as host data. */
    private static Item item(String path, Function<Item.Properties, Item> factory, Item.Properties props) {
        Identifier id = Identifier.withDefaultNamespace(path);
        // Reuses an item already registered under this id, so calling it again for the same path,
        // as the fletching tests do for stick and feather, returns the same Item and never
        // registers twice.
        if (BuiltInRegistries.ITEM.containsKey(id)) return BuiltInRegistries.ITEM.getValue(id);
        // The resource key is set on the properties before the factory builds the item, because an
        // Item is created from properties that already carry its id.
        return Registry.register(BuiltInRegistries.ITEM, id, factory.apply(props.setId(ResourceKey.create(Registries.ITEM, id))));
    }

    private static void recipe(String path, Recipe<?> recipe) {
        // Ids go in the t3b namespace so that dropRecipes can find them and remove them
        // afterwards.
        ResourceKey<Recipe<?>> key = ResourceKey.create(
                ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe")), Identifier.fromNamespaceAndPath("t3b", path));
        RECIPES.add(new RecipeHolder<>(key, recipe));
    }

    private static ShapedRecipe arrowRecipe() {
        Item stick = item("stick", Item::new, new Item.Properties());
        Item feather = item("feather", Item::new, new Item.Properties());
        // A shape one cell wide and three tall, with flint above stick above feather, giving 4
        // arrows; the fletching test reads its output count as the base for the multiplier.
        return new ShapedRecipe("", RecipeBookCategories.CRAFTING_EQUIPMENT, 1, 3, List.of(Optional.of(Ingredient.of(Items.FLINT)),
                Optional.of(Ingredient.of(stick)), Optional.of(Ingredient.of(feather))), new ItemStackTemplate(Items.ARROW, 4));
    }

    private static Holder<BannerPattern> pattern(MappedRegistry<BannerPattern> reg, String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        // Looks up the pattern and registers it only if it is absent, so repeated tests reuse one
        // holder.
        Holder<BannerPattern> h = reg.get(id).map(r -> (Holder<BannerPattern>) r)
                .orElseGet(() -> Registry.registerForHolder(reg, id, new BannerPattern(id, "block.minecraft.banner." + path)));
        // Tagging as NO_ITEM_REQUIRED lets the loom offer the pattern without a pattern item; the
        // loom test uses the pattern's position in this tag as its button index.
        reg.addToTag(BannerPatternTags.NO_ITEM_REQUIRED, h.value());
        return h;
    }

    /** A boat with a workstation stern, its refit GUI opened and switched to {@code tab} from the client. */
    private static BoatRefitMenu openTab(int tab) {
        // A floor under player and boat, so neither falls away from the other during long runs.
        int y = player.blockPosition().getY() - 1;
        // A stone layer from x -2 to 1 and z -2 to 3 at the level just under the player's feet.
        fill(-2, y, -2, 1, y, 3, Blocks.STONE.defaultBlockState());
        AbstractBoat boat = boat();
        // The workstation item is fitted at BoatDirection.BACK, which gives the boat the stern
        // that offers these tabs.
        fit(boat, BoatDirection.BACK, new ItemStack(ModItems.WORKSTATION_ITEM));
        // The main GUI is opened and ticked once before the tab switch is sent, so the switch
        // reaches a menu that is already open.
        ClientPlayNetworking.send(new OpenBoatMainPayload(boat.getId()));
        tick(1);
        ClientPlayNetworking.send(new SwitchBoatTabPayload(boat.getId(), (byte) tab));
        tick(1);
        assertInstanceOf(BoatRefitScreen.class, mc.gui.screen());
        // The client's copy must report the same tab, which proves the switch reached both sides;
        // the server-side menu is what gets returned.
        assertEquals(tab, ((BoatRefitMenu) client().containerMenu).getCurrentWorkstationTab());
        return (BoatRefitMenu) player.containerMenu;
    }

    private static Slot slot(AbstractContainerMenu menu, Container container, int index) {
        // Matches on both the container instance and the container-local index, because different
        // containers in one menu reuse the same local indexes; an AssertionError fails the test if
        // no such slot exists.
        for (Slot s : menu.slots) if (s.container == container && s.getContainerSlot() == index) return s;
        throw new AssertionError("no slot " + index);
    }

    /** What the client's copy of the menu shows in that slot. */
    private static ItemStack shown(Slot slot) {
        // Uses the server slot's menu-wide index on the client menu, so it relies on both menus
        // numbering their slots the same way.
        return client().containerMenu.getSlot(slot.index).getItem();
    }

    private static void click(AbstractContainerMenu menu, Slot slot, ContainerInput input, int button) {
        // Sends the click through the client's game mode, so it reaches the server menu in the
        // same way as a real click.
        mc.gameMode.handleContainerInput(menu.containerId, slot.index, button, input, client());
    }

    /** Puts {@code stack} into the slot with the hotbar-swap key, as the player would. */
    private static void put(AbstractContainerMenu menu, Container container, int index, ItemStack stack) {
        // Hotbar slot 0 is filled and then swapped with button 0, which moves the stack into the
        // target slot.
        player.getInventory().setItem(0, stack);
        click(menu, slot(menu, container, index), ContainerInput.SWAP, 0);
        // The target slot starts empty, so hotbar slot 0 ends empty only if the slot took the
        // stack; if the slot refuses it, the stack stays and the assertion fails.
        assertTrue(player.getInventory().getItem(0).isEmpty(), "slot refused " + stack);
    }

    @Test
    void j17BrewingBrewsInBoatTick() {
        // The powder carries the BREWING_FUEL component, which is what marks it as fuel.
        Item blazePowder = item("blaze_powder", Item::new, new Item.Properties().component(DataComponents.BREWING_FUEL, true));
        // A brew that turns a water splash potion plus redstone into a mundane one.
        recipe("mundane", new BrewingRecipe(new PotionIngredient(Ingredient.of(Items.SPLASH_POTION), Optional.of(Potions.WATER)),
                Ingredient.of(Items.REDSTONE), Optional.empty(), Optional.of(Potions.MUNDANE)));
        BoatRefitMenu menu = openTab(5);
        BoatWorkstationLogic logic = menu.getWorkstationLogic();
        ItemStack water = new ItemStack(Items.SPLASH_POTION);
        water.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.WATER));
        // Brew container indexes as used here: 0 holds the potion, 3 the ingredient and 4 the
        // fuel.
        put(menu, logic.getBrewItems(), 0, water);
        put(menu, logic.getBrewItems(), 3, new ItemStack(Items.REDSTONE, 2));
        put(menu, logic.getBrewItems(), 4, new ItemStack(blazePowder));

        // The test waits 402 ticks and then expects exactly one brew: redstone drops from 2 to 1
        // and the single blaze powder is used up.
        tick(402);
        ItemStack brewed = logic.getBrewItems().getItem(0);
        assertTrue(brewed.get(DataComponents.POTION_CONTENTS).is(Potions.MUNDANE));
        assertEquals(1, logic.getBrewItems().getItem(3).getCount());
        assertTrue(logic.getBrewItems().getItem(4).isEmpty());
        // The client's menu shows the brewed potion.
        ItemStack shown = shown(slot(menu, logic.getBrewItems(), 0));
        assertTrue(shown.get(DataComponents.POTION_CONTENTS).is(Potions.MUNDANE));
    }

    private static ItemStack filledMap(int id, boolean locked) {
        // The map data is stored under this id before any stack points at it; the locked flag
        // decides whether a glass pane can still lock the map.
        level.setMapData(new MapId(id), new MapItemSavedData(0, 0, (byte) 0, locked, Level.OVERWORLD));
        ItemStack map = new ItemStack(Items.FILLED_MAP);
        map.set(DataComponents.MAP_ID, new MapId(id));
        return map;
    }

    @Test
    void j18CartographyGivesMapResult() {
        BoatRefitMenu menu = openTab(6);
        BoatWorkstationLogic logic = menu.getWorkstationLogic();
        put(menu, logic.getCartoInput(), 0, filledMap(41, false));
        put(menu, logic.getCartoInput(), 1, new ItemStack(Items.PAPER, 3));
        Slot result = slot(menu, logic.getCartoResult(), 0);
        // A filled map plus paper gives a result marked for scaling, and the client's copy already
        // shows it before anything is taken.
        assertEquals(MapPostProcessing.SCALE, shown(result).get(DataComponents.MAP_POST_PROCESSING));

        click(menu, result, ContainerInput.PICKUP, 0);
        ItemStack taken = menu.getCarried();
        assertEquals(new MapId(41), taken.get(DataComponents.MAP_ID));
        assertEquals(MapPostProcessing.SCALE, taken.get(DataComponents.MAP_POST_PROCESSING));
        // Taking the result uses the map and one paper, so the paper goes from 3 to 2.
        assertTrue(logic.getCartoInput().getItem(0).isEmpty());
        assertEquals(2, logic.getCartoInput().getItem(1).getCount());
        menu.setCarried(ItemStack.EMPTY);

        // Glass pane locks; an empty map copies; a locked map cannot be locked again.
        put(menu, logic.getCartoInput(), 0, filledMap(42, false));
        // From here the container is set directly rather than through clicks, and the server slot
        // alone is checked after each change.
        logic.getCartoInput().setItem(1, new ItemStack(Items.GLASS_PANE));
        assertEquals(MapPostProcessing.LOCK, result.getItem().get(DataComponents.MAP_POST_PROCESSING));
        logic.getCartoInput().setItem(1, new ItemStack(Items.MAP));
        // An empty map in the second slot gives a copy: the result holds 2 maps, the original and
        // its copy.
        assertEquals(2, result.getItem().getCount());
        logic.getCartoInput().setItem(0, filledMap(43, true));
        logic.getCartoInput().setItem(1, new ItemStack(Items.GLASS_PANE));
        // Map 43 was stored locked, so a glass pane gives it no result.
        assertTrue(result.getItem().isEmpty());
    }

    @Test
    void j19LoomPatternButtonGivesBanner() {
        MappedRegistry<BannerPattern> patterns =
                (MappedRegistry<BannerPattern>) RegistryAccess.host().lookupOrThrow(Registries.BANNER_PATTERN);
        pattern(patterns, "stripe_bottom");
        Holder<BannerPattern> top = pattern(patterns, "stripe_top");
        Identifier bannerId = Identifier.withDefaultNamespace("white_banner");
        // The block is registered only if it is absent, and the banner item is built on top of it.
        Block bannerBlock = BuiltInRegistries.BLOCK.containsKey(bannerId) ? BuiltInRegistries.BLOCK.getValue(bannerId)
                : Registry.register(BuiltInRegistries.BLOCK, bannerId,
                        new Block(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, bannerId))));
        Item banner = item("white_banner", p -> new BannerItem(bannerBlock, DyeColor.WHITE, p), new Item.Properties().stacksTo(16));
        Item redDye = item("red_dye", p -> new DyeItem(DyeColor.RED, p), new Item.Properties());

        BoatRefitMenu menu = openTab(7);
        BoatWorkstationLogic logic = menu.getWorkstationLogic();
        put(menu, logic.getLoomInput(), 0, new ItemStack(banner, 2));
        put(menu, logic.getLoomInput(), 1, new ItemStack(redDye, 2));
        // The button id is the position of stripe_top within the NO_ITEM_REQUIRED tag, so it stays
        // right whatever order the tag lists its two patterns in.
        int index = patterns.get(BannerPatternTags.NO_ITEM_REQUIRED).orElseThrow().contents().indexOf(top);
        mc.gameMode.handleInventoryButtonClick(menu.containerId, index);

        Slot result = slot(menu, logic.getLoomResult(), 0);
        ItemStack shown = shown(result);
        assertEquals(banner, shown.getItem());
        // The plain banner gains exactly one layer: stripe_top in the dye's colour.
        assertEquals(List.of(new BannerPatternLayers.Layer(top, DyeColor.RED)),
                shown.get(DataComponents.BANNER_PATTERNS).layers());
        click(menu, result, ContainerInput.PICKUP, 0);
        // Even though the input holds 2 banners, the result is a single banner, and taking it uses
        // one banner and one dye: each input goes from 2 to 1.
        assertEquals(1, menu.getCarried().getCount());
        assertEquals(1, logic.getLoomInput().getItem(0).getCount());
        assertEquals(1, logic.getLoomInput().getItem(1).getCount());
        menu.setCarried(ItemStack.EMPTY);

        // A banner of six layers takes no seventh, whatever pattern button click arrives.
        ItemStack full = new ItemStack(banner);
        // Six copies of the same layer fill the banner to the count the test treats as full.
        full.set(DataComponents.BANNER_PATTERNS, new BannerPatternLayers(Collections.nCopies(6, new BannerPatternLayers.Layer(top, DyeColor.RED))));
        logic.getLoomInput().setItem(0, full);
        mc.gameMode.handleInventoryButtonClick(menu.containerId, index);
        assertTrue(result.getItem().isEmpty());
    }

    @Test
    void j20FletchingGivesArrowsTimesOneAndAHalf() {
        recipe("arrow", arrowRecipe());
        BoatRefitMenu menu = openTab(8);
        Container grid = menu.getWorkstationLogic().getFletchInput();
        // Indexes 1, 4 and 7 are the middle column of the 3 by 3 grid, matching the recipe's
        // one-by-three shape; each cell holds 2, so one craft leaves 1 in each.
        put(menu, grid, 1, new ItemStack(Items.IRON_NUGGET, 2));
        put(menu, grid, 4, new ItemStack(item("stick", Item::new, new Item.Properties()), 2));
        put(menu, grid, 7, new ItemStack(item("feather", Item::new, new Item.Properties()), 2));
        Slot result = slot(menu, menu.getWorkstationLogic().getFletchResult(), 0);
        // Iron nuggets stand in for flint; 4 arrows become 6.
        assertEquals(6, shown(result).getCount());
        click(menu, result, ContainerInput.PICKUP, 0);
        assertTrue(menu.getCarried().is(Items.ARROW) && menu.getCarried().getCount() == 6);
        assertEquals(1, grid.getItem(1).getCount());
        menu.setCarried(ItemStack.EMPTY);

        // A recipe that yields no arrow gives nothing here.
        dropRecipes();
        // The replacement recipe has the same shape and the same grid items but gives paper.
        recipe("not_arrow", new ShapedRecipe("", RecipeBookCategories.CRAFTING_MISC, 1, 3, List.of(Optional.of(Ingredient.of(Items.IRON_NUGGET)),
                Optional.of(Ingredient.of(grid.getItem(4).getItem())), Optional.of(Ingredient.of(grid.getItem(7).getItem()))),
                new ItemStackTemplate(Items.PAPER, 4)));
        // Setting the cell again makes the result update against the new recipe.
        grid.setItem(1, new ItemStack(Items.IRON_NUGGET));
        assertTrue(result.getItem().isEmpty());
    }

    @Test
    void j20TippedArrowsPlacedByPayload() {
        ItemStack lingering = new ItemStack(Items.LINGERING_POTION);
        lingering.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.AWKWARD));
        Identifier awkward = BuiltInRegistries.POTION.getKey(Potions.AWKWARD.value());

        // In the boat's tab 8.
        BoatRefitMenu menu = openTab(8);
        // The hotbar holds 10 arrows in slot 3 and the lingering potion in slot 5.
        player.getInventory().setItem(3, new ItemStack(Items.ARROW, 10));
        player.getInventory().setItem(5, lingering.copy());
        ClientPlayNetworking.send(new PlaceTippedArrowPayload(menu.containerId, awkward));
        tick(1);
        Container grid = menu.getWorkstationLogic().getFletchInput();
        assertTippedArrowLayout(grid::getItem);
        // Eight grid cells take one arrow each, so 10 arrows leave 2, and the potion leaves slot
        // 5.
        assertEquals(2, player.getInventory().getItem(3).getCount());
        assertTrue(player.getInventory().getItem(5).isEmpty());
        // Placed again, with the potion already in the grid: the grid keeps the tipped arrow.
        ClientPlayNetworking.send(new PlaceTippedArrowPayload(menu.containerId, awkward));
        // With only 2 arrows left in the inventory and the potion already in the centre, the
        // layout still holds after the second send.
        tick(1);
        assertTippedArrowLayout(grid::getItem);
        resetWorld();

        // In the standalone fletching table menu.
        BlockPos pos = player.blockPosition().offset(2, 0, 0);
        fill(pos.getX(), pos.getY(), pos.getZ(), pos.getX(), pos.getY(), pos.getZ(), Blocks.FLETCHING_TABLE.defaultBlockState());
        ClientPlayNetworking.send(new OpenFletchingPayload(pos));
        tick(1);
        WorkstationFletchingMenu fletching = assertInstanceOf(WorkstationFletchingMenu.class, player.containerMenu);
        player.getInventory().setItem(3, new ItemStack(Items.ARROW, 8));
        player.getInventory().setItem(5, lingering.copy());
        ClientPlayNetworking.send(new PlaceTippedArrowPayload(fletching.containerId, awkward));
        tick(1);
        // In this menu the grid is read from slots 1 to 9, as grid cell i plus one.
        assertTippedArrowLayout(i -> fletching.getSlot(1 + i).getItem());
        // With exactly 8 arrows, all of them go into the grid and slot 3 empties.
        assertTrue(player.getInventory().getItem(3).isEmpty());
    }

    /**
     * Checks the grid cell by cell in index order: the centre cell, index 4, must hold the awkward
     * lingering potion, and each of the other eight must hold one arrow; the failure message names
     * the cell.
     */
    private static void assertTippedArrowLayout(IntFunction<ItemStack> grid) {
        for (int i = 0; i < 9; i++) {
            ItemStack s = grid.apply(i);
            if (i == 4) {
                assertTrue(s.is(Items.LINGERING_POTION) && s.get(DataComponents.POTION_CONTENTS).is(Potions.AWKWARD));
            } else {
                assertTrue(s.is(Items.ARROW) && s.getCount() == 1, "grid " + i + ": " + s);
            }
        }
    }
}
