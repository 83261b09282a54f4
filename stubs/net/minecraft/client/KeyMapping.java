// Stand-in for Minecraft's KeyMapping: a named, rebindable key with its category, held state and queued presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

/**
 * A key mapping is bound to one key (its type and code). Pressing that key, through
 * {@link #set(InputConstants.Type, int, boolean)}, marks the mapping as held and queues one click
 * that {@link #consumeClick()} takes back.
 */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Type type;
    private final int keyCode;
    private final Category category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = Objects.requireNonNull(name, "name");
        this.type = Objects.requireNonNull(type, "type");
        this.keyCode = keyCode;
        this.category = Objects.requireNonNull(category, "category");
        synchronized (ALL) {
            ALL.put(name, this);
        }
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public InputConstants.Type getType() {
        return type;
    }

    public int getKeyCode() {
        return keyCode;
    }

    /** Whether the bound key is held now. */
    public boolean isDown() {
        return isDown;
    }

    /** Sets the held state; going from released to held queues one click. */
    public void setDown(boolean down) {
        if (down && !this.isDown) {
            clickCount++;
        }
        this.isDown = down;
    }

    /** Takes one queued press; false once none are left. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Whether a key event is for this mapping's key. */
    public boolean matches(KeyEvent event) {
        return switch (type) {
            case KEYBOARD -> event.key() == keyCode;
            case SCANCODE -> event.keycode() == keyCode;
            case MOUSE -> false;
        };
    }

    /** Presses or releases a key: every mapping bound to it follows. */
    public static void set(InputConstants.Type type, int keyCode, boolean down) {
        for (KeyMapping mapping : all()) {
            if (mapping.type == type && mapping.keyCode == keyCode) {
                mapping.setDown(down);
            }
        }
    }

    /** Releases every mapping, as when a screen opens. */
    public static void releaseAll() {
        for (KeyMapping mapping : all()) {
            mapping.isDown = false;
        }
    }

    /** Every key mapping created so far, in creation order. */
    public static List<KeyMapping> all() {
        synchronized (ALL) {
            return Collections.unmodifiableList(new ArrayList<>(ALL.values()));
        }
    }

    @Override
    public String toString() {
        return "KeyMapping[" + name + " " + type + ":" + keyCode + "]";
    }

    /** A group of key mappings shown together in the controls list. */
    public record Category(Identifier id) {
        private static final List<Category> CATEGORIES = new ArrayList<>();

        /** Creates and records a category; an id can be registered once. */
        public static Category register(Identifier id) {
            synchronized (CATEGORIES) {
                for (Category category : CATEGORIES) {
                    if (category.id.equals(id)) {
                        throw new IllegalArgumentException("Category '" + id + "' is already registered.");
                    }
                }
                Category category = new Category(id);
                CATEGORIES.add(category);
                return category;
            }
        }

        /** Every registered category, in registration order. */
        public static List<Category> all() {
            synchronized (CATEGORIES) {
                return List.copyOf(CATEGORIES);
            }
        }
    }
}
