// Stand-in for the Bukkit 1.12 API: only what MovableBlocks and the stand-in server call.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    UUID getUniqueId();

    World getWorld();

    Location getLocation();

    List<Entity> getNearbyEntities(double x, double y, double z);

    void remove();

    void setInvulnerable(boolean invulnerable);

    boolean isInvulnerable();

    void setSilent(boolean silent);

    void setCustomName(String name);

    String getCustomName();

    void setCustomNameVisible(boolean visible);

    boolean isCustomNameVisible();
}
