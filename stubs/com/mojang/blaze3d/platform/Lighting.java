// Stand-in for Blaze3D's Lighting: remembers which lighting setup was last chosen (no GPU state).
package com.mojang.blaze3d.platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class Lighting {

    /** The lighting setups a caller can choose. */
    public enum Entry {
        ITEMS_3D
    }

    @Nullable
    private Entry current;
    private final List<Entry> history = new ArrayList<>();

    public void setupFor(Entry entry) {
        this.current = entry;
        this.history.add(entry);
    }

    /** The entry chosen by the last {@link #setupFor} call, or null if none was made. */
    @Nullable
    public Entry current() {
        return current;
    }

    /** Every entry chosen so far, in order. */
    public List<Entry> history() {
        return Collections.unmodifiableList(history);
    }
}
