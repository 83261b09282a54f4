/*
 * Registers two items under the boat_refit namespace as soon as the class loads: the workstation's
 * block item and the amphibious tread. init exists only to trigger that load, and reading
 * ModBlocks.WORKSTATION here loads ModBlocks first. A separate call, initCreativeTab, registers a
 * tab that lists both items and uses the workstation as its icon.
 */
package com.briderio.boatrefit.init;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * 物品注册与创造物品栏。
 */
public class ModItems {

    /** 工作站的方块物品。 */
    public static final Item WORKSTATION_ITEM = Registry.register(
            BuiltInRegistries.ITEM,
            id("workstation"),
            new BlockItem(ModBlocks.WORKSTATION, properties("workstation").useBlockDescriptionPrefix())
    );

    /** 两栖履带：装在四个侧面栏位，船可上岸行驶。 */
    public static final Item AMPHIBIOUS_TREAD = Registry.register(
            BuiltInRegistries.ITEM,
            id("amphibious_tread"),
            new Item(properties("amphibious_tread"))
    );

    /**
     * Empty on purpose. Calling it loads the class and registers the items.
     */
    public static void init() {
    }

    /** Registers the mod's creative tab, listing its items. */
    public static void initCreativeTab() {
        // This refers to both item fields, so calling it before init still loads the class and
        // registers the items first.
        Registry.register(
                BuiltInRegistries.CREATIVE_MODE_TAB,
                id("main"),
                FabricItemGroup.builder()
                        .title(Component.translatable("itemGroup.boat_refit.main"))
                        .icon(() -> new ItemStack(WORKSTATION_ITEM))
                        .displayItems((params, output) -> {
                            // Items appear in the tab in the order they are accepted here.
                            output.accept(WORKSTATION_ITEM);
                            output.accept(AMPHIBIOUS_TREAD);
                        })
                        .build()
        );
    }

    /**
     * Every identifier this class makes shares the boat_refit namespace, so id("main") becomes
     * boat_refit:main.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("boat_refit", path);
    }

    /**
     * The registry key comes from the same path as the registration name, so
     * properties("workstation") matches id("workstation") in the Registry.register call.
     */
    private static Item.Properties properties(String path) {
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id(path)));
    }

    private ModItems() {
    }
}
