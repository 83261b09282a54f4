// Stand-in for Minecraft's SimpleSoundInstance: one play of a sound with its volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/**
 * A sound to play once. UI sounds ({@link #forUI}) are not placed in the world: they play at the
 * listener, at a quarter volume.
 */
public class SimpleSoundInstance {
    private final SoundEvent sound;
    private final float volume;
    private final float pitch;
    private final boolean relative;

    public SimpleSoundInstance(SoundEvent sound, float volume, float pitch, boolean relative) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
        this.relative = relative;
    }

    /** A GUI sound at the given pitch. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound, 0.25F, pitch, true);
    }

    public SoundEvent getSound() {
        return sound;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    /** Whether the sound plays at the listener rather than at a world position. */
    public boolean isRelative() {
        return relative;
    }

    @Override
    public String toString() {
        return "SimpleSoundInstance[" + sound.location() + ", volume " + volume + ", pitch " + pitch + "]";
    }
}
