// Stand-in for the Minecraft server internals (v1_12_R1) that MovableBlocks reaches by reflection.
package net.minecraft.server.v1_12_R1;

import org.bukkit.entity.Player;

public class PlayerConnection {
    private final Player player;

    public PlayerConnection(Player player) { this.player = player; }

    /** Shows a chat packet's component to the player. */
    public void sendPacket(Packet<?> packet) { player.sendMessage(packet.toString()); }
}
