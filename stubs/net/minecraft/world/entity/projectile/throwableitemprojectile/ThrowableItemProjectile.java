// Stand-in for Minecraft's ThrowableItemProjectile: a thrown item (snowball, egg, bottle, potion) that is used up on its first hit.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class ThrowableItemProjectile extends Projectile {
    /**
     * The item is empty by default and after loading with no saved item. Minecraft falls back to
     * the subclass's default item there, such as a snowball.
     */
    private ItemStack item = ItemStack.EMPTY;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level, double x,
                                      double y, double z, ItemStack item) {
        this(type, level);
        setPos(x, y, z);
        setOldPosAndRot();
        setItem(item);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.03;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item.copy();
    }

    /** Server side the projectile is gone after any hit. */
    @Override
    protected void onHit() {
        if (!level().isClientSide()) {
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (!item.isEmpty()) {
            output.store("Item", ItemStack.CODEC, item);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        item = input.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
    }
}
