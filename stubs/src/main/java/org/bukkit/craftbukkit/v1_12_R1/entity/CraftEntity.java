// Stand-in for the Minecraft server (CraftBukkit 1.12, internal version v1_12_R1); not the game.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.Entity;

public abstract class CraftEntity implements Entity {
    private final UUID uuid = UUID.randomUUID();
    public Location location;
    private boolean invulnerable, silent, nameVisible;
    private String customName;

    protected CraftEntity(Location location) { this.location = copy(location); }

    private static Location copy(Location l) {
        return new Location(l.getWorld(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch());
    }

    @Override public UUID getUniqueId() { return uuid; }

    @Override public World getWorld() { return location.getWorld(); }

    @Override public Location getLocation() { return copy(location); }

    /** The entities of this world, other than this one, in the box reaching x, y and z from it. */
    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        // Only the world's spawned entities are searched, so players are never returned, and
        // positions are compared as points, whereas Bukkit also returns players and tests bounding
        // boxes.
        for (Entity e : ((CraftWorld) getWorld()).entities) {
            Location l = e.getLocation();
            if (e != this && Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) near.add(e);
        }
        return near;
    }

    @Override public void remove() { ((CraftWorld) getWorld()).entities.remove(this); }

    @Override public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    @Override public boolean isInvulnerable() { return invulnerable; }

    @Override public void setSilent(boolean silent) { this.silent = silent; }

    @Override public void setCustomName(String name) { customName = name; }

    @Override public String getCustomName() { return customName; }

    @Override public void setCustomNameVisible(boolean visible) { nameVisible = visible; }

    @Override public boolean isCustomNameVisible() { return nameVisible; }

    @Override
    public String toString() {
        return uuid + " " + getClass().getSimpleName() + " " + getWorld().getName() + " " + location.getX() + " " + location.getY()
                + " " + location.getZ() + " " + location.getYaw() + " " + location.getPitch() + " invulnerable=" + invulnerable
                + " silent=" + silent + " name=" + customName + " nameVisible=" + nameVisible;
    }
}
