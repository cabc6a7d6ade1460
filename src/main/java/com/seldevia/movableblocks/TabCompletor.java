/*
 * Suggests completions for the movableblocks command, based on which argument is being typed and
 * on the first, and sometimes second, argument already given. Fixed option lists are filtered by
 * case-insensitive prefix, while single placeholders such as "~", "0" or "1" are offered whatever
 * was typed. Block type names come from MovableBlocksAPI.SupportedBlockTypes and world names from
 * the server's loaded worlds. A null result lets Bukkit fall back to its default completion.
 */
package com.seldevia.movableblocks;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * A TabCompletor that offers all commands and sub commands.
 */
public class TabCompletor implements TabCompleter {

    /**
     * The last element of args is the partial word being completed, so the argument count selects
     * the branch, and each branch builds a fresh list.
     */
    public List<String> onTabComplete(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        int argCount = args.length;

        if (cmd.getName().equalsIgnoreCase("movableblocks")) {
            if (argCount == 1) {
                String[] options = {"~", "set", "convertToBlock", "convertToMovableBlock", "remove", "removeAll"};

                ArrayList<String> completions = new ArrayList<>();

                // Lower-casing both sides makes the match case-insensitive: typing "CO" gives
                // prefix "co", which matches convertToBlock and convertToMovableBlock, while an
                // empty prefix matches all six options.
                final String prefix = args[0].toLowerCase();
                for (String option : options) {
                    if (option.toLowerCase().startsWith(prefix)) completions.add(option);
                }

                return completions;
            } else if (argCount == 2) {
                if (args[0].equalsIgnoreCase("set")) {
                    String[] options = {"block", "invulnerable"};

                    ArrayList<String> completions = new ArrayList<>();

                    final String prefix = args[1].toLowerCase();
                    for (String option : options) {
                        if (option.toLowerCase().startsWith(prefix)) completions.add(option);
                    }

                    return completions;
                } else if (args[0].equalsIgnoreCase("removeAll")) {
                    ArrayList<String> completions = new ArrayList<>();

                    completions.add("1");

                    return completions;
                } else {
                    ArrayList<String> completions = new ArrayList<>();

                    completions.add("~");

                    return completions;
                }
            } else if (argCount == 3) {
                if (args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("block")) {
                    ArrayList<String> completions = new ArrayList<>();

                    // Both the typed prefix and the enum names are upper-cased before comparing,
                    // so "st" matches every type whose name starts with "ST".
                    final String prefix = args[2].toUpperCase();
                    for (MovableBlocksAPI.SupportedBlockTypes type : MovableBlocksAPI.SupportedBlockTypes.values()) {
                        final String name = type.name().toUpperCase();
                        if (name.startsWith(prefix)) completions.add(name);
                    }

                    return completions;
                } else if (args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("invulnerable")) {
                    String[] options = {"true", "false"};

                    ArrayList<String> completions = new ArrayList<>();

                    final String prefix = args[2].toLowerCase();
                    for (String option : options) {
                        if (option.toLowerCase().startsWith(prefix)) completions.add(option);
                    }

                    return completions;
                } else {
                    ArrayList<String> completions = new ArrayList<>();

                    completions.add("~");

                    return completions;
                }
            } else if (argCount == 4 && args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("block")) {
                ArrayList<String> completions = new ArrayList<>();

                completions.add("0");

                return completions;
            } else if (args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("convertToBlock") ||
                    args[0].equalsIgnoreCase("convertToMovableBlock") || args[0].equalsIgnoreCase("remove") ||
                    args[0].equalsIgnoreCase("removeAll")) {
                return null;
            } else if (argCount == 4 && !args[0].equalsIgnoreCase("set")) {
                ArrayList<String> completions = new ArrayList<>();

                final String prefix = args[3].toUpperCase();
                for (MovableBlocksAPI.SupportedBlockTypes type : MovableBlocksAPI.SupportedBlockTypes.values()) {
                    final String name = type.name().toUpperCase();
                    if (name.startsWith(prefix)) completions.add(name);
                }

                return completions;
            } else if (argCount == 5 && !args[0].equalsIgnoreCase("set")) {
                ArrayList<String> completions = new ArrayList<>();

                completions.add("0");

                return completions;
            } else if (argCount == 6 && !args[0].equalsIgnoreCase("set")) {
                String[] options = {"true", "false"};

                ArrayList<String> completions = new ArrayList<>();

                final String prefix = args[5].toLowerCase();
                for (String option : options) {
                    if (option.toLowerCase().startsWith(prefix)) completions.add(option);
                }

                return completions;
            } else if (argCount == 7 && !args[0].equalsIgnoreCase("set")) {
                ArrayList<String> completions = new ArrayList<>();

                final String prefix = args[6].toUpperCase();
                // Bukkit.getWorlds() lists the currently loaded worlds, and their names are both
                // matched and suggested in upper case.
                for (World world : Bukkit.getWorlds()) {
                    final String name = world.getName().toUpperCase();
                    if (name.startsWith(prefix)) completions.add(name);
                }

                return completions;
            }
        }

        // Also reached for a different command name and for more than seven arguments after a
        // coordinate-style first argument.
        return null;
    }
}
