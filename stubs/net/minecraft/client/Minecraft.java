// Stand-in for Minecraft's Minecraft: the client singleton with its player, level, screen, options, input and client services.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MapRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/**
 * One client per JVM, made on first use. The host sets {@link #level}, {@link #player},
 * {@link #gameMode} and {@link #hitResult} when the client joins a world; a window is only present
 * when the host gives one ({@link #setWindow}). {@link #tick()} runs one client tick.
 */
public class Minecraft {
    @Nullable
    private static volatile Minecraft instance;

    public final Options options;
    public final Font font;
    public final MouseHandler mouseHandler;
    public final Gui gui;
    public final GameRenderer gameRenderer;
    public final ParticleEngine particleEngine = new ParticleEngine();
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public MultiPlayerGameMode gameMode;
    /** What the crosshair points at. */
    @Nullable
    public HitResult hitResult;

    @Nullable
    private Window window;
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ModelManager modelManager = new ModelManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver(modelManager);
    private final TextureManager textureManager = new TextureManager();
    private final MapRenderer mapRenderer = new MapRenderer();
    private final ResourceManager resourceManager = new ResourceManager();

    protected Minecraft() {
        this.options = new Options();
        this.font = new Font();
        this.mouseHandler = new MouseHandler(this);
        this.gui = new Gui(this);
        this.gameRenderer = new GameRenderer(this);
    }

    /** The client, made on first use. */
    public static Minecraft getInstance() {
        Minecraft client = instance;
        if (client == null) {
            synchronized (Minecraft.class) {
                client = instance;
                if (client == null) {
                    client = new Minecraft();
                    instance = client;
                }
            }
        }
        return client;
    }

    /** The game window, or null when the client runs without one. */
    @Nullable
    public Window getWindow() {
        return window;
    }

    public void setWindow(@Nullable Window window) {
        this.window = window;
    }

    /** The local player's play session, or null while not in a world. */
    @Nullable
    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public MapRenderer getMapRenderer() {
        return mapRenderer;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /**
     * Runs a task on the client. The stand-in runs the client and the server on the calling
     * thread, so the task runs at once.
     */
    public void execute(Runnable task) {
        task.run();
    }

    /**
     * One client tick: the open screen ticks; {@link #hitResult} becomes what the player's view
     * ray hits within block reach; with no screen open, the inventory key opens the inventory
     * screen; the level ticks; then Fabric's end-of-tick listeners run.
     */
    public void tick() {
        gui.tick();
        if (player != null && level != null) {
            hitResult = player.pick(player.blockInteractionRange(), 1.0F, false);
        }
        if (gui.screen() == null && player != null) {
            handleKeybinds();
        }
        if (level != null) {
            level.tick();
            particleEngine.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    private void handleKeybinds() {
        while (options.keyInventory.consumeClick()) {
            gui.setScreen(new InventoryScreen(player));
        }
    }
}
