// Stand-in for Minecraft's MenuScreens: which screen shows each menu type, and opening that screen for a menu.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each menu type has at most one screen constructor. When the server opens a menu, the client
 * builds its side of the menu and calls {@link #create} to show it.
 */
public class MenuScreens {
    private static final Logger LOGGER = LoggerFactory.getLogger(MenuScreens.class);
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    static {
        register(MenuType.CRAFTING, CraftingScreen::new);
    }

    private MenuScreens() {
    }

    /** Sets the screen constructor of a menu type; a type can be registered once. */
    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        synchronized (SCREENS) {
            ScreenConstructor<?, ?> old = SCREENS.putIfAbsent(type, factory);
            if (old != null) {
                throw new IllegalStateException("Duplicate attempt to register a screen for the menu type " + type);
            }
        }
    }

    /** The screen constructor registered for a menu type, or null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> ScreenConstructor<T, ?> getConstructor(MenuType<T> type) {
        synchronized (SCREENS) {
            return (ScreenConstructor<T, ?>) SCREENS.get(type);
        }
    }

    /**
     * Shows a menu the server opened: the client-side menu becomes the local player's open menu and
     * the screen registered for its type becomes the current screen (and is initialised). Without a
     * registered screen nothing happens and false is returned.
     */
    public static <T extends AbstractContainerMenu> boolean create(MenuType<T> type, Minecraft minecraft, T menu,
                                                                   Component title) {
        ScreenConstructor<T, ?> constructor = getConstructor(type);
        if (constructor == null) {
            LOGGER.warn("Failed to create screen for menu type: {}", type);
            return false;
        }
        if (minecraft.player == null) {
            LOGGER.warn("Failed to create screen for menu type {}: there is no local player", type);
            return false;
        }
        Screen screen = constructor.create(menu, minecraft.player.getInventory(), title);
        minecraft.player.containerMenu = menu;
        minecraft.gui.setScreen(screen);
        return true;
    }

    /** Builds the screen of a menu. */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
