// Stand-in for the Minecraft server internals (v1_12_R1) that MovableBlocks reaches by reflection.
package net.minecraft.server.v1_12_R1;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;

public class EntityPig {
    public final PathfinderGoalSelector goalSelector = new PathfinderGoalSelector();
    private final CraftEntity bukkitEntity;

    public EntityPig(CraftEntity bukkitEntity) { this.bukkitEntity = bukkitEntity; }

    public void setLocation(double x, double y, double z, float yaw, float pitch) {
        bukkitEntity.location = new Location(bukkitEntity.getWorld(), x, y, z, yaw, pitch);
    }
}
