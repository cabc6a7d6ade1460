// Stand-in for the Minecraft server (CraftBukkit 1.12, internal version v1_12_R1); not the game.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPig;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/** A world of blocks, AIR until set, and the entities spawned in it (pigs, the only type there is). */
public class CraftWorld implements World {
    private final String name;
    public final List<Entity> entities = new ArrayList<>();
    private final Map<String, Block> blocks = new HashMap<>();

    public CraftWorld(String name) { this.name = name; }

    @Override public String getName() { return name; }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        CraftPig pig = new CraftPig(location);
        entities.add(pig);
        return pig;
    }

    @Override
    public Block getBlockAt(Location l) {
        return getBlockAt((int) Math.floor(l.getX()), (int) Math.floor(l.getY()), (int) Math.floor(l.getZ()));
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new CraftBlock(this, x, y, z));
    }
}
