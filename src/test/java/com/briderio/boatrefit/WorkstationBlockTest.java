package com.briderio.boatrefit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briderio.boatrefit.block.entity.WorkstationBlockEntity;
import com.briderio.boatrefit.init.ModBlocks;
import com.briderio.boatrefit.init.ModItems;
import com.briderio.boatrefit.menu.WorkstationBrewingMenu;
import com.briderio.boatrefit.menu.WorkstationFletchingMenu;
import com.briderio.boatrefit.screen.WorkstationFletchingScreen;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.BrewingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PotionIngredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J22 workstation block, J23 fletching table. */
class WorkstationBlockTest extends HostSupport {

    private static final ResourceKey<Recipe<?>> BREW = ResourceKey.create(
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe")), Identifier.withDefaultNamespace("test_brew"));

    /** Two blocks west of the player, which looks at it (yaw 90 faces west, 30 degrees down). */
    private static BlockPos lookAtBlockWest() {
        for (var p : List.of(player, client())) {
            p.setYRot(90.0F);
            p.setXRot(30.0F);
        }
        return BlockPos.containing(player.getX() - 2.0, player.getY(), player.getZ());
    }

    /** Right-click on the block at pos with the main hand, as the client does. */
    private static void rightClick(BlockPos pos) {
        mc.gameMode.useItemOn(client(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.EAST, pos, false));
    }

    private static ItemStack potion(net.minecraft.core.Holder<net.minecraft.world.item.alchemy.Potion> p) {
        ItemStack s = new ItemStack(Items.SPLASH_POTION);
        s.set(DataComponents.POTION_CONTENTS, new PotionContents(p));
        return s;
    }

    @AfterEach
    void clearBlocks() {
        level.recipeAccess().remove(BREW);
        BlockPos pos = BlockPos.containing(player.getX() - 2.0, player.getY(), player.getZ());
        level.removeBlock(pos, false);
        mc.level.removeBlock(pos, false);
        level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).forEach(e -> e.discard());
    }

    @Test
    void j22WorkstationPlacedOpenedSwitchedBrewsAndDrops() {
        BlockPos pos = lookAtBlockWest();
        // Place it: the block faces the player (player looks west, so the block faces east).
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WORKSTATION_ITEM));
        rightClick(pos);
        assertEquals(ModBlocks.WORKSTATION, level.getBlockState(pos).getBlock());
        assertEquals(Direction.EAST, level.getBlockState(pos).getValue(HorizontalDirectionalBlock.FACING));
        mc.level.setBlock(pos, level.getBlockState(pos), 3);
        WorkstationBlockEntity be = (WorkstationBlockEntity) level.getBlockEntity(pos);

        // Right-click: the stored tab (0, crafting) opens, and stays open through server ticks.
        rightClick(pos);
        assertInstanceOf(CraftingMenu.class, player.containerMenu);
        assertInstanceOf(CraftingScreen.class, mc.gui.screen());
        tick(2);
        assertInstanceOf(CraftingMenu.class, player.containerMenu, "crafting menu at a workstation stays valid");

        // Tab bar: click the brewing tab (index 5) drawn on the crafting screen.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc.gui.guiWidth(), mc.gui.guiHeight());
        mc.gui.extractScreen(g, 0, 0, 0.0F);
        var tabs = g.drawn("sprite").stream()
                .filter(d -> d.subject().toString().endsWith("advancements/task_frame_unobtained")).toList();
        System.out.println("DBG " + player.position() + " " + client().position() + " " + client().getLookAngle() + " " + mc.level.getBlockState(pos) + " " + pos + " " + g.drawn().stream().map(d -> d.what() + ":" + d.subject()).toList());
        System.out.println("DBG hit " + client().pick(4.0, 1.0F, false).getType());
        assertTrue(tabs.size() >= 9, "tab bar drawn");
        mc.mouseHandler.onMove(tabs.get(5).x() + 10, tabs.get(5).y() + 10);
        mc.mouseHandler.onButton(new MouseButtonInfo(0, 0), 1);
        mc.mouseHandler.onButton(new MouseButtonInfo(0, 0), 0);
        tick(1);
        assertEquals(5, be.getCurrentTab());
        assertInstanceOf(WorkstationBrewingMenu.class, player.containerMenu);
        assertEquals(player.containerMenu.containerId, client().containerMenu.containerId);

        // Brewing tab: brews in the block entity's tick.
        level.recipeAccess().add(new RecipeHolder<>(BREW, new BrewingRecipe(
                new PotionIngredient(Ingredient.of(Items.SPLASH_POTION), Optional.of(Potions.WATER)),
                Ingredient.of(Items.REDSTONE), Optional.empty(), Optional.of(Potions.AWKWARD))));
        ItemStack fuel = new ItemStack(Items.APPLE);
        fuel.set(DataComponents.BREWING_FUEL, true);
        be.setItem(0, potion(Potions.WATER));
        be.setItem(3, new ItemStack(Items.REDSTONE));
        be.setItem(4, fuel);
        player.closeContainer();
        tick(402);
        assertTrue(be.getItem(0).get(DataComponents.POTION_CONTENTS).is(Potions.AWKWARD), "brewed");
        assertTrue(be.getItem(3).isEmpty());

        // Broken: its contents drop.
        level.removeBlock(pos, false);
        List<ItemStack> drops = level.getAllEntities().stream()
                .filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList();
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).get(DataComponents.POTION_CONTENTS).is(Potions.AWKWARD));
    }

    @Test
    void j23FletchingTableOpensModMenu() {
        BlockPos pos = lookAtBlockWest();
        level.setBlock(pos, Blocks.FLETCHING_TABLE.defaultBlockState(), 3);
        mc.level.setBlock(pos, Blocks.FLETCHING_TABLE.defaultBlockState(), 3);
        rightClick(pos);
        tick(1);
        assertInstanceOf(WorkstationFletchingMenu.class, player.containerMenu);
        assertInstanceOf(WorkstationFletchingScreen.class, mc.gui.screen());
    }
}
