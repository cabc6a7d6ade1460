// Stand-in for the Minecraft server (CraftBukkit 1.12, internal version v1_12_R1); not the game. It makes two
// worlds, loads and enables the jars in plugins/, and runs one host action a line (see README.md).
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.libraryaddict.disguise.disguisetypes.MiscDisguise;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/** The server, its plug-in manager and its console. */
public class CraftServer implements Server, PluginManager, ConsoleCommandSender {
    public final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final List<World> worlds = new ArrayList<>();
    private final List<CraftPlayer> players = new ArrayList<>();
    /** the names of the ops, kept when they leave */
    private final Set<String> ops = new HashSet<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    /** {plugin, listener, method}, in the order of their priorities */
    private final List<Object[]> handlers = new ArrayList<>();
    /** the player who joined last, who types the lines that start with / */
    private CraftPlayer player;

    public CraftServer(PrintStream out) {
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) record.getThrown().printStackTrace(out);
            }

            @Override public void flush() { }

            @Override public void close() { }
        });
        worlds.add(new CraftWorld("world"));
        worlds.add(new CraftWorld("world_nether"));
        Bukkit.setServer(this);
        loadPlugins();
    }

    /** Reads lines from standard input until "stop" or its end. */
    public static void main(String[] args) throws IOException {
        CraftServer server = new CraftServer(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) server.run(line);
        server.run("stop");
    }

    private void loadPlugins() {
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                plugins.add(JavaPluginLoader.loadPlugin(jar));
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Could not load " + jar, e);
            }
        }
        // Plugins are enabled in the order listFiles returns their jars, with no sorting by depend
        // or softdepend as Bukkit's plugin manager does, so a plugin may be enabled before one it
        // needs.
        for (JavaPlugin plugin : plugins) {
            logger.info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            try {
                JavaPluginLoader.setEnabled(plugin, true);
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), t);
            }
        }
    }

    /** Runs one host action, or else a console command. */
    public void run(String line) {
        String[] a = line.split(" ");
        CommandSender sender = player != null ? player : this;
        CraftWorld world = (CraftWorld) (player != null ? player.getWorld() : worlds.get(0));
        try {
            switch (a[0]) {
                case "stop":
                    // Plugins are disabled in the order they were enabled, whereas Bukkit disables
                    // them in reverse.
                    for (JavaPlugin plugin : plugins) disablePlugin(plugin);
                    break;
                case "reload": // LibsDisguises is reloaded too, so it shows no disguise until one is started again
                    run("stop");
                    plugins.clear();
                    MiscDisguise.SHOWN.clear();
                    loadPlugins();
                    break;
                case "join": // one who is online already joins again
                    players.removeIf(p -> p.name.equals(a[1]));
                    player = new CraftPlayer(a[1], new Location(worlds.get(0), 0.5, 64, 0.5));
                    player.op = ops.contains(a[1]);
                    players.add(player);
                    callEvent(new PlayerJoinEvent(player));
                    break;
                case "tab":
                    String[] words = line.substring(5).split(" ", -1);
                    PluginCommand command = command(words[0]);
                    out.println(command == null ? null : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length)));
                    break;
                case "op":
                case "deop":
                    player.op = a[0].equals("op");
                    if (player.op) ops.add(player.name);
                    else ops.remove(player.name);
                    break;
                case "perm":
                    player.permissions.add(a[1]);
                    break;
                case "gamemode":
                    player.gameMode = GameMode.valueOf(a[1].toUpperCase());
                    break;
                case "tp":
                    player.location = new Location(a.length > 4 ? world(a[4]) : world, Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                    break;
                case "hold":
                    player.setItemInMainHand(new ItemStack(Material.valueOf(a[1]), a.length > 2 ? line.substring(6 + a[1].length()) : null));
                    break;
                case "click":
                    if (a.length == 2) callEvent(new PlayerInteractAtEntityEvent(player, getEntity(UUID.fromString(a[1]))));
                    else callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(world, a)));
                    break;
                case "setblock":
                    Block block = block(world, a);
                    block.setType(Material.valueOf(a[4]));
                    if (a.length > 5) block.setData(Byte.parseByte(a[5]));
                    break;
                case "block":
                    out.println(block(world, a));
                    break;
                case "cmdblock":
                    Block commandBlock = block(world, a);
                    dispatch(new BlockCommandSender() {
                        @Override public Block getBlock() { return commandBlock; }

                        @Override public void sendMessage(String message) { out.println("[@] " + message); }

                        @Override public boolean hasPermission(String name) { return true; }
                    }, line.split(" ", 5)[4]);
                    break;
                case "kill":
                    Entity dead = getEntity(UUID.fromString(a[1]));
                    // Every kill drops one PORK and 3 experience, whatever the entity, whereas the
                    // real server fills the event from the entity's own loot and experience.
                    EntityDeathEvent death = new EntityDeathEvent((LivingEntity) dead, new ArrayList<>(Arrays.asList(new ItemStack(Material.PORK))), 3);
                    callEvent(death);
                    dead.remove();
                    out.println("It dropped " + death.getDrops() + " and " + death.getDroppedExp() + " experience");
                    break;
                case "entities":
                    for (World w : worlds) ((CraftWorld) w).entities.forEach(out::println);
                    players.forEach(out::println);
                    break;
                default:
                    if (line.startsWith("/")) dispatch(player, line.substring(1));
                    else if (!line.isEmpty()) dispatch(this, line);
            }
        } catch (RuntimeException e) {
            out.println("Can't do \"" + line + "\": " + e);
        }
    }

    private static Block block(CraftWorld world, String[] a) {
        return world.getBlockAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
    }

    private World world(String name) {
        for (World w : worlds) if (w.getName().equals(name)) return w;
        throw new IllegalArgumentException("no world " + name);
    }

    private PluginCommand command(String label) {
        for (JavaPlugin plugin : plugins) if (plugin.isEnabled() && plugin.getCommand(label) != null) return plugin.getCommand(label);
        return null;
    }

    private void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = command(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable t) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "'", t);
        }
    }

    private void callEvent(Object event) {
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[2];
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(handler[1], event);
            } catch (Exception e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + ((JavaPlugin) handler[0]).getName(), cause);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods, inherited ones included, are scanned, whereas Bukkit also registers
        // the listener class's own non-public @EventHandler methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new Object[]{plugin, listener, method});
        }
        handlers.sort(Comparator.comparing((Object[] h) -> ((Method) h[2]).getAnnotation(EventHandler.class).priority()));
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        JavaPlugin javaPlugin = (JavaPlugin) plugin;
        if (!javaPlugin.isEnabled()) return;
        logger.info("Disabling " + javaPlugin.getName());
        // Handlers are dropped before the plugin is disabled, so none of its handlers hear events
        // raised while it is being disabled, whereas Bukkit unregisters them only after disabling
        // it.
        handlers.removeIf(h -> h[0] == plugin);
        try {
            JavaPluginLoader.setEnabled(javaPlugin, false);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while disabling " + javaPlugin.getName(), t);
        }
    }

    @Override
    public Entity getEntity(UUID uuid) {
        for (World w : worlds) for (Entity e : ((CraftWorld) w).entities) if (e.getUniqueId().equals(uuid)) return e;
        return getPlayer(uuid);
    }

    @Override
    public Player getPlayer(UUID uuid) {
        for (CraftPlayer p : players) if (p.getUniqueId().equals(uuid)) return p;
        return null;
    }

    @Override public PluginManager getPluginManager() { return this; }

    @Override public ConsoleCommandSender getConsoleSender() { return this; }

    @Override public List<World> getWorlds() { return worlds; }

    @Override public Logger getLogger() { return logger; }

    @Override public void sendMessage(String message) { out.println(message); }

    @Override public boolean hasPermission(String name) { return true; }
}
