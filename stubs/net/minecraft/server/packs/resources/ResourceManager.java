// Stand-in for Minecraft's ResourceManager: the client's resource files by id, across its resource packs.
package net.minecraft.server.packs.resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Resource files are host data: a run or a test adds the few it needs. Each id may have a file in
 * several packs; they are kept in the order added (the first one is used).
 */
public class ResourceManager {
    private final Map<Identifier, List<Resource>> resources = new LinkedHashMap<>();

    /** Adds a pack's file for an id, after those already added. */
    public synchronized void add(Identifier id, Resource resource) {
        resources.computeIfAbsent(id, k -> new ArrayList<>()).add(resource);
    }

    /** Every pack's file for an id, in the order added; empty if there is none. */
    public synchronized List<Resource> getResourceStack(Identifier id) {
        List<Resource> stack = resources.get(id);
        return stack == null ? List.of() : Collections.unmodifiableList(new ArrayList<>(stack));
    }
}
