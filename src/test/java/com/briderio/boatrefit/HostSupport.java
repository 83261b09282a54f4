package com.briderio.boatrefit;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatInventoryCapability;

import com.mojang.blaze3d.platform.Window;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/**
 * The stand-in host started once per test JVM (loader entrypoints, mixins applied by the agent,
 * a server level with a player, a client joined as that player). Each test leaves the world as it
 * found it: no menu open, nothing ridden, no entity but the player (back at the origin, facing
 * +Z), an empty inventory, no blocks placed with {@link #fill}.
 */
public abstract class HostSupport {

    protected static ServerLevel level;
    protected static ServerPlayer player;
    protected static Minecraft mc;
    private static final Set<BlockPos> FILLED = new HashSet<>();

    @BeforeAll
    static void startHost() {
        Main.start();
        level = Main.level;
        player = Main.serverPlayer;
        mc = Minecraft.getInstance();
    }

    @AfterEach
    void resetWorld() {
        mc.gui.setScreen(null);
        mc.setWindow(null);
        player.closeContainer();
        player.stopRiding();
        player.setShiftKeyDown(false);
        for (Entity entity : level.getAllEntities()) {
            if (entity != player) entity.discard();
        }
        level.removeRemovedEntities();
        player.getInventory().clearContent();
        for (BlockPos pos : FILLED) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
        FILLED.clear();
        Main.syncClient();
        for (Entity self : new Entity[] {player, client()}) {
            self.snapTo(0.0, 0.0, 0.0, 0.0F, 0.0F);
            self.setDeltaMovement(0.0, 0.0, 0.0);
            self.resetFallDistance();
        }
        player.setHealth(player.getMaxHealth());
    }

    /**
     * Puts {@code state} into every block of the box (corners included) on the server, as loaded
     * chunks would be; taken away again after the test.
     */
    protected static void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    level.setBlock(pos, state, 3);
                    FILLED.add(pos);
                }
            }
        }
    }

    /** Gives the client a 1280 by 720 window at GUI scale 2 (screens at 640 by 360); dropped after the test. */
    protected static void window() {
        mc.setWindow(new Window(1L, 1280, 720, 2));
    }

    /** One frame of the open screen with the mouse at a GUI position: what was drawn, in order. */
    protected static List<GuiGraphicsExtractor.Drawn> frame(int mouseX, int mouseY) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc.gui.guiWidth(), mc.gui.guiHeight());
        mc.gui.extractScreen(g, mouseX, mouseY, 0.0F);
        return g.drawn();
    }

    /** Moves the mouse to a GUI position and presses and releases a button there (0 left, 1 right). */
    protected static void click(int button, double x, double y) {
        int scale = mc.getWindow() == null ? 1 : mc.getWindow().getGuiScale();
        mc.mouseHandler.onMove(x * scale, y * scale);
        mc.mouseHandler.onButton(new MouseButtonInfo(button, 0), 1);
        mc.mouseHandler.onButton(new MouseButtonInfo(button, 0), 0);
    }

    protected static LocalPlayer client() {
        return mc.player;
    }

    /** A refittable boat two blocks in front of the player, on both sides. */
    protected static AbstractBoat boat() {
        return Main.spawnBoat(player.getX(), player.getY(), player.getZ() + 2.0);
    }

    protected static BoatInventory inv(AbstractBoat boat) {
        return (BoatInventory) BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
    }

    /** Fits a part into one slot of the server boat, as the refit menu's slot would. */
    protected static void fit(AbstractBoat boat, BoatDirection dir, ItemStack stack) {
        inv(boat).getInventory(dir).setItem(0, stack);
    }

    /** The client's copy of a server entity. */
    @SuppressWarnings("unchecked")
    protected static <T extends Entity> T clientCopy(T entity) {
        return (T) mc.level.getEntity(entity.getId());
    }

    /** The entity as the level saves it (type id, position, its own data). */
    protected static CompoundTag save(Entity entity) {
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
        entity.save(output);
        return output.buildResult();
    }

    /** A new entity made from saved data, as a loading chunk makes it, put into the level. */
    @SuppressWarnings("unchecked")
    protected static <T extends Entity> T load(CompoundTag tag) {
        Entity entity = EntityType.create(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag),
                level, EntitySpawnReason.LOAD).orElseThrow();
        level.addFreshEntity(entity);
        Main.syncClient();
        return (T) entity;
    }

    protected static void tick(int ticks) {
        Main.tick(ticks);
    }
}
