// Stand-in for Minecraft's ThrownExperienceBottle: a thrown bottle o' enchanting that breaks into 3 to 11 experience.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ThrownExperienceBottle extends ThrowableItemProjectile {
    public ThrownExperienceBottle(EntityType<? extends ThrownExperienceBottle> type, Level level) {
        super(type, level);
    }

    public ThrownExperienceBottle(Level level, double x, double y, double z, ItemStack item) {
        super(EntityTypes.EXPERIENCE_BOTTLE, level, x, y, z, item);
    }

    @Override
    protected void onHit() {
        // Unlike Minecraft, the bottle plays no break sound or particles here; only the experience
        // orbs are spawned.
        if (level() instanceof ServerLevel serverLevel && !isRemoved()) {
            int xp = 3 + getRandom().nextInt(5) + getRandom().nextInt(5);
            ExperienceOrb.award(serverLevel, position(), xp);
        }
        super.onHit();
    }
}
