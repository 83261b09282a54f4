// Stand-in for Fabric API's FabricItemGroup: the builder of a mod's creative tab.
package net.fabricmc.fabric.api.itemgroup.v1;

import net.minecraft.world.item.CreativeModeTab;

public final class FabricItemGroup {
    private FabricItemGroup() {}

    /** A builder for a creative tab that the mod registers in the creative tab registry itself. */
    public static CreativeModeTab.Builder builder() {
        return CreativeModeTab.builder();
    }
}
