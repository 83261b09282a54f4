// Stand-in for Minecraft's LootContextParamSets: the kinds of loot roll used here (fishing, block drops, block use).
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public final class LootContextParamSets {
    public static final LootContextParamSet FISHING = new LootContextParamSet("fishing",
            Set.of(LootContextParams.ORIGIN, LootContextParams.TOOL),
            Set.of(LootContextParams.THIS_ENTITY));
    /**
     * Vanilla's block set also allows an explosion radius as an optional parameter; this stub's
     * set does not.
     */
    public static final LootContextParamSet BLOCK = new LootContextParamSet("block",
            Set.of(LootContextParams.BLOCK_STATE, LootContextParams.ORIGIN, LootContextParams.TOOL),
            Set.of(LootContextParams.THIS_ENTITY, LootContextParams.BLOCK_ENTITY));
    public static final LootContextParamSet BLOCK_USE = new LootContextParamSet("block_use",
            Set.of(LootContextParams.BLOCK_STATE, LootContextParams.ORIGIN, LootContextParams.TOOL),
            Set.of(LootContextParams.THIS_ENTITY, LootContextParams.BLOCK_ENTITY));

    private LootContextParamSets() {
    }
}
