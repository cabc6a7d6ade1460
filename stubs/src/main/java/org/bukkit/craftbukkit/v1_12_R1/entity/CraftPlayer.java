// Stand-in for the Minecraft server (CraftBukkit 1.12, internal version v1_12_R1); not the game.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.v1_12_R1.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player and their inventory; what they are sent is printed behind their name. */
public class CraftPlayer extends CraftEntity implements Player, PlayerInventory {
    public final String name;
    private final EntityPlayer handle = new EntityPlayer(this);
    public final Set<String> permissions = new HashSet<>();
    public boolean op;
    public GameMode gameMode = GameMode.SURVIVAL;
    private ItemStack hand = new ItemStack(Material.AIR);

    public CraftPlayer(String name, Location location) {
        super(location);
        this.name = name;
    }

    public EntityPlayer getHandle() { return handle; }

    @Override public void sendMessage(String message) { ((CraftServer) Bukkit.getServer()).out.println("[" + name + "] " + message); }

    /**
     * A non-op has only the nodes granted with perm, whereas Bukkit also grants nodes whose
     * plugin.yml default is true and denies ops the nodes whose default is false.
     */
    @Override public boolean hasPermission(String node) { return op || permissions.contains(node); }

    @Override public boolean isOp() { return op; }

    @Override public GameMode getGameMode() { return gameMode; }

    @Override public PlayerInventory getInventory() { return this; }

    @Override public ItemStack getItemInMainHand() { return hand; }

    /** An empty hand holds AIR. */
    @Override public void setItemInMainHand(ItemStack item) { hand = item == null ? new ItemStack(Material.AIR) : item; }

    @Override public void setRemoveWhenFarAway(boolean remove) { }

    @Override public String toString() { return super.toString() + " player=" + name + " op=" + op + " gamemode=" + gameMode + " hand=" + hand; }
}
