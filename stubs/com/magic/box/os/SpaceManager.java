// Stand-in for the virtual-app engine's com.magic.box.os.SpaceManager (the engine is a host this
// project runs in and no registry serves it): the spaces apps can be cloned into, kept in memory.
// Space 0, the primary one, always exists; a new space takes the lowest free id.
package com.magic.box.os;

import java.util.TreeMap;

public class SpaceManager {
    private static final SpaceManager instance = new SpaceManager();
    private final TreeMap<Integer, Space> spaces = new TreeMap<>();

    public static class Space {
        public final int id;
        public final String name;
        public final int flags;

        Space(int id, String name, int flags) {
            this.id = id;
            this.name = name;
            this.flags = flags;
        }
    }

    private SpaceManager() {
        spaces.put(0, new Space(0, "Owner", 0));
    }

    public static SpaceManager getInstance() {
        return instance;
    }

    /** Returns null when there is no space of that id. */
    public synchronized Space getSpace(int id) {
        return spaces.get(id);
    }

    public synchronized Space createSpace(String name, int flags) {
        int id = 0;
        while (spaces.containsKey(id)) {
            id++;
        }
        Space space = new Space(id, name, flags);
        spaces.put(id, space);
        return space;
    }
}
