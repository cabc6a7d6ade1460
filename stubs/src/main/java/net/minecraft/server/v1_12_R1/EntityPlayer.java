// Stand-in for the Minecraft server internals (v1_12_R1) that MovableBlocks reaches by reflection.
package net.minecraft.server.v1_12_R1;

import org.bukkit.entity.Player;

public class EntityPlayer {
    public PlayerConnection playerConnection;

    public EntityPlayer(Player player) { playerConnection = new PlayerConnection(player); }
}
