// Stand-in for Minecraft's ArmorStand: a living entity that shows equipment; a marker stand has no box to hit.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ArmorStand extends LivingEntity {
    private boolean marker;
    private boolean noBasePlate;
    private boolean showArms;
    private boolean small;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public ArmorStand(Level level, double x, double y, double z) {
        this(EntityTypes.ARMOR_STAND, level);
        setPos(x, y, z);
        setOldPosAndRot();
    }

    public boolean isMarker() {
        return marker;
    }

    /**
     * Marker and small only set flags in this stub, unlike Minecraft, where they also change the
     * stand's size: small halves it and a marker has no size at all.
     */
    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    public boolean showBasePlate() {
        return !noBasePlate;
    }

    public void setNoBasePlate(boolean noBasePlate) {
        this.noBasePlate = noBasePlate;
    }

    public boolean showArms() {
        return showArms;
    }

    public void setShowArms(boolean showArms) {
        this.showArms = showArms;
    }

    public boolean isSmall() {
        return small;
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    @Override
    public boolean isPickable() {
        return super.isPickable() && !marker;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("Marker", marker);
        output.putBoolean("NoBasePlate", noBasePlate);
        output.putBoolean("ShowArms", showArms);
        output.putBoolean("Small", small);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        marker = input.getBooleanOr("Marker", false);
        noBasePlate = input.getBooleanOr("NoBasePlate", false);
        showArms = input.getBooleanOr("ShowArms", false);
        small = input.getBooleanOr("Small", false);
    }
}
