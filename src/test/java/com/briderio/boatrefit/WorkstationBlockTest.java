package com.briderio.boatrefit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briderio.boatrefit.block.entity.WorkstationBlockEntity;
import com.briderio.boatrefit.init.ModBlocks;
import com.briderio.boatrefit.init.ModItems;
import com.briderio.boatrefit.menu.WorkstationBrewingMenu;
import com.briderio.boatrefit.menu.WorkstationFletchingMenu;
import com.briderio.boatrefit.screen.WorkstationBrewingScreen;
import com.briderio.boatrefit.screen.WorkstationFletchingScreen;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.BrewingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PotionIngredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J22 workstation block, J23 fletching table. */
class WorkstationBlockTest extends HostSupport {

    private static final ResourceKey<Recipe<?>> ARROWS = ResourceKey.create(
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe")), Identifier.withDefaultNamespace("test_arrows"));
    private static final ResourceKey<Recipe<?>> BREW = ResourceKey.create(
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe")), Identifier.withDefaultNamespace("test_brew"));

    private BlockPos pos;
    private Vec3 start;

    /** Turns both sides' player to look at the centre of pos. */
    private static void lookAt(BlockPos pos) {
        for (var p : List.of(player, client())) {
            Vec3 d = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5).subtract(p.getEyePosition());
            p.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
            p.setXRot((float) Math.toDegrees(-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
        }
    }

    /** A block position two blocks west of the player, who stands on a stone floor block. */
    private BlockPos westOfPlayer() {
        start = player.position();
        BlockPos feet = BlockPos.containing(start);
        level.setBlock(feet.below(), Blocks.STONE.defaultBlockState(), 3);
        for (var p : List.of(player, client())) p.setPos(start.x, feet.getY(), start.z);
        pos = feet.offset(-2, 0, 0);
        return pos;
    }

    /** Right-click on the block at pos with the main hand, as the client does. */
    private static void rightClick(BlockPos pos) {
        lookAt(pos);
        mc.gameMode.useItemOn(client(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.EAST, pos, false));
    }

    private static ItemStack potion(Holder<Potion> p) {
        ItemStack s = new ItemStack(Items.LINGERING_POTION);
        s.set(DataComponents.POTION_CONTENTS, new PotionContents(p));
        return s;
    }

    @AfterEach
    void clearBlocks() {
        level.recipeAccess().remove(ARROWS);
        level.recipeAccess().remove(BREW);
        if (pos == null) return;
        for (var p : List.of(player, client())) p.setPos(start.x, start.y, start.z);
        level.removeBlock(pos, false);
        level.removeBlock(pos.offset(2, -1, 0), false);
        level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).forEach(e -> e.discard());
    }

    @Test
    void j22WorkstationPlacedOpenedSwitchedBrewsAndDrops() {
        BlockPos pos = westOfPlayer();
        // Place it: the block faces the player (player looks west, so the block faces east).
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WORKSTATION_ITEM));
        rightClick(pos);
        assertEquals(ModBlocks.WORKSTATION, level.getBlockState(pos).getBlock());
        assertEquals(Direction.EAST, level.getBlockState(pos).getValue(HorizontalDirectionalBlock.FACING));
        WorkstationBlockEntity be = (WorkstationBlockEntity) level.getBlockEntity(pos);

        // Right-click: the stored tab (0, crafting) opens, and stays open through server ticks.
        rightClick(pos);
        assertInstanceOf(CraftingMenu.class, player.containerMenu);
        assertInstanceOf(CraftingScreen.class, mc.gui.screen());
        tick(2);
        assertInstanceOf(CraftingMenu.class, player.containerMenu, "crafting menu at a workstation stays valid");

        // Tab bar on the crafting screen (a recipe-book screen): right-click the brewing tab.
        clickTab(pos, 5, 1);
        assertEquals(5, be.getCurrentTab());
        assertInstanceOf(WorkstationBrewingMenu.class, player.containerMenu);
        assertInstanceOf(WorkstationBrewingScreen.class, mc.gui.screen());

        // Brewing tab: the stand's slots are the block entity's; it brews in the block's tick. No
        // recipe takes the brewed awkward potion further, and the stand keeps it all the same.
        level.recipeAccess().add(new RecipeHolder<>(BREW, new BrewingRecipe(
                new PotionIngredient(Ingredient.of(Items.LINGERING_POTION), Optional.of(Potions.WATER)),
                Ingredient.of(Items.REDSTONE), Optional.empty(), Optional.of(Potions.AWKWARD))));
        ItemStack fuel = new ItemStack(Items.APPLE);
        fuel.set(DataComponents.BREWING_FUEL, true);
        player.containerMenu.getSlot(0).set(potion(Potions.WATER));
        player.containerMenu.getSlot(3).set(new ItemStack(Items.REDSTONE));
        player.containerMenu.getSlot(4).set(fuel);
        // Mid-brew the screen draws the arrow and the fuel bar from the block entity's values.
        tick(100);
        int brewTime = be.getBrewingData().get(0);
        int fuelLeft = be.getBrewingData().get(1);
        assertTrue(brewTime > 0 && brewTime < 400 && fuelLeft > 0 && fuelLeft < 20, brewTime + " " + fuelLeft);
        WorkstationBrewingScreen brewing = (WorkstationBrewingScreen) mc.gui.screen();
        List<GuiGraphicsExtractor.Drawn> blits = frame(0, 0).stream().filter(d -> d.what().equals("blit")).toList();
        assertTrue(blits.stream().anyMatch(d -> d.x() == brewing.leftPos + 97 && d.y() == brewing.topPos + 16
                && d.width() == 9 && d.height() == (int) (28.0F * (1.0F - brewTime / 400.0F))), "progress arrow, pointing down");
        assertTrue(blits.stream().anyMatch(d -> d.x() == brewing.leftPos + 56 && d.y() == brewing.topPos + 18
                && d.width() == (int) (fuelLeft / 20.0F * 18.0F)), "fuel bar");

        // A hopper below takes no ingredient out mid-brew, which would end the brew.
        assertFalse(be.canTakeItemThroughFace(3, be.getItem(3), Direction.DOWN));

        // Tab bar on the brewing screen: left-click the grindstone tab; the grindstone menu at the
        // workstation stays open while the block entity keeps brewing.
        clickTab(pos, 3, 0);
        assertEquals(3, be.getCurrentTab());
        assertInstanceOf(GrindstoneMenu.class, player.containerMenu);
        tick(302);
        assertInstanceOf(GrindstoneMenu.class, player.containerMenu, "grindstone menu at a workstation stays valid");
        assertTrue(be.getItem(0).get(DataComponents.POTION_CONTENTS).is(Potions.AWKWARD), "brewed");
        assertTrue(be.getItem(3).isEmpty());
        // Closed and right-clicked again: the stored tab's menu opens.
        player.closeContainer();
        rightClick(pos);
        assertInstanceOf(GrindstoneMenu.class, player.containerMenu);

        // Broken: its contents drop, and the menu opened there closes.
        level.removeBlock(pos, false);
        List<ItemStack> drops = level.getAllEntities().stream()
                .filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList();
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).get(DataComponents.POTION_CONTENTS).is(Potions.AWKWARD));
        tick(1);
        assertNull(player.containerMenu);
    }

    /** Draws the open screen, then clicks (button) the tab drawn at index, as the mouse would. */
    private static void clickTab(BlockPos pos, int index, int button) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc.gui.guiWidth(), mc.gui.guiHeight());
        lookAt(pos);
        mc.gui.extractScreen(g, 0, 0, 0.0F);
        var tabs = g.drawn("sprite").stream()
                .filter(d -> d.subject().toString().endsWith("advancements/task_frame_unobtained")).toList();
        assertEquals(9, tabs.size(), "tab bar drawn once");
        mc.mouseHandler.onMove(tabs.get(index).x() + 10, tabs.get(index).y() + 10);
        mc.mouseHandler.onButton(new MouseButtonInfo(button, 0), 1);
        mc.mouseHandler.onButton(new MouseButtonInfo(button, 0), 0);
        tick(1);
    }

    @Test
    void j23FletchingTableOpensModMenu() {
        BlockPos pos = westOfPlayer();
        level.setBlock(pos, Blocks.FLETCHING_TABLE.defaultBlockState(), 3);
        tick(1);
        rightClick(pos);
        tick(1);
        WorkstationFletchingMenu menu = assertInstanceOf(WorkstationFletchingMenu.class, player.containerMenu);
        assertInstanceOf(WorkstationFletchingScreen.class, mc.gui.screen());

        // Taking the arrows uses up one item of each grid slot.
        level.recipeAccess().add(new RecipeHolder<>(ARROWS, new ShapedRecipe("", RecipeBookCategories.CRAFTING_EQUIPMENT, 1, 2,
                List.of(Optional.of(Ingredient.of(Items.FLINT)), Optional.of(Ingredient.of(Items.PAPER))),
                new ItemStackTemplate(Items.ARROW, 4))));
        menu.getSlot(1).set(new ItemStack(Items.FLINT, 2));
        menu.getSlot(4).set(new ItemStack(Items.PAPER, 2));
        mc.gameMode.handleContainerInput(menu.containerId, 0, 0, ContainerInput.PICKUP, client());
        assertEquals(6, menu.getCarried().getCount());
        assertEquals(1, menu.getSlot(1).getItem().getCount());
        assertEquals(1, menu.getSlot(4).getItem().getCount());
    }
}
