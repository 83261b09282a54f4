// Stand-in for Minecraft's FishingHook: a fishing bobber owned by a player; in water a fish nibbles after a wait.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Server side, in water: a wait of 100 to 600 ticks less {@code lureSpeed} counts down, then a
 * fish nibbles for 20 to 40 ticks ({@code nibble} above zero), after which the wait starts over.
 * The server's hook goes away when its owner is gone or dead, holds no fishing rod, or is more
 * than 32 blocks away; a client's copy goes with the server's.
 */
public class FishingHook extends Projectile {
    private final int luck;
    private final int lureSpeed;
    private int nibble;
    private int timeUntilLured;

    /** A hook with no owner yet, as a level makes it from its type (a client's copy). */
    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        super(type, level);
        this.luck = 0;
        this.lureSpeed = 0;
    }

    public FishingHook(Player owner, Level level, int luck, int lureSpeed) {
        super(EntityTypes.FISHING_BOBBER, level);
        this.luck = Math.max(0, luck);
        this.lureSpeed = Math.max(0, lureSpeed);
        setOwner(owner);
        snapTo(owner.getX(), owner.getEyeY(), owner.getZ(), owner.getYRot(), owner.getXRot());
    }

    @Nullable
    public Player getPlayerOwner() {
        return getOwner() instanceof Player player ? player : null;
    }

    public int getLuck() {
        return luck;
    }

    public int getLureSpeed() {
        return lureSpeed;
    }

    @Override
    public void tick() {
        Player owner = getPlayerOwner();
        if (!level().isClientSide() && (owner == null || owner.isRemoved() || !owner.isAlive()
                || !(owner.getMainHandItem().is(Items.FISHING_ROD) || owner.getOffhandItem().is(Items.FISHING_ROD))
                || distanceToSqr(owner) > 1024.0)) {
            discard();
            return;
        }
        baseTick();
        move(MoverType.SELF, getDeltaMovement());
        if (!level().isClientSide() && isInWater()) {
            catchingFish();
        }
    }

    private void catchingFish() {
        if (nibble > 0) {
            nibble--;
            if (nibble <= 0) {
                timeUntilLured = 0;
            }
        } else if (timeUntilLured > 0) {
            timeUntilLured--;
            if (timeUntilLured <= 0) {
                nibble = 20 + getRandom().nextInt(21);
            }
        } else {
            timeUntilLured = Math.max(1, 100 + getRandom().nextInt(501) - lureSpeed);
        }
    }

    @Override
    protected boolean canHitEntity(net.minecraft.world.entity.Entity target) {
        return false;
    }
}
