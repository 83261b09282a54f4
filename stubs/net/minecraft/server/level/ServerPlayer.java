// Stand-in for Minecraft's ServerPlayer: the server side of a player, with its connection, recipe book, respawn point and open menu.
package net.minecraft.server.level;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.fabricmc.fabric.impl.networking.PlayConnection;
import net.fabricmc.fabric.impl.networking.PlayNetworkingImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Opening a menu builds the server menu and, when the client running in this JVM plays as this
 * player, the client menu too (from the menu type, with an extended provider's opening data sent
 * through the type's stream codec) and its screen; the server menu's changes are then copied to
 * the client menu. A server player with no client behind it moves its vehicle itself.
 */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private final ServerRecipeBook recipeBook = new ServerRecipeBook();
    private RespawnConfig respawnConfig;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerRecipeBook getRecipeBook() {
        return recipeBook;
    }

    /** True when no client plays as this player here, so the server simulates what it rides. */
    @Override
    public boolean isLocalInstanceAuthoritative() {
        return !hasLocalClient();
    }

    /** Whether the client running in this JVM is connected as this player. */
    public boolean hasLocalClient() {
        PlayConnection c = PlayNetworkingImpl.connection();
        return c != null && c.player() == this;
    }

    // ── respawn ──────────────────────────────────────────────

    @Nullable
    public RespawnConfig getRespawnConfig() {
        return respawnConfig;
    }

    /** Sets (or with null clears) where the player respawns; {@code showMessage} is the game's notice. */
    public void setRespawnPosition(@Nullable RespawnConfig config, boolean showMessage) {
        this.respawnConfig = config;
    }

    /** A respawn point and whether it holds without a bed or anchor there. */
    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {
    }

    // ── ticking ──────────────────────────────────────────────

    /** Also sends the open menu's changes. */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) {
            containerMenu.broadcastChanges();
        }
    }

    // ── menus ────────────────────────────────────────────────

    /** Opens {@code provider}'s menu (closing the one open); empty when it makes none. */
    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        if (hasLocalClient()) {
            openOnClient(provider, menu);
        }
        return OptionalInt.of(containerCounter);
    }

    /** What the client does on the open-screen packet: its menu from the type, its screen, the slots. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void openOnClient(MenuProvider provider, AbstractContainerMenu serverMenu) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) {
            return;
        }
        MenuType type = serverMenu.getType();
        AbstractContainerMenu clientMenu;
        if (type instanceof ExtendedMenuType extended && provider instanceof ExtendedMenuProvider<?> ext) {
            Object data = transfer((StreamCodec) extended.getStreamCodec(), ext.getScreenOpeningData(this), mc);
            clientMenu = extended.create(serverMenu.containerId, mc.player.getInventory(), data);
        } else {
            clientMenu = type.create(serverMenu.containerId, mc.player.getInventory());
        }
        if (!MenuScreens.create(type, mc, clientMenu, provider.getDisplayName())) {
            mc.player.containerMenu = clientMenu;
        }
        serverMenu.setSynchronizer(new ContainerSynchronizer() {
            @Override
            public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
                clientMenu.setItem(slot, stack);
            }

            @Override
            public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
                clientMenu.setCarried(stack);
            }

            @Override
            public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
                clientMenu.setData(id, value);
            }
        });
        serverMenu.sendAllDataToRemote();
    }

    private <D> D transfer(StreamCodec<RegistryFriendlyByteBuf, D> codec, D data, Minecraft mc) {
        ByteBuf raw = Unpooled.buffer();
        try {
            codec.encode(new RegistryFriendlyByteBuf(raw, level().registryAccess()), data);
            return codec.decode(new RegistryFriendlyByteBuf(raw,
                    mc.level != null ? mc.level.registryAccess() : level().registryAccess()));
        } finally {
            raw.release();
        }
    }

    /** Closes the menu here and, for the local client, its screen too. */
    @Override
    public void closeContainer() {
        AbstractContainerMenu open = containerMenu;
        super.closeContainer();
        if (open != null && hasLocalClient()) {
            Minecraft mc = Minecraft.getInstance();
            if (mc != null && mc.player != null && mc.player.containerMenu != null
                    && mc.player.containerMenu.containerId == open.containerId) {
                mc.player.containerMenu = null;
                mc.gui.setScreen(null);
            }
        }
    }
}
