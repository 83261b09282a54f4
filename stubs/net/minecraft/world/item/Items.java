// Stand-in for Minecraft's Items: the vanilla items the mod names, registered under their vanilla ids.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

/**
 * Vanilla items, each registered in {@link BuiltInRegistries#ITEM} under {@code minecraft:<id>}
 * with the item class the mod's checks expect. Tools and weapons carry durability, attack damage
 * and mining rules; which blocks are in the mining tags is host data.
 */
public final class Items {

    private static final TagKey<Block> MINEABLE_PICKAXE = blockTag("mineable/pickaxe");
    private static final TagKey<Block> MINEABLE_SHOVEL = blockTag("mineable/shovel");
    private static final TagKey<Block> MINEABLE_AXE = blockTag("mineable/axe");
    private static final TagKey<Block> MINEABLE_HOE = blockTag("mineable/hoe");
    private static final TagKey<Block> SWORD_EFFICIENT = blockTag("sword_efficient");
    private static final TagKey<Block> INCORRECT_FOR_IRON = blockTag("incorrect_for_iron_tool");
    private static final TagKey<Block> INCORRECT_FOR_GOLD = blockTag("incorrect_for_gold_tool");

    /**
     * Minecraft registers air as an AirItem tied to the air block; here it is a plain Item.
     */
    public static final Item AIR = register("air", Item::new, new Item.Properties());

    // ---- blocks ----
    public static final Item STONECUTTER = block(Blocks.STONECUTTER);
    public static final Item BRICKS = block(Blocks.BRICKS);
    public static final Item OAK_SAPLING = block(Blocks.OAK_SAPLING);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item GLASS_PANE = block(Blocks.GLASS_PANE);
    public static final Item DISPENSER = block(Blocks.DISPENSER);
    public static final Item DROPPER = block(Blocks.DROPPER);
    public static final Item TNT = block(Blocks.TNT);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item TRAPPED_CHEST = block(Blocks.TRAPPED_CHEST);
    public static final Item BARREL = block(Blocks.BARREL);
    public static final Item CRAFTING_TABLE = block(Blocks.CRAFTING_TABLE);
    public static final Item FURNACE = block(Blocks.FURNACE);
    public static final Item ANVIL = block(Blocks.ANVIL);
    public static final Item BREWING_STAND = block(Blocks.BREWING_STAND);
    public static final Item CARTOGRAPHY_TABLE = block(Blocks.CARTOGRAPHY_TABLE);
    public static final Item FLETCHING_TABLE = block(Blocks.FLETCHING_TABLE);
    public static final Item LECTERN = block(Blocks.LECTERN);
    public static final Item GRINDSTONE = block(Blocks.GRINDSTONE);
    public static final Item LOOM = block(Blocks.LOOM);
    public static final Item SMITHING_TABLE = block(Blocks.SMITHING_TABLE);
    /** Beds by colour (only the colours the mod names exist). */
    public static final ColorSet BED = new ColorSet(Map.of(DyeColor.RED, Blocks.RED_BED));
    public static final Item BARRIER = register("barrier", Item::new, new Item.Properties());
    public static final Item REDSTONE = register("redstone", Item::new, new Item.Properties());

    // ---- materials and misc ----
    public static final Item APPLE = register("apple", Item::new, new Item.Properties());
    public static final Item FLINT = register("flint", Item::new, new Item.Properties());
    public static final Item IRON_NUGGET = register("iron_nugget", Item::new, new Item.Properties());
    public static final Item GUNPOWDER = register("gunpowder", Item::new, new Item.Properties());
    public static final Item PAPER = register("paper", Item::new, new Item.Properties());
    public static final Item BOOK = register("book", Item::new, new Item.Properties());
    public static final Item ENCHANTED_BOOK = register("enchanted_book", Item::new, new Item.Properties()
            .stacksTo(1).component(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY));
    public static final Item BUCKET = register("bucket", Item::new, new Item.Properties().stacksTo(16));
    public static final Item LAVA_BUCKET = register("lava_bucket", Item::new,
            new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    public static final Item LEAD = register("lead", Item::new, new Item.Properties());
    public static final Item MAP = register("map", Item::new, new Item.Properties());
    public static final Item FILLED_MAP = register("filled_map", MapItem::new, new Item.Properties());
    /**
     * Minecraft's elytra also has the glider component, which this one lacks, so wearing it gives
     * no gliding here.
     */
    public static final Item ELYTRA = register("elytra", Item::new,
            new Item.Properties().durability(432).equippable(EquipmentSlot.CHEST));
    public static final Item SHIELD = register("shield", Item::new, new Item.Properties().durability(336));
    public static final Item FISHING_ROD = register("fishing_rod", FishingRodItem::new,
            new Item.Properties().durability(64));
    /** Boat items: what the host's boats, chest boats and rafts drop. */
    public static final Item OAK_BOAT = register("oak_boat", p -> new BoatItem(EntityTypes.OAK_BOAT, p), new Item.Properties().stacksTo(1));
    public static final Item OAK_CHEST_BOAT = register("oak_chest_boat", p -> new BoatItem(EntityTypes.OAK_CHEST_BOAT, p), new Item.Properties().stacksTo(1));
    public static final Item BAMBOO_RAFT = register("bamboo_raft", p -> new BoatItem(EntityTypes.BAMBOO_RAFT, p), new Item.Properties().stacksTo(1));

    // ---- ammunition and throwables ----
    public static final Item ARROW = register("arrow", ArrowItem::new, new Item.Properties());
    public static final Item TIPPED_ARROW = register("tipped_arrow", ArrowItem::new,
            new Item.Properties().component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item SPECTRAL_ARROW = register("spectral_arrow", SpectralArrowItem::new, new Item.Properties());
    public static final Item SNOWBALL = register("snowball", SnowballItem::new, new Item.Properties().stacksTo(16));
    public static final Item EGG = register("egg", EggItem::new, new Item.Properties().stacksTo(16));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", ExperienceBottleItem::new,
            new Item.Properties());
    public static final Item SPLASH_POTION = register("splash_potion", SplashPotionItem::new,
            new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item LINGERING_POTION = register("lingering_potion", LingeringPotionItem::new,
            new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", FireworkRocketItem::new,
            new Item.Properties());
    public static final Item FIRE_CHARGE = register("fire_charge", Item::new, new Item.Properties());
    public static final Item WIND_CHARGE = register("wind_charge", WindChargeItem::new, new Item.Properties());

    // ---- tools and weapons ----
    public static final Item IRON_SWORD = register("iron_sword", Item::new,
            weapon(250, 5.0).tool(sword(INCORRECT_FOR_IRON)).repairable(IRON_NUGGET));
    /**
     * Unlike Minecraft, where gold ingots mend it, this golden sword has no repair item.
     */
    public static final Item GOLDEN_SWORD = register("golden_sword", Item::new,
            weapon(32, 3.0).tool(sword(INCORRECT_FOR_GOLD)));
    /**
     * These iron tools have no repair item here; Minecraft mends iron tools, the iron sword
     * included, with iron ingots, not the nuggets used above.
     */
    public static final Item IRON_PICKAXE = register("iron_pickaxe", Item::new,
            weapon(250, 3.0).tool(digger(INCORRECT_FOR_IRON, MINEABLE_PICKAXE, 6.0F)));
    public static final Item IRON_SHOVEL = register("iron_shovel", Item::new,
            weapon(250, 3.5).tool(digger(INCORRECT_FOR_IRON, MINEABLE_SHOVEL, 6.0F)));
    public static final Item IRON_AXE = register("iron_axe", Item::new,
            weapon(250, 8.0).tool(digger(INCORRECT_FOR_IRON, MINEABLE_AXE, 6.0F)));
    public static final Item IRON_HOE = register("iron_hoe", Item::new,
            weapon(250, 0.0).tool(digger(INCORRECT_FOR_IRON, MINEABLE_HOE, 6.0F)));
    public static final Item IRON_SPEAR = register("iron_spear", Item::new, weapon(250, 3.0));
    public static final Item MACE = register("mace", MaceItem::new, weapon(500, 5.0));
    public static final Item TRIDENT = register("trident", TridentItem::new, weapon(250, 8.0));

    static {
        // Tag members are set in code here, while Minecraft loads them from data pack tag files,
        // so each tag holds only the items listed.
        tag(ItemTags.SWORDS, IRON_SWORD, GOLDEN_SWORD);
        tag(ItemTags.PICKAXES, IRON_PICKAXE);
        tag(ItemTags.SHOVELS, IRON_SHOVEL);
        tag(ItemTags.AXES, IRON_AXE);
        tag(ItemTags.HOES, IRON_HOE);
        tag(ItemTags.SPEARS, IRON_SPEAR);
        tag(ItemTags.ARROWS, ARROW, TIPPED_ARROW, SPECTRAL_ARROW);
    }

    private Items() {
    }

    private static Item register(String path, Function<Item.Properties, Item> factory, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(path);
        Item item = factory.apply(properties.setId(ResourceKey.create(Registries.ITEM, id)));
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }

    /** The block item of a vanilla block, under the block's id. */
    private static Item block(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return register(id.getPath(), p -> new BlockItem(block, p), new Item.Properties().useBlockDescriptionPrefix());
    }

    /**
     * Only an attack damage modifier is added; Minecraft's swords, digging tools, mace and trident
     * also carry an attack speed modifier.
     */
    private static Item.Properties weapon(int durability, double attackDamageBonus) {
        return new Item.Properties().durability(durability)
                .attributes(ItemAttributeModifiers.attackDamage(attackDamageBonus, EquipmentSlot.MAINHAND));
    }

    private static Tool digger(TagKey<Block> incorrect, TagKey<Block> mineable, float speed) {
        return new Tool(List.of(Tool.Rule.deniesDrops(incorrect), Tool.Rule.minesAndDrops(mineable, speed)), 1.0F, 1);
    }

    private static Tool sword(TagKey<Block> incorrect) {
        // Minecraft's sword tool also mines and drops cobwebs at speed 15, a rule this stub leaves
        // out.
        return new Tool(List.of(Tool.Rule.deniesDrops(incorrect), Tool.Rule.overrideSpeed(SWORD_EFFICIENT, 1.5F)), 1.0F, 2);
    }

    private static TagKey<Block> blockTag(String path) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path));
    }

    private static void tag(TagKey<Item> tag, Item... items) {
        for (Item item : items) {
            BuiltInRegistries.ITEM.addToTag(tag, item);
        }
    }

    /** One item per dye colour (e.g. beds); only the colours present were registered. */
    public static final class ColorSet {
        /**
         * A map of beds by colour exists only in this stub; Minecraft's Items has a separate field
         * for each coloured bed.
         */
        private final Map<DyeColor, Item> items = new EnumMap<>(DyeColor.class);

        ColorSet(Map<DyeColor, Block> blocks) {
            for (DyeColor color : DyeColor.values()) {
                Block block = blocks.get(color);
                if (block != null) {
                    items.put(color, block(block));
                }
            }
        }

        /** The item of that colour, or null when the stand-in has none. */
        @Nullable
        public Item get(DyeColor color) {
            return items.get(color);
        }

        public Item red() {
            return items.get(DyeColor.RED);
        }
    }
}
