package com.briderio.boatrefit.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

/**
 * 客户端键位绑定：位于 Boat Refit 分类下，玩家可自定义。
 *
 * <ul>
 *   <li>{@link #BOAT_JUMP}：船的跳跃键。</li>
 *   <li>{@link #BOAT_DESCEND}：船的下降键。</li>
 *   <li>{@link #BOAT_BOOST}：船的加速键。</li>
 * </ul>
 */
public final class BoatKeyMappings {
    private BoatKeyMappings() {}

    /**
     * The category is registered when the class loads, before init runs.
     */
    public static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("boat_refit", "main"));

    /**
     * The defaults are KEYBOARD key codes: Space, C and Left Control. Players can rebind them. The
     * first argument is the translation key for the name.
     */
    public static final KeyMapping BOAT_JUMP = new KeyMapping(
            "key.boat_refit.jump",
            InputConstants.Type.KEYBOARD,
            GLFW.GLFW_KEY_SPACE,
            CATEGORY
    );
    public static final KeyMapping BOAT_DESCEND = new KeyMapping(
            "key.boat_refit.descend",
            InputConstants.Type.KEYBOARD,
            GLFW.GLFW_KEY_C,
            CATEGORY
    );
    public static final KeyMapping BOAT_BOOST = new KeyMapping(
            "key.boat_refit.boost",
            InputConstants.Type.KEYBOARD,
            GLFW.GLFW_KEY_LEFT_CONTROL,
            CATEGORY
    );

    /**
     * The mappings appear in the controls list only once they are registered here.
     */
    public static void init() {
        KeyMappingHelper.registerKeyMapping(BOAT_JUMP);
        KeyMappingHelper.registerKeyMapping(BOAT_DESCEND);
        KeyMappingHelper.registerKeyMapping(BOAT_BOOST);
    }
}
