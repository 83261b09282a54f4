// Stand-in for Minecraft's ContainerInput: the kind of click a player made on a menu slot.
package net.minecraft.world.inventory;

public enum ContainerInput {
    /** Left (button 0) or right (button 1) click: pick up, place or swap with the carried stack. */
    PICKUP,
    /** Shift-click: {@link AbstractContainerMenu#quickMoveStack}. */
    QUICK_MOVE,
    /** Number key: swap the slot with hotbar slot {@code button}. */
    SWAP,
    /** Drop key: throw one item (button 0) or the whole stack (button 1). */
    THROW
}
