// Stand-in for the Minecraft server internals (v1_12_R1) that MovableBlocks reaches by reflection.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutChat implements Packet<Object> {
    private final IChatBaseComponent component;

    public PacketPlayOutChat(IChatBaseComponent component) { this.component = component; }

    @Override public String toString() { return component.toString(); }
}
