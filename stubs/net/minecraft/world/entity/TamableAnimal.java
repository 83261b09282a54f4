// Stand-in for Minecraft's TamableAnimal: a living entity that can be tamed by an owner.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public abstract class TamableAnimal extends LivingEntity {
    private boolean tame;
    @Nullable
    private EntityReference<LivingEntity> owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return tame;
    }

    public void setTame(boolean tame) {
        this.tame = tame;
    }

    /** Tames this animal for {@code owner}. */
    public void tame(LivingEntity owner) {
        this.tame = true;
        this.owner = EntityReference.of(owner);
    }

    @Nullable
    public EntityReference<LivingEntity> getOwnerReference() {
        return owner;
    }

    public void setOwnerReference(@Nullable EntityReference<LivingEntity> owner) {
        this.owner = owner;
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return owner != null && owner.matches(entity);
    }

    /** Allied with its owner. */
    @Override
    public boolean isAlliedTo(Entity other) {
        // Only the owner itself counts as an ally in this stub, unlike Minecraft, where a tamed
        // animal is also allied to whatever its owner is allied to.
        if (tame && other instanceof LivingEntity living && isOwnedBy(living)) {
            return true;
        }
        return super.isAlliedTo(other);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("Tame", tame);
        if (owner != null) {
            output.store("Owner", net.minecraft.core.UUIDUtil.CODEC, owner.getUUID());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        tame = input.getBooleanOr("Tame", false);
        owner = input.read("Owner", net.minecraft.core.UUIDUtil.CODEC).map(id -> new EntityReference<LivingEntity>(id))
                .orElse(null);
    }
}
