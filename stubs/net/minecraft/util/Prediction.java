// Stand-in for Minecraft's Prediction: whether an action is done only by the server or also predicted by the client.
package net.minecraft.util;

/** Who performs an action such as dropping an item. */
public enum Prediction {
    /** Only the server does it; the client learns of it afterwards. */
    SERVER_ONLY
}
