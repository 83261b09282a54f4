// Stand-in for Minecraft's SearchTree: finds the entries that match a search text.
package net.minecraft.client.searchtree;

import java.util.List;

@FunctionalInterface
public interface SearchTree<T> {
    /** The matching entries, in their own order. */
    List<T> search(String query);
}
