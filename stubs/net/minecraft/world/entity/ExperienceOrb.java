// Stand-in for Minecraft's ExperienceOrb: experience points lying in the level, given to the player that touches them.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** Falls and moves by its delta movement (with drag); despawns after {@link #LIFETIME} ticks. */
public class ExperienceOrb extends Entity {
    public static final int LIFETIME = 6000;
    private static final int[] ORB_SIZES = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};

    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityTypes.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        setOldPosAndRot();
        this.value = value;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.03;
    }

    public int getValue() {
        return value;
    }

    /** Spawns orbs at {@code pos} worth {@code amount} in total, split into the usual orb sizes. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int orb = getExperienceValue(amount);
            amount -= orb;
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, orb));
        }
    }

    /** The largest orb size not above {@code amount}. */
    public static int getExperienceValue(int amount) {
        for (int size : ORB_SIZES) {
            if (amount >= size) {
                return size;
            }
        }
        return 1;
    }

    @Override
    public void tick() {
        super.tick();
        moveWithGravityAndDrag(0.98);
        if (!level().isClientSide() && ++age >= LIFETIME) {
            discard();
        }
    }

    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || isRemoved()) {
            return;
        }
        player.giveExperiencePoints(value);
        discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("Value", value);
        output.putInt("Age", age);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        value = input.getIntOr("Value", 0);
        age = input.getIntOr("Age", 0);
    }
}
