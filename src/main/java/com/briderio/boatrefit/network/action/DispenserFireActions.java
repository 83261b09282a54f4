package com.briderio.boatrefit.network.action;

import com.briderio.boatrefit.capability.BoatDirection;
import com.briderio.boatrefit.capability.BoatInventory;
import com.briderio.boatrefit.capability.BoatInventoryCapability;
import com.briderio.boatrefit.capability.BoatTridentLogic;
import com.briderio.boatrefit.capability.IBoatInventory;
import com.briderio.boatrefit.network.NetworkHandler;
import com.briderio.boatrefit.util.DispenserArrowHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.arrow.SpectralArrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEgg;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownExperienceBottle;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownLingeringPotion;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.EggItem;
import net.minecraft.world.item.ExperienceBottleItem;
import net.minecraft.world.item.FireworkRocketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.LingeringPotionItem;
import net.minecraft.world.item.SnowballItem;
import net.minecraft.world.item.SpectralArrowItem;
import net.minecraft.world.item.SplashPotionItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.WindChargeItem;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Dispenser firing logic. Given a player steering a boat with a dispenser in
 * front, fires one projectile (or two when enough ammo is present) from the
 * dispenser nozzles, consuming ammo and playing the dispense sound.
 *
 * <p>State: {@link #DISPENSER_TNTS} + {@link #TNT_SPAWN_POS} register
 * primed TNTs fired from a boat dispenser together with their spawn positions.
 */
public final class DispenserFireActions {

    private DispenserFireActions() {
        // no instances
    }

    /**
     * TNTs launched from the dispenser.
     */
    public static final Set<PrimedTnt> DISPENSER_TNTS =
            Collections.synchronizedSet(new HashSet<>());

    /**
     * Spawn positions of the TNTs launched from the dispenser.
     */
    public static final Map<PrimedTnt, Vec3> TNT_SPAWN_POS =
            Collections.synchronizedMap(new HashMap<>());

    /**
     * Fires the ammo in the boat's dispenser buffer.
     */
    public static void tryFireDispenser(Player player) {
        // The method does nothing unless the player is the controlling passenger of a boat whose
        // front slot holds a dispenser and whose buffer has ammo. Each early return leaves the
        // ammo untouched.
        if (player == null) {
            return;
        }
        if (!(player.getVehicle() instanceof AbstractBoat boat)) {
            return;
        }
        if (boat.getControllingPassenger() != player) {
            return;
        }
        IBoatInventory cap = BoatInventoryCapability.BOAT_INVENTORY.getCapability(boat, null);
        // A null capability or a different IBoatInventory implementation both fail this pattern
        // check and return.
        if (!(cap instanceof BoatInventory inv)) {
            return;
        }
        ItemStack front = inv.getInventory(BoatDirection.FRONT).getItem(0);
        if (front.isEmpty() || !front.is(Items.DISPENSER)) {
            return;
        }
        SimpleContainer ammo = inv.getDispenserAmmo();
        // Find up to 2 non-empty slots
        int slot1 = -1;
        // slot1 is the first non-empty slot and slot2 the second. The scan stops at the second, so
        // later slots are never read. With an empty buffer slot1 stays -1.
        int slot2 = -1;
        ItemStack ammo1 = ItemStack.EMPTY;
        ItemStack ammo2 = ItemStack.EMPTY;
        for (int i = 0; i < ammo.getContainerSize(); i++) {
            ItemStack s = ammo.getItem(i);
            if (!s.isEmpty()) {
                if (slot1 < 0) {
                    slot1 = i;
                    ammo1 = s;
                } else if (slot2 < 0) {
                    slot2 = i;
                    ammo2 = s;
                    break;
                }
            }
        }
        if (slot1 < 0 || ammo1.isEmpty()) {
            return;
        }

        Vec3 look = player.getLookAngle();
        // Require the view to be within 70° of the boat's forward direction
        float yawRad = (float) Math.toRadians(boat.getYRot());
        // Forward unit vector for the yaw: yaw 0 gives (0, 1), along +Z, and yaw 90 gives (-1, 0).
        // Only the horizontal look components enter the dot, so pitching steeply up or down also
        // shrinks it. The clamp keeps acos from returning NaN on rounding.
        double boatDirX = -Math.sin(yawRad);
        double boatDirZ = Math.cos(yawRad);
        double dot = look.x * boatDirX + look.z * boatDirZ;
        double angleDeg = Math.toDegrees(Math.acos(Math.min(1.0, Math.max(-1.0, dot))));
        if (angleDeg > 70.0) {
            return; // player not facing forward
        }

        // Dual-fire rules: a first stack of 2 or more fires twice from itself, even when slot2
        // exists. A single item in slot1 fires together with slot2. A lone single item fires once.
        boolean dualFire = ammo1.getCount() >= 2;
        if (dualFire) {
            // Single 2+ stack triggers dual-fire
            ammo2 = ammo1;
        } else {
            dualFire = slot2 >= 0;
        }

        // Compute dispenser nozzle positions (left and right)
        final float DISPENSER_LEFT_X = 0.56F;
        final float DISPENSER_RIGHT_X = -0.56F;
        final float DISPENSER_Z = -0.94F;
        final float DISPENSER_Y = -0.34F;
        double cosYaw = Math.cos(yawRad);
        double sinYaw = Math.sin(yawRad);
        // Rotates the local offset (lateral X, forward Z) by the boat yaw. At yaw 0 the left
        // nozzle is at +0.56 X and +0.94 Z, then +1.44 Z after the 0.5 push. Both nozzles sit 0.34
        // + 0.375 = 0.715 above the boat.
        double x1 = boat.getX() + DISPENSER_LEFT_X * cosYaw + DISPENSER_Z * sinYaw;
        double y1 = boat.getY() - DISPENSER_Y + 0.375;
        double z1 = boat.getZ() + DISPENSER_LEFT_X * sinYaw - DISPENSER_Z * cosYaw;
        double x2 = boat.getX() + DISPENSER_RIGHT_X * cosYaw + DISPENSER_Z * sinYaw;
        double y2 = boat.getY() - DISPENSER_Y + 0.375;
        double z2 = boat.getZ() + DISPENSER_RIGHT_X * sinYaw - DISPENSER_Z * cosYaw;
        // Nozzle offset forward 0.5 along boat direction so projectiles originate in front of the hatch
        x1 += boatDirX * 0.5;
        z1 += boatDirZ * 0.5;
        x2 += boatDirX * 0.5;
        z2 += boatDirZ * 0.5;

        // Aim: use crosshair target if within 20 blocks, else fallback to far point along look
        Vec3 eyePos = player.getEyePosition();
        // Ray of 20 blocks that ignores fluids. A miss aims at the point 20 blocks along the look,
        // so both nozzles converge on the same target.
        HitResult hit = player.pick(20.0, 0, false);
        Vec3 target;
        if (hit.getType() != HitResult.Type.MISS) {
            target = hit.getLocation();
        } else {
            target = eyePos.add(look.scale(20.0));
        }
        // Direction from each nozzle to the target (left and right nozzles may differ)
        Vec3 dir1 = target.subtract(x1, y1, z1).normalize();
        Vec3 dir2 = target.subtract(x2, y2, z2).normalize();

        // The cast requires this to run on the server. A client level throws ClassCastException.
        ServerLevel slevel = (ServerLevel) boat.level();

        // Firing must come before the shrink. A last-item stack shrunk to zero would be empty when
        // fireProjectile copies it.
        fireProjectile(slevel, x1, y1, z1, dir1, ammo1, boat);
        if (dualFire) {
            fireProjectile(slevel, x2, y2, z2, dir2, ammo2, boat);
        }

        // Shrink 1 from buffer (dual-fire consumes 1 each)
        ammo1.shrink(1);
        if (dualFire) {
            if (slot2 >= 0) {
                ammo2.shrink(1);
            } else {
                ammo1.shrink(1);
            }
        }
        // The container is marked changed and then synced so clients see the new counts.
        ammo.setChanged();
        NetworkHandler.syncBoatInventory(boat);
        // One sound per trigger, even when two shots fire. A null player means every nearby player
        // hears it.
        boat.level().playSound(null, boat, SoundEvents.DISPENSER_DISPENSE,
                SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    /**
     * Creates + spawns a projectile entity by item type.
     * Items not matching any of the 11 branches fall through to spawning the
     * raw ItemStack (thrown out of the dispenser).
     */
    private static void fireProjectile(ServerLevel level, double x, double y, double z,
                                       Vec3 dir, ItemStack ammo, AbstractBoat boat) {
        // Works on a one-item copy and never changes the caller's stack. Consuming ammo is the
        // caller's job.
        ammo = ammo.copyWithCount(1);
        Item item = ammo.getItem();
        Entity projectile = null;
        // Base speed from which the branches derive: throwables, potions, wind charges and dropped
        // items get 1.65, tridents 2.75, fireworks 1.1, TNT 2.2. Arrows use a fixed 3.0.
        double speed = 1.1;

        // Spectral arrows must be tested before ArrowItem, which SpectralArrowItem extends.
        // Swapping the branches would fire them as plain arrows.
        if (item instanceof SpectralArrowItem) {
            // 1. Spectral Arrow
            Player nearestPlayer = level.getNearestPlayer(x, y, z, 10.0, false);
            SpectralArrow sa = new SpectralArrow(level, x, y, z, ammo.copy(), null);
            sa.setOwner(nearestPlayer);
            sa.shoot(dir.x, dir.y, dir.z, 3.0F, 1.0F);
            sa.setBaseDamage(4.0);
            // Dispenser arrows cannot be picked up, so firing never returns ammo to players.
            sa.pickup = AbstractArrow.Pickup.DISALLOWED;
            DispenserArrowHelper.mark(sa); // tag as fired from a dispenser
            projectile = sa;
        } else if (item instanceof ArrowItem) {
            // 2. Normal Arrow
            Player nearestPlayer = level.getNearestPlayer(x, y, z, 10.0, false);
            Arrow arrow = new Arrow(level, x, y, z, ammo.copy(), null);
            arrow.setOwner(nearestPlayer);
            arrow.shoot(dir.x, dir.y, dir.z, 3.0F, 1.0F);
            arrow.setBaseDamage(4.0);
            arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
            DispenserArrowHelper.mark(arrow); // tag as fired from a dispenser
            projectile = arrow;
        } else if (item instanceof SnowballItem) {
            // 3. Snowball
            projectile = new Snowball(level, x, y, z, ammo.copy());
            ((Snowball) projectile)
                    .shoot(dir.x, dir.y, dir.z, (float) speed * 1.5F, 1.0F);
        } else if (item instanceof EggItem) {
            // 4. Egg
            projectile = new ThrownEgg(level, x, y, z, ammo.copy());
            ((ThrownEgg) projectile)
                    .shoot(dir.x, dir.y, dir.z, (float) speed * 1.5F, 1.0F);
        } else if (item == Items.FIRE_CHARGE) {
            // 5. Fire Charge
            SmallFireball fireball =
                    new SmallFireball(level, x, y, z,
                            new Vec3(dir.x, dir.y, dir.z));
            // The fireball takes its motion from the direction passed to the constructor. There is
            // no shoot call and no inaccuracy.
            projectile = fireball;
        } else if (item instanceof SplashPotionItem
                || item instanceof LingeringPotionItem) {
            // 6. Splash/Lingering Potion, each thrown as its own kind
            ThrowableItemProjectile potion = item instanceof LingeringPotionItem
                    ? new ThrownLingeringPotion(level, x, y, z, ammo.copy())
                    : new ThrownSplashPotion(level, x, y, z, ammo.copy());
            potion.shoot(dir.x, dir.y, dir.z, (float) speed * 1.5F, 1.0F);
            projectile = potion;
        } else if (item instanceof FireworkRocketItem) {
            // 7. Firework
            FireworkRocketEntity firework =
                    new FireworkRocketEntity(level, ammo.copy(), x, y, z, true);
            firework.shoot(dir.x, dir.y, dir.z, (float) speed, 0.0F);
            projectile = firework;
        } else if (item instanceof TridentItem) {
            // 8. Trident
            ThrownTrident trident =
                    new ThrownTrident(level, x, y, z, ammo.copy());
            trident.shoot(dir.x, dir.y, dir.z, (float) speed * 2.5F, 1.0F);
            // Runs after shoot with the one-item copy, so the trident already has its velocity.
            BoatTridentLogic.setupDispenserTrident(trident, boat, ammo);
            projectile = trident;
        } else if (item instanceof ExperienceBottleItem) {
            // 9. Bottle o' Enchanting
            ThrownExperienceBottle xp =
                    new ThrownExperienceBottle(level, x, y, z, ammo.copy());
            xp.shoot(dir.x, dir.y, dir.z, (float) speed * 1.5F, 1.0F);
            projectile = xp;
        } else if (item == Items.TNT) {
            // 10. Primed TNT
            PrimedTnt tnt = new PrimedTnt(level, x, y, z, null);
            // 40 ticks is two seconds at 20 ticks per second. The 0.2 upward kick below lifts the
            // TNT into an arc.
            tnt.setFuse(40); // explodes after 40 ticks
            tnt.setDeltaMovement(dir.scale(speed * 2.0).add(0, 0.2, 0));
            // Track dispenser TNTs and their spawn positions
            DISPENSER_TNTS.add(tnt);
            TNT_SPAWN_POS.put(tnt, tnt.position());
            projectile = tnt;
        } else if (item instanceof WindChargeItem) {
            // 11. Wind Charge
            Player nearestPlayer = level.getNearestPlayer(x, y, z, 10.0, false);
            // Created motionless; the shoot call supplies all velocity, with zero inaccuracy.
            WindCharge wc = new WindCharge(level, x, y, z, Vec3.ZERO);
            wc.setOwner(nearestPlayer);
            wc.shoot(dir.x, dir.y, dir.z, (float) speed * 1.5F, 0.0F);
            projectile = wc;
        }

        // Fallback: items without a projectile branch are thrown out as the raw ItemStack
        if (projectile != null) {
            level.addFreshEntity(projectile);
        } else {
            // Any item without a branch, such as a block, is dropped as an item entity instead.
            ItemStack dropStack = ammo.copy();
            dropStack.setCount(1);
            ItemEntity ie = new ItemEntity(level, x, y, z, dropStack);
            // 40 ticks of pickup delay keep the dropped item from being grabbed right at the
            // nozzle.
            ie.setPickUpDelay(40);
            ie.setDeltaMovement(dir.scale(speed * 1.5));
            level.addFreshEntity(ie);
        }
    }
}
