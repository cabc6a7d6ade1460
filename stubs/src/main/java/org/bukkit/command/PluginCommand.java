// Stand-in for the Bukkit 1.12 API: only what MovableBlocks and the stand-in server call.
package org.bukkit.command;

import java.util.List;

/** Runs its executor; when that returns false the sender is shown the usage from plugin.yml. */
public final class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (executor != null && !executor.onCommand(sender, this, commandLabel, args) && usage != null) {
            for (String line : usage.replace("<command>", commandLabel).split("\n")) sender.sendMessage(line);
        }
        // This is always true here, where Bukkit returns the executor's result.
        return true;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? null : completer.onTabComplete(sender, this, alias, args);
    }
}
