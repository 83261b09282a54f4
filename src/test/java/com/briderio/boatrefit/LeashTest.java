package com.briderio.boatrefit;

import static com.briderio.boatrefit.capability.BoatLeashLogic.Anchor.BACK;
import static com.briderio.boatrefit.capability.BoatLeashLogic.Anchor.FRONT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatLeashLogic;
import com.briderio.boatrefit.client.ClientBoatCache;

import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** J31 lead bow: a lead in the bow ties the boat to the boat ahead, which then tows it. */
class LeashTest extends HostSupport {

    /** The id of the boat tied to this anchor, -1 when none is. */
    private static int tiedTo(AbstractBoat boat, BoatLeashLogic.Anchor anchor) {
        BoatLeashLogic.Link link = inv(boat).getLeashLogic().getLink(anchor);
        return link == null ? -1 : link.targetBoatId;
    }

    private static double gap(AbstractBoat a, AbstractBoat b) {
        return Math.hypot(a.getX() - b.getX(), a.getZ() - b.getZ());
    }

    /** Boat with a lead in its bow at z 0.5, the boat it ties to 4 blocks ahead (both facing +Z), on stone. */
    private static AbstractBoat[] tiedPair() {
        fill(-8, -1, -4, 8, -1, 24, Blocks.STONE.defaultBlockState());
        AbstractBoat tow = Main.spawnBoat(0.5, 0.0, 0.5);
        AbstractBoat leader = Main.spawnBoat(0.5, 0.0, 4.5);
        fit(tow, BoatDirection.FRONT, new ItemStack(Items.LEAD));
        tick(1);
        return new AbstractBoat[] {tow, leader};
    }

    @Test
    void j31LeadBowTiesAndTows() {
        AbstractBoat[] pair = tiedPair();
        AbstractBoat tow = pair[0];
        AbstractBoat leader = pair[1];
        assertEquals(leader.getId(), tiedTo(tow, FRONT));
        assertEquals(tow.getId(), tiedTo(leader, BACK));

        // The towed boat's rider does not steer it, on either side.
        mc.gameMode.interact(client(), clientCopy(tow), InteractionHand.MAIN_HAND);
        tick(1);
        assertSame(tow, player.getVehicle());
        assertNull(tow.getControllingPassenger());
        assertNull(clientCopy(tow).getControllingPassenger());

        // The leader goes off to the side and ahead; the towed boat ends up 3 blocks right behind it.
        for (int i = 0; i < 12; i++) {
            leader.setPos(2.5, 0.0, leader.getZ() + 0.5);
            tick(1);
            assertEquals(3.0, gap(tow, leader), 1e-6);
        }
        assertEquals(leader.getX(), tow.getX(), 0.05);
        assertTrue(tow.getZ() < leader.getZ());
        assertEquals(3.0, gap(clientCopy(tow), clientCopy(leader)), 1e-6);
    }

    /**
     * Issue 10: a saved tow, loaded into a level, still has both links after a few ticks. The
     * leader's chunk unloads before the tow's, each boat saved as it goes.
     */
    @Test
    void j31SavedTowKeepsBothLinksAfterLoading() {
        AbstractBoat[] pair = tiedPair();
        // The leader turns about; mid-swing the tow no longer faces it, so a lost link could not be
        // tied again by the lead in the bow.
        pair[1].setYRot(180.0F);
        tick(1);
        CompoundTag leaderTag = save(pair[1]);
        pair[1].remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        level.removeRemovedEntities();
        CompoundTag towTag = save(pair[0]);
        pair[0].remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        level.removeRemovedEntities();

        AbstractBoat tow = load(towTag);
        AbstractBoat leader = load(leaderTag);
        tick(5);
        assertEquals(leader.getId(), tiedTo(tow, FRONT));
        assertEquals(tow.getId(), tiedTo(leader, BACK));
        assertEquals(3.0, gap(tow, leader), 1e-6);
        assertEquals(leader.getId(), ClientBoatCache.getLeashFrontTarget(tow.getId()));
    }
}
