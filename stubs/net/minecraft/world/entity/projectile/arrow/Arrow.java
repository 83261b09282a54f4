// Stand-in for Minecraft's Arrow: the plain (possibly tipped) arrow.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft's Arrow, this stub keeps no potion contents, so tipped effects never apply.
 */
public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, double x, double y, double z, ItemStack pickupItemStack,
                 @Nullable ItemStack firedFromWeapon) {
        super(EntityTypes.ARROW, level, x, y, z, pickupItemStack, firedFromWeapon);
    }
}
