// Stand-in for Minecraft's BuiltInLootTables: keys of the vanilla loot tables used here (fishing, block drops).
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

public final class BuiltInLootTables {
    /** Key of the loot table registry. */
    public static final ResourceKey<Registry<LootTable>> LOOT_TABLE_REGISTRY =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("loot_table"));

    public static final ResourceKey<LootTable> FISHING = create(Identifier.withDefaultNamespace("gameplay/fishing"));

    private BuiltInLootTables() {
    }

    public static ResourceKey<LootTable> create(Identifier id) {
        return ResourceKey.create(LOOT_TABLE_REGISTRY, id);
    }

    /** The drop table of a block: blocks/&lt;path&gt; in the block id's namespace; none for an unnamed block. */
    public static ResourceKey<LootTable> forBlock(ResourceKey<Block> blockId) {
        if (blockId == null) {
            return create(Identifier.withDefaultNamespace("empty"));
        }
        Identifier id = blockId.identifier();
        return create(Identifier.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath()));
    }
}
