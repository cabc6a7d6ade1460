// Stand-in for the Bukkit 1.12 API: only what MovableBlocks and the stand-in server call.
package org.bukkit;

import java.util.List;
import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static Server server;

    public static Server getServer() { return server; }

    /**
     * Replaces any earlier server. Bukkit instead throws UnsupportedOperationException on a second
     * call.
     */
    public static void setServer(Server server) { Bukkit.server = server; }

    public static Entity getEntity(UUID uuid) { return server.getEntity(uuid); }

    public static Player getPlayer(UUID uuid) { return server.getPlayer(uuid); }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }

    public static List<World> getWorlds() { return server.getWorlds(); }
}
