// Stand-in for Minecraft's Blocks: the vanilla blocks the mod (and its items) name, registered under their vanilla ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.FluidState;

/**
 * Registers only these vanilla blocks, under their vanilla ids and with vanilla strengths; unlike
 * Minecraft, most are plain Block instances rather than their own classes (dispenser, barrel,
 * anvil, TNT, fire and the work tables among them), so they carry no facing or other state
 * properties and no block entity.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(id("air").air().noCollision().replaceable()));
    public static final Block STONE = register("stone", new Block(id("stone").strength(1.5F, 6.0F)));
    public static final Block DIRT = register("dirt", new Block(id("dirt").strength(0.5F)));
    public static final Block BRICKS = register("bricks", new Block(id("bricks").strength(2.0F, 6.0F)));
    public static final Block WATER = register("water", new LiquidBlock(FluidState.WATER_SOURCE, id("water").noCollision().replaceable().strength(100.0F)));
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock(id("oak_sapling").noCollision()));
    public static final Block GLASS = register("glass", new Block(id("glass").strength(0.3F).noOcclusion()));
    public static final Block DISPENSER = register("dispenser", new Block(id("dispenser").strength(3.5F)));
    /**
     * Minecraft builds each bed with its dye colour; this stub's BedBlock takes none.
     */
    public static final Block RED_BED = register("red_bed", new BedBlock(id("red_bed").strength(0.2F).noOcclusion()));
    public static final Block TNT = register("tnt", new Block(id("tnt")));
    public static final Block FIRE = register("fire", new Block(id("fire").noCollision().replaceable()));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(id("soul_fire").noCollision().replaceable()));
    public static final Block CHEST = register("chest", new ChestBlock(id("chest").strength(2.5F).noOcclusion()));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(id("crafting_table").strength(2.5F)));
    public static final Block FURNACE = register("furnace", new FurnaceBlock(id("furnace").strength(3.5F)));
    public static final Block GLASS_PANE = register("glass_pane", new Block(id("glass_pane").strength(0.3F).noOcclusion()));
    public static final Block BREWING_STAND = register("brewing_stand", new Block(id("brewing_stand").strength(0.5F).noOcclusion()));
    public static final Block TRAPPED_CHEST = register("trapped_chest", new ChestBlock(id("trapped_chest").strength(2.5F).noOcclusion()));
    public static final Block DROPPER = register("dropper", new Block(id("dropper").strength(3.5F)));
    public static final Block ANVIL = register("anvil", new Block(id("anvil").strength(5.0F, 1200.0F).noOcclusion()));
    public static final Block LIGHT = register("light", new LightBlock(id("light").noCollision().replaceable()));
    public static final Block LOOM = register("loom", new Block(id("loom").strength(2.5F)));
    public static final Block BARREL = register("barrel", new Block(id("barrel").strength(2.5F)));
    public static final Block CARTOGRAPHY_TABLE = register("cartography_table", new Block(id("cartography_table").strength(2.5F)));
    public static final Block FLETCHING_TABLE = register("fletching_table", new Block(id("fletching_table").strength(2.5F)));
    public static final Block GRINDSTONE = register("grindstone", new Block(id("grindstone").strength(2.0F, 6.0F).noOcclusion()));
    public static final Block LECTERN = register("lectern", new Block(id("lectern").strength(2.5F).noOcclusion()));
    public static final Block SMITHING_TABLE = register("smithing_table", new Block(id("smithing_table").strength(2.5F)));
    public static final Block STONECUTTER = register("stonecutter", new Block(id("stonecutter").strength(3.5F).noOcclusion()));

    private Blocks() {
    }

    /** Properties carrying the vanilla id the block is registered under. */
    private static Properties id(String path) {
        return Properties.of().setId(ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path)));
    }

    private static <T extends Block> T register(String path, T block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(path), block);
    }
}
