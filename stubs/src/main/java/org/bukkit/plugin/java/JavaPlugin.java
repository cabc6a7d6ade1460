// Stand-in for the Bukkit 1.12 API: only what MovableBlocks and the stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** Knows its plugin.yml and data folder (plugins/<name>) from the loader before the main class's fields are set. */
public abstract class JavaPlugin implements Plugin {
    static PluginDescriptionFile loading;

    private final PluginDescriptionFile description = loading;
    private final File configFile = new File(new File("plugins", description.getName()), "config.yml");
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Logger logger = new Logger(description.getName(), null) {
        @Override
        public void log(LogRecord record) {
            record.setMessage("[" + getName() + "] " + record.getMessage());
            super.log(record);
        }
    };
    private FileConfiguration config;
    boolean enabled;

    protected JavaPlugin() {
        logger.setParent(Bukkit.getServer().getLogger());
        description.getCommands().forEach((name, info) ->
                commands.put(name.toLowerCase(), new PluginCommand(name, info == null ? null : (String) info.get("usage"))));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final String getName() { return description.getName(); }

    public final boolean isEnabled() { return enabled; }

    public final PluginDescriptionFile getDescription() { return description; }

    public final Server getServer() { return Bukkit.getServer(); }

    public final Logger getLogger() { return logger; }

    public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }

    /**
     * Unlike Bukkit, whose getConfig also takes the config.yml packed in the plug-in jar as
     * defaults, this stub only reads plugins/<name>/config.yml, so defaults bundled in the jar are
     * not applied.
     */
    public FileConfiguration getConfig() {
        if (config == null) config = YamlConfiguration.loadConfiguration(configFile);
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + configFile, e);
        }
    }
}
