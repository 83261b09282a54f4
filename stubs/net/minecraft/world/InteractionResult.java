// Stand-in for Minecraft's InteractionResult: the outcome of a use/interaction (PASS lets others handle it).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    FAIL,
    PASS
}
