// Stand-in for Minecraft's SpectralArrow: an arrow whose target glows.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft, a hit here gives the target no glowing effect, and it acts as a plain arrow.
 */
public class SpectralArrow extends AbstractArrow {
    public SpectralArrow(EntityType<? extends SpectralArrow> type, Level level) {
        super(type, level);
    }

    public SpectralArrow(Level level, double x, double y, double z, ItemStack pickupItemStack,
                         @Nullable ItemStack firedFromWeapon) {
        super(EntityTypes.SPECTRAL_ARROW, level, x, y, z, pickupItemStack, firedFromWeapon);
    }
}
