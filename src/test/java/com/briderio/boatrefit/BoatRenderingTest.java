/*
 * Checks, through whole client frames recorded by a SubmitNodeCollector, that a refitted boat's
 * parts, hull material, boost fire and slash particles reach the renderer, and that a lead in the
 * bow of one boat near another produces rope geometry. Each test builds its world state and ticks
 * the game so that server and client agree. It then renders a frame and searches the recorded
 * submits by render state, render type name or drawn object.
 */
package com.briderio.boatrefit;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.client.particle.BoatSlashParticle;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J40: a refitted boat drawn in a frame of the client level, through the boat renderer's hook. */
class BoatRenderingTest extends HostSupport {

    /**
     * Registers a blank transparent PNG of size by size pixels under the given id, so the renderer
     * finds a texture at that path; the bytes are encoded once and each open of the resource reads
     * them from a fresh stream.
     */
    private static void addTexture(String id, int size) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", png);
        byte[] bytes = png.toByteArray();
        mc.getResourceManager().add(Identifier.parse(id), new Resource("test", () -> new ByteArrayInputStream(bytes)));
    }

    @Test
    void j40RefittedBoatIsDrawnWithPartsHullTextureFlamesAndSlashes() throws Exception {
        // Both textures are added as resources before any frame is drawn, so the hull draw has
        // images to bind.
        addTexture("minecraft:textures/entity/boat/oak_boat.png", 32);
        addTexture("minecraft:textures/block/bricks.png", 16);
        AbstractBoat boat = boat();
        fit(boat, BoatDirection.FRONT, new ItemStack(Items.IRON_SWORD));
        fit(boat, BoatDirection.BACK, new ItemStack(Items.FURNACE));
        fit(boat, BoatDirection.MATERIAL, new ItemStack(Items.BRICKS));
        // The first argument, 400, is far above the 22 ticks run before drawing, so the boost is
        // still on when the frames are drawn.
        inv(boat).getBoostLogic().activate(400, false);
        // Slashes show from 20 ticks into a boost, at speed, on every sixth frame.
        tick(21);
        // Motion of 0.6 blocks per tick along +Z gives the speed the slashes need; the extra tick
        // lets the boat carry that speed before rendering.
        boat.setDeltaMovement(new Vec3(0.0, 0.0, 0.6));
        tick(1);

        SubmitNodeCollector collector = new SubmitNodeCollector();
        // Six frames cover one full sixth-frame cycle, so at least one frame spawns slashes;
        // clearing the collector each time leaves only the last frame's submits for the checks,
        // while particles from any frame stay in the particle engine.
        for (int frame = 0; frame < 6; frame++) {
            collector.clear();
            LevelRenderer.renderLevel(DeltaTracker.ONE, collector);
        }
        List<SubmitNodeCollector.Submit> submits = collector.submits();

        // The hull is drawn with the bricks hull texture, then the bow and stern parts.
        SubmitNodeCollector.Submit hull = submits.stream()
                .filter(s -> s.state() instanceof BoatRenderState).findFirst().orElseThrow();
        // The hull's render type names the material texture, so a hull drawn with any other
        // material fails here, and the message shows the actual name.
        assertTrue(hull.renderType().toString().contains("boat_refit:hull_material/bricks"), hull.renderType().toString());
        assertTrue(submits.stream().anyMatch(s -> String.valueOf(s.what()).contains("minecraft:iron_sword")));
        // A weapon in the bow: the helm (a lectern) is drawn too.
        assertTrue(submits.stream().anyMatch(s -> String.valueOf(s.what()).contains("minecraft:lectern")));
        // Boosting: fire blocks behind the boat and slash particles ahead of the weapon.
        assertTrue(submits.stream().anyMatch(s -> String.valueOf(s.what()).contains("fire")
                || String.valueOf(s.state()).contains("fire")), submits.toString());
        // Slashes are read from the client particle engine rather than the submits, since
        // particles outlive the cleared collector.
        assertTrue(mc.particleEngine.particles().stream().anyMatch(p -> p instanceof BoatSlashParticle));
    }

    @Test
    void j40TiedBoatsAreJoinedByARope() {
        // Two boats four blocks apart on Z; the two ticks let the lead's tie reach the client copy
        // before the frame.
        AbstractBoat tow = Main.spawnBoat(0.5, 0.0, 0.5);
        Main.spawnBoat(0.5, 0.0, 4.5);
        fit(tow, BoatDirection.FRONT, new ItemStack(Items.LEAD));
        tick(2);

        SubmitNodeCollector collector = new SubmitNodeCollector();
        LevelRenderer.renderLevel(DeltaTracker.ONE, collector);
        // The rope must be custom geometry drawn with the white rope texture, and must have
        // vertices so an empty submit does not pass; on failure the message lists every submit.
        assertTrue(collector.submits().stream().anyMatch(s -> s.kind() == SubmitNodeCollector.Kind.CUSTOM_GEOMETRY
                && String.valueOf(s.renderType()).contains("boat_refit:textures/entity/rope_white.png")
                && !s.vertices().isEmpty()), collector.submits().toString());
    }
}
