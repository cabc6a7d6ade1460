// Stand-in for the Bukkit 1.12 API: only what MovableBlocks and the stand-in server call.
package org.bukkit;

import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    Entity getEntity(UUID uuid);

    Player getPlayer(UUID uuid);

    PluginManager getPluginManager();

    ConsoleCommandSender getConsoleSender();

    List<World> getWorlds();

    Logger getLogger();
}
