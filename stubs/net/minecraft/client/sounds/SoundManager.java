// Stand-in for Minecraft's SoundManager: the client's sound player; sounds played are recorded in order.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** No audio is produced: each played sound is kept, in order, for a run or a test to read. */
public class SoundManager {
    private final List<SimpleSoundInstance> played = new ArrayList<>();

    public void play(SimpleSoundInstance sound) {
        played.add(sound);
    }

    /** The sounds played so far, in order. */
    public List<SimpleSoundInstance> played() {
        return Collections.unmodifiableList(played);
    }
}
