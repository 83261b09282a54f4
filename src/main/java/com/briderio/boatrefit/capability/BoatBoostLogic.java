/*
 * Times a fuel-driven boost in ticks and raises one-tick flags for the explosion, ambient and
 * deactivate sounds and for particles. activate() starts a run and tick() counts it down each
 * tick, setting the flags. The consume methods read a flag and clear it, and all three are cleared
 * again at the start of the next tick(), so they must be read after tick() in the same tick.
 */
package com.briderio.boatrefit.capability;

public class BoatBoostLogic {
    public static final int DURATION_DIVISOR = 10;
    public static final float THRUST_MULTIPLIER = 1.0f;
    public static final float THRUST_MULTIPLIER_HIGH = 1.5f;

    /**
     * Remaining boost ticks; any positive value means boosting.
     */
    private int boostTicks;
    private boolean highPower;
    private int particleDelayTicks = 0;
    private int ambientSoundCooldown = 0;
    private boolean shouldPlayAmbient = false;
    private boolean shouldPlayDeactivate = false;
    private int explosionSoundDelay = 0;
    private boolean shouldPlayExplosion = false;
    /**
     * Only advances while boosting, so it stays where it is after a stop.
     */
    private int ticksSinceActivation = 0;

    /** Length in ticks of the takeoff grace period after activation. */
    public static final int TAKEOFF_GRACE_TICKS = 10;

    public boolean isBoosting() {
        return boostTicks > 0;
    }

    public boolean isHighPower() {
        return isBoosting() && highPower;
    }

    public void activate(int fuelBurnTime, boolean highPower) {
        // Duration is a tenth of the fuel burn time, with a minimum of one tick. For example, 1600
        // gives 160 ticks and 5 gives 1.
        boostTicks = Math.max(1, fuelBurnTime / DURATION_DIVISOR);
        this.highPower = highPower;
        this.ticksSinceActivation = 0;
        this.particleDelayTicks = 20;
        this.explosionSoundDelay = 20;
        // The first ambient sound comes on the 25th boost tick and then every 5 ticks after that
        // (see tick).
        this.ambientSoundCooldown = 25;
        this.shouldPlayAmbient = false;
        this.shouldPlayExplosion = false;
        this.shouldPlayDeactivate = false;
    }

    public void tick() {
        shouldPlayAmbient = false;
        shouldPlayDeactivate = false;
        shouldPlayExplosion = false;

        if (boostTicks > 0) {
            boostTicks--;
            ticksSinceActivation++;

            if (particleDelayTicks > 0) {
                particleDelayTicks--;
            }

            if (explosionSoundDelay > 0) {
                explosionSoundDelay--;
                if (explosionSoundDelay == 0) {
                    // This fires on the 20th boost tick, so a boost of 20 ticks or less never
                    // plays the explosion, because the final tick clears it.
                    shouldPlayExplosion = true;
                }
            }

            if (ambientSoundCooldown > 0) {
                ambientSoundCooldown--;
            }
            if (ambientSoundCooldown <= 0) {
                shouldPlayAmbient = true;
                ambientSoundCooldown = 5;
            }

            // On the last tick every other effect is cancelled and only the deactivate sound is
            // raised.
            if (boostTicks == 0) {
                highPower = false;
                particleDelayTicks = 0;
                explosionSoundDelay = 0;
                shouldPlayAmbient = false;
                shouldPlayExplosion = false;
                shouldPlayDeactivate = true;
            }
        }
    }

    public boolean consumeExplosionSound() {
        boolean play = shouldPlayExplosion;
        shouldPlayExplosion = false;
        return play;
    }

    public boolean consumeAmbientSound() {
        boolean play = shouldPlayAmbient;
        shouldPlayAmbient = false;
        return play;
    }

    public boolean consumeDeactivateSound() {
        boolean play = shouldPlayDeactivate;
        shouldPlayDeactivate = false;
        return play;
    }

    public boolean shouldSpawnParticles() {
        return isBoosting() && particleDelayTicks <= 0;
    }

    /**
     * Returns true while fewer than {@link #TAKEOFF_GRACE_TICKS} boost ticks
     * have passed since the last activation.
     */
    public boolean isWithinTakeoffGrace() {
        return ticksSinceActivation < TAKEOFF_GRACE_TICKS;
    }

    public void stop() {
        boostTicks = 0;
        highPower = false;
        particleDelayTicks = 0;
        ambientSoundCooldown = 0;
        explosionSoundDelay = 0;
        shouldPlayAmbient = false;
        shouldPlayExplosion = false;
        // Unlike reset(), stopping raises the deactivate sound, and ticksSinceActivation keeps its
        // value.
        shouldPlayDeactivate = true;
    }

    public void reset() {
        boostTicks = 0;
        highPower = false;
        particleDelayTicks = 0;
        ambientSoundCooldown = 0;
        explosionSoundDelay = 0;
        ticksSinceActivation = 0;
        shouldPlayAmbient = false;
        shouldPlayExplosion = false;
        shouldPlayDeactivate = false;
    }
}
