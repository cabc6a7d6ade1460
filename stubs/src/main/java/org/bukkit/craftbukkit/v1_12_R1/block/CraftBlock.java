// Stand-in for the Minecraft server (CraftBukkit 1.12, internal version v1_12_R1); not the game.
package org.bukkit.craftbukkit.v1_12_R1.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class CraftBlock implements Block {
    private final World world;
    private final int x, y, z;
    /**
     * Type and data are held here, whereas a real CraftBlock reads them from the world's chunk on
     * each call.
     */
    private Material type = Material.AIR;
    private byte data;

    public CraftBlock(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override public Material getType() { return type; }

    @Override public byte getData() { return data; }

    /** A new type starts with data 0. */
    @Override
    public void setType(Material type) {
        this.type = type;
        data = 0;
    }

    @Override public void setData(byte data) { this.data = data; }

    @Override public Location getLocation() { return new Location(world, x, y, z); }

    @Override public String toString() { return world.getName() + " " + x + " " + y + " " + z + " " + type + ":" + data; }
}
