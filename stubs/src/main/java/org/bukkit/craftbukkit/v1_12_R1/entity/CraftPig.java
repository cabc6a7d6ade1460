// Stand-in for the Minecraft server (CraftBukkit 1.12, internal version v1_12_R1); not the game.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import me.libraryaddict.disguise.disguisetypes.MiscDisguise;
import net.minecraft.server.v1_12_R1.EntityPig;

import org.bukkit.Location;
import org.bukkit.entity.Pig;

public class CraftPig extends CraftEntity implements Pig {
    private final EntityPig handle = new EntityPig(this);
    /**
     * These flags are only stored and printed here, whereas in Bukkit they govern breeding, the
     * saddle and despawning.
     */
    private boolean breed = true, saddle, removeWhenFarAway = true;

    public CraftPig(Location location) { super(location); }

    public EntityPig getHandle() { return handle; }

    @Override public void setBreed(boolean breed) { this.breed = breed; }

    @Override public void setSaddle(boolean saddled) { saddle = saddled; }

    @Override public boolean hasSaddle() { return saddle; }

    @Override public void setRemoveWhenFarAway(boolean remove) { removeWhenFarAway = remove; }

    @Override
    public String toString() {
        return super.toString() + " saddle=" + saddle + " breed=" + breed + " removeWhenFarAway=" + removeWhenFarAway
                + " goals=" + handle.goalSelector.size() + " disguise=" + MiscDisguise.SHOWN.get(this);
    }
}
