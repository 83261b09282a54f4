// Stand-in for Minecraft's ClientPacketListener: the client's side of its play session.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

/** Holds what belongs to one play session on the client, such as its search indexes. */
public class ClientPacketListener {
    private final Minecraft minecraft;
    private final SessionSearchTrees searchTrees;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.searchTrees = new SessionSearchTrees(minecraft);
    }

    public SessionSearchTrees searchTrees() {
        return searchTrees;
    }

    @Nullable
    public ClientLevel getLevel() {
        return minecraft.level;
    }
}
