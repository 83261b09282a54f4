// Stand-in for Minecraft's ContainerListener: told when a SimpleContainer it listens to changes.
package net.minecraft.world;

@FunctionalInterface
public interface ContainerListener {

    void containerChanged(Container container);
}
