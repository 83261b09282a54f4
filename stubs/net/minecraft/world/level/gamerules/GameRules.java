// Stand-in for Minecraft's GameRules: a world's rule values; a rule nobody set reads its default.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    /** Whether killed or destroyed entities (boats, minecarts ...) drop their items. */
    public static final GameRule<Boolean> ENTITY_DROPS = new GameRule<>("entity_drops", true);
    /** Whether players may craft only the recipes their recipe book has unlocked. */
    public static final GameRule<Boolean> LIMITED_CRAFTING = new GameRule<>("limited_crafting", false);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    public GameRules() {
    }

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        Object value = values.get(rule);
        return value == null ? rule.defaultValue() : (T) value;
    }

    public <T> void set(GameRule<T> rule, T value) {
        values.put(rule, value);
    }
}
