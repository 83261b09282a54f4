// Stand-in for Fabric API's ExtendedMenuProvider: a MenuProvider that also supplies the data sent to the client when the menu opens.
package net.fabricmc.fabric.api.menu.v1;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

public interface ExtendedMenuProvider<D> extends MenuProvider {

    /** The opening data, encoded with the menu type's stream codec and handed to the client factory. */
    D getScreenOpeningData(ServerPlayer player);
}
