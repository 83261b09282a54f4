// Stand-in for Minecraft's SoundEvent: a named sound that can be played.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound, named by its id (e.g. minecraft:block.anvil.use). */
public record SoundEvent(Identifier location) {

    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }
}
