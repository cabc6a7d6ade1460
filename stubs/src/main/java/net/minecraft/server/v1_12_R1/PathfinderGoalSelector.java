// Stand-in for the Minecraft server internals (v1_12_R1) that MovableBlocks reaches by reflection.
package net.minecraft.server.v1_12_R1;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** b holds an entity's goals, c those it is running. */
public class PathfinderGoalSelector {
    private Set<Object> b = new LinkedHashSet<>(Arrays.asList("float", "panic", "breed", "tempt", "follow parent", "stroll", "look at player", "look around"));
    private Set<Object> c = new LinkedHashSet<>(Arrays.asList("stroll"));

    public int size() { return b.size() + c.size(); }
}
