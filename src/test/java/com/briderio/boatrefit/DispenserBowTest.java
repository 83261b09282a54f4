package com.briderio.boatrefit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briderio.boatrefit.capability.BoatDirection;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownLingeringPotion;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J24 dispenser bow: the attack key while riding fires the dispenser's ammo. */
class DispenserBowTest extends HostSupport {

    private final List<BlockPos> placed = new ArrayList<>();

    @AfterEach
    void clearBlocks() {
        placed.forEach(p -> level.removeBlock(p, false));
        level.explosions.clear();
    }

    /** A boat with a dispenser in the bow, ridden by the player looking ahead (+Z). */
    private static AbstractBoat riddenDispenserBoat() {
        AbstractBoat boat = boat();
        fit(boat, BoatDirection.FRONT, new ItemStack(Items.DISPENSER));
        mc.gameMode.interact(client(), clientCopy(boat), InteractionHand.MAIN_HAND);
        Main.syncClient();
        for (var p : List.of(player, client())) {
            p.setYRot(0.0F);
            p.setXRot(0.0F);
        }
        return boat;
    }

    /** Presses the attack key for one client tick, then lets the server run the request. */
    private static void pullTrigger() {
        mc.options.keyAttack.setDown(true);
        tick(1);
        mc.options.keyAttack.setDown(false);
        tick(1);
    }

    private static <T extends LivingEntity> T spawnAhead(EntityType<T> type, AbstractBoat boat, double dz) {
        T e = type.create(level, EntitySpawnReason.COMMAND);
        e.setPos(boat.getX(), boat.getY(), boat.getZ() + dz);
        level.addFreshEntity(e);
        return e;
    }

    @Test
    void j24AttackKeyFiresAmmoByKindAndTntDetonatesOnContact() {
        AbstractBoat boat = riddenDispenserBoat();
        SimpleContainer ammo = inv(boat).getDispenserAmmo();
        ammo.setItem(0, new ItemStack(Items.ARROW));
        ammo.setItem(4, new ItemStack(Items.TNT));
        LivingEntity ghast = spawnAhead(EntityTypes.GHAST, boat, 8.0);
        float full = ghast.getHealth();

        pullTrigger();
        // Both stacks fire at once, each as its own kind: an arrow and a primed TNT.
        assertTrue(ammo.isEmpty());
        assertEquals(1, level.getAllEntities().stream().filter(e -> e instanceof PrimedTnt).count());
        tick(3);
        assertTrue(ghast.getHealth() < full, "the arrow hit");
        // The TNT went off on touching the ghast, long before its 40-tick fuse.
        assertEquals(1, level.explosions.size());
        assertTrue(level.explosions.get(0).source() instanceof PrimedTnt);
        assertTrue(level.getAllEntities().stream().noneMatch(e -> e instanceof PrimedTnt));

        // Potions fly as their own kind as well: a lingering potion is no splash potion.
        ammo.setItem(0, new ItemStack(Items.LINGERING_POTION));
        ammo.setItem(1, new ItemStack(Items.SPLASH_POTION));
        pullTrigger();
        assertEquals(1, level.getAllEntities().stream().filter(e -> e instanceof ThrownLingeringPotion).count());
        assertEquals(1, level.getAllEntities().stream().filter(e -> e instanceof ThrownSplashPotion).count());
    }

    @Test
    void j24DispenserArrowSkipsHurtCooldownAndTridentReturns() {
        AbstractBoat boat = riddenDispenserBoat();
        SimpleContainer ammo = inv(boat).getDispenserAmmo();
        // A wither just hurt for as much as an arrow deals: an ordinary hit now would do nothing.
        LivingEntity wither = spawnAhead(EntityTypes.WITHER, boat, 6.0);
        wither.hurtServer(level, level.damageSources().generic(), 12.0F);
        float before = wither.getHealth();
        ammo.setItem(0, new ItemStack(Items.ARROW));
        pullTrigger();
        tick(3);
        assertTrue(wither.getHealth() < before, "dispenser arrow ignores hurt invulnerability");

        // A trident fired into a wall comes back into the ammo grid.
        wither.discard();
        BlockPos wall = BlockPos.containing(boat.getX(), boat.getY(), boat.getZ() + 10.0);
        for (int x = -1; x <= 1; x++) {
            for (int y = -2; y <= 4; y++) {
                placed.add(wall.offset(x, y, 0));
                level.setBlock(wall.offset(x, y, 0), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        ammo.setItem(0, new ItemStack(Items.TRIDENT));
        pullTrigger();
        assertTrue(ammo.isEmpty());
        tick(10);
        assertTrue(level.getAllEntities().stream().noneMatch(e -> e instanceof ThrownTrident));
        assertTrue(ammo.getItem(0).is(Items.TRIDENT), "trident back in the ammo grid");
    }
}
