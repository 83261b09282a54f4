// Stand-in for Minecraft's Packet: a message sent over a connection to a listener of type T.
package net.minecraft.network.protocol;

/** A network message handled by a listener of type {@code T}. */
public interface Packet<T> {
}
