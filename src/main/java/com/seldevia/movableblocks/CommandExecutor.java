/*
 * Parses the /movableblocks subcommands and the /mbprivatecmd cancel command. Spawning and
 * removeAll act at once through MovableBlocksAPI. remove, convertToBlock, convertToMovableBlock,
 * set block and set invulnerable instead store a String[] in plugin.pendingActions, whose first
 * element is an action code (RO, CNB, CNMB, CB or INVUL). changeCommandHelper then sends the
 * player a clickable message that runs /mbprivatecmd removefromlist with the player's UUID, and
 * that command deletes the pending entry again. Each permission check applies only when its config
 * boolean is set, and a denied check returns true so that no usage text is shown.
 */
package com.seldevia.movableblocks;

import java.lang.reflect.Method;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /movableblocks and the hidden /mbprivatecmd cancel command. Most subcommands only queue
 * an action in plugin.pendingActions, keyed by player, which EventListener applies on that
 * player's next right click.
 */
public class CommandExecutor implements org.bukkit.command.CommandExecutor {

    /**
     * Supplies the config booleans and the pendingActions map that EventListener reads on the
     * player's next click.
     */
    private MovableBlocks plugin;    
    /**
     * EventListener accesses movableBlockEntities statically on MovableBlocksAPI, so this separate
     * API instance does not hold its own copy of that registry.
     */
    private MovableBlocksAPI api = new MovableBlocksAPI();
    
    CommandExecutor(MovableBlocks plugin)
    {
        this.plugin = plugin;
    }
        
    /**
     * Returning false makes Bukkit print the usage text from the plugin description. Every branch
     * that has already sent its own message returns true.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

        //interactive chat support removing the ability to type a command so this removes the command from the HashMap
        if (sender instanceof Player && cmd.getName().equalsIgnoreCase("mbprivatecmd") && args.length == 2) {
            // These int flags work as booleans: 1 means the first argument matched one of the two
            // cancel forms.
            int removeFromList = 0;
            int removeFromListTwo = 0;

            // removefromlist is checked against the block-change permission and removefromlisttwo
            // against the convert permission. Otherwise both forms do the same thing.
            if (args[0].equalsIgnoreCase("removefromlist")) {
                removeFromList = 1;
                if (plugin.config.getBoolean("Permission needed to execute command, /movableblocks set block <BlockName> {Data}")) {
                    if (!sender.hasPermission("seldevia.movableblocks.blockchange")) {
                        return true;
                    }
                }
            } else if (args[0].equalsIgnoreCase("removefromlisttwo")) {
                removeFromListTwo = 1;
                if (plugin.config.getBoolean("Permission needed to execute command, /movableblocks convertToMovableBlock & /movableblocks convertToBlock")) {
                    if (!sender.hasPermission("seldevia.movableblocks.convert")) {
                        return true;
                    }
                }
            }

            if (removeFromList == 1 || removeFromListTwo == 1) {
                // The player is looked up from the UUID in the command text, not taken from the
                // sender. UUID.fromString throws IllegalArgumentException on a malformed string.
                Player p = Bukkit.getPlayer(UUID.fromString(args[1]));
                if (p != null) {
                    // The cancellation message is sent only when an action was actually pending,
                    // so a second click on the same message does nothing visible.
                    if (plugin.pendingActions.get(p) != null) {
                        sender.sendMessage(ChatColor.RED + "This command has now been cancelled!");
                        plugin.pendingActions.remove(p);
                    }
                }
                return true;
            }
        } else if (cmd.getName().equalsIgnoreCase("movableblocks")) {

            //<editor-fold defaultstate="collapsed" desc="Main Command">
            int argCount = args.length;
            // This call also tells the console that the command is unavailable, so the handlers
            // below only need to reject command blocks.
            boolean isPlayer = isPlayer(sender);

            // A bare /movableblocks returns false, so Bukkit prints the generic usage.
            if (argCount < 1) {
                return false;
            }
            boolean result;

            if (args[0].equalsIgnoreCase("convertToBlock")) {
                result = convertCommand(sender, new String[]{"CNB"}, argCount, isPlayer);
                if (!result) {
                    sender.sendMessage("Usage: /movableblocks convertToMovableBlock");
                }
            } else if (args[0].equalsIgnoreCase("convertToMovableBlock")) {
                result = convertCommand(sender, new String[]{"CNMB"}, argCount, isPlayer);
                if (!result) {
                    sender.sendMessage("Usage: /movableblocks convertToMovableBlock");
                }
            } else if (args[0].equalsIgnoreCase("remove")) {
                result = removeCommand(sender, new String[]{"RO"}, argCount, isPlayer);
                if (!result) {
                    sender.sendMessage("Usage: /movableblocks remove");
                }
            } else if (args[0].equalsIgnoreCase("removeAll")) {
                // Exactly one extra argument is passed through as the radius text, and none
                // becomes the "ALL" marker. Three or more arguments fall through without any
                // message.
                if (args.length == 2) {
                    result = removeAllCommand(sender, new String[]{"RA", args[1]}, argCount, isPlayer);
                    if (!result) {
                        sender.sendMessage("Usage: /movableblocks removeAll {Radius}");
                    }
                } else if (args.length == 1) {
                    result = removeAllCommand(sender, new String[]{"RA", "ALL"}, argCount, isPlayer);
                    if (!result) {
                        sender.sendMessage("Usage: /movableblocks removeAll {Radius}");
                    }
                }
            } else if (args[0].equalsIgnoreCase("set")) {
                // Wrong argument counts under "set block" (other than 3 or 4) and "set
                // invulnerable" (other than 3) are ignored silently. Only a bare "set" returns
                // false.
                if (argCount >= 2) {
                    if (args[1].equalsIgnoreCase("block")) {
                        if (argCount == 3 || argCount == 4) {
                            result = changeBlockCommand(sender, args, isPlayer);
                            if (!result) {
                                sender.sendMessage("Usage: /movableblocks set block <BlockName> {Data}\n\n<> = required fields.\n{} = optional fields.");
                            }
                        }
                    } else if (args[1].equalsIgnoreCase("invulnerable")) {
                        if (argCount == 3) {
                            result = invulnerableCommand(sender, args, isPlayer);
                            if (!result) {
                                sender.sendMessage("Usage: /movableblocks set invulnerable <true/false>\n\n<> = required field.");
                            }
                        }
                    }
                } else {
                    return false;
                }
            } else {
                // Any first argument that is not a known subcommand is read as the x coordinate of
                // a spawn, for example "/movableblocks ~ ~1 ~ STONE".
                result = spawnCommand(sender, args, isPlayer);
                if (!result) {
                    sender.sendMessage("Usage: /movableblocks <Location> <BlockName> {Data} {Invulnerable} {WorldName}"
                            + "\n<> = required fields.\n{} = optional fields.");
                }
            }
            //</editor-fold>
        }
        return true;
    }

    //<editor-fold defaultstate="collapsed" desc="Command Executors">
    private boolean invulnerableCommand(CommandSender sender, String[] args, boolean isPlayer) {
        // Holds the value in lowercase. EventListener.getBoolean upper-cases it again, so the case
        // here does not matter beyond readability.
        String answer;
        if (isPlayer) {
            if (plugin.config.getBoolean("Permission needed to execute commands, /movableblocks set invulnerable <true/false>")) {
                if (!sender.hasPermission("seldevia.movableblocks.invulnerable")) {
                    return true;
                }
            }

            // The value is matched without regard to case. Anything other than true or false
            // returns false, so the caller prints the usage.
            if (args[2].equalsIgnoreCase("true")) {
                answer = "true";
            } else if (args[2].equalsIgnoreCase("false")) {
                answer = "false";
            } else {
                return false;
            }
            changeCommandHelper(new String[]{"INVUL", answer}, sender);
        } else {
            // Non-player senders get no pending action, because the action is applied on a
            // player's click.
            Bukkit.getConsoleSender().sendMessage("[MovableBlocks] This movable blocks command is not available via command block.");
        }
        return true;
    }

    private boolean removeAllCommand(CommandSender sender, String[] params, int argCount, boolean isPlayer) {
        // Unlike the other handlers, this permission check runs for every sender type before the
        // player test.
        if (plugin.config.getBoolean("Permission needed to execute commands, /movableblocks remove & /movableblocks removeAll {Radius}")) {
            if (!sender.hasPermission("seldevia.movableblocks.remove")) {
                return true;
            }
        }

        if (argCount == 1 || argCount == 2) {
            // Strips every run of non-digits, so "r=15" gives "15" and "-5" gives "5". The radius
            // can therefore never be negative, and text with no digits leaves "".
            String radius = params[1].replaceAll("\\D+", ""); //number replacement

            // The comparison is exact, so typing the literal argument ALL also takes this branch
            // and removes everything.
            if (params[1].equals("ALL")) {
                // Without a radius, removal is not tied to a player's position, which is why this
                // branch also works from the console.
                api.removeAllBlockEntities();
            } else {
                if (!radius.equals("")) {
                    if (isPlayer) {
                        // With a radius, removal is centred on the sending player, for example
                        // radius "15" around the player's own location.
                        api.removeAllBlockEntities((Player) sender, Integer.parseInt(radius));
                    } else {
                        Bukkit.getConsoleSender().sendMessage("[MovableBlocks] This movable blocks command is not available via command block.");
                    }
                } else {
                    sender.sendMessage("Usage:\n/movableblocks removeAll {Radius}\n\n{} = optional field.");
                }
            }
        } else {
            sender.sendMessage("Usage:\n/movableblocks removeAll {Radius}\n\n{} = optional field.");
            return true;
        }
        return true;
    }

    private boolean removeCommand(CommandSender sender, String[] data, int argCount, boolean isPlayer) {
        if (isPlayer) {
            if (plugin.config.getBoolean("Permission needed to execute commands, /movableblocks remove & /movableblocks removeAll {Radius}")) {
                if (!sender.hasPermission("seldevia.movableblocks.remove")) {
                    return true;
                }
            }

            // Any extra argument after "remove" gets the usage text instead of queuing RO.
            if (argCount == 1) {
                changeCommandHelper(data, sender);
            } else {
                sender.sendMessage("Usage:\n/movableblocks remove\n\n{} = optional field.");
            }
        } else {
            Bukkit.getConsoleSender().sendMessage("[MovableBlocks] This movable blocks command is not available via command block.");
        }
        return true;
    }

    private boolean convertCommand(CommandSender sender, String[] data, int argCount, boolean isPlayer) {
        if (isPlayer) {
            if (plugin.config.getBoolean("Permission needed to execute commands, /movableblocks convertToMovableBlock & /movableblocks convertToBlock")) {
                if (!sender.hasPermission("seldevia.movableblocks.convert")) {
                    return true;
                }
            }

            // The CNB or CNMB code chosen in onCommand is queued unchanged. CNMB is later applied
            // by clicking a block and CNB by clicking a block entity.
            if (argCount == 1) {
                changeCommandHelper(data, sender);
            } else {
                sender.sendMessage("Usage:\n/movableblocks convertToBlock\n/movableblocks convertToMovableBlock");
                return true;
            }
            return true;
        } else {
            Bukkit.getConsoleSender().sendMessage("[MovableBlocks] This movable blocks command is not available via command block.");
        }
        return true;
    }

    private boolean spawnCommand(CommandSender sender, String[] args, boolean isPlayer) {
        int argCount = args.length;
        // A player's own location serves as the base. For a command block, the block's location is
        // used, so "~" coordinates are relative to it.
        Location baseLoc; //default location in the event someone uses ~ ~ ~
        // Permission denial is only recorded here and acted on after the base location is chosen,
        // so a denied player gets no usage message.
        boolean perm = true; //assume permission, until shown otherwise
        if (isPlayer) {
            Player p = (Player) sender;
            baseLoc = p.getLocation();
            if (plugin.config.getBoolean("Permission needed to execute command, /movableblocks <Location> <BlockName> {Data} {Invulnerable} {WorldName}")) {
                if (!p.hasPermission("seldevia.movableblocks.spawn")) {
                    perm = false;
                }
            }
        } else if (sender instanceof BlockCommandSender) {
            baseLoc = ((BlockCommandSender) sender).getBlock().getLocation();
        } else {
            // isPlayer has told the console that this command is not available to it.
            return true;
        }

        if (isPlayer && !perm) {
            return true;
        } else {
            // The accepted shape is x y z Block, then optional Data, Invulnerable and WorldName.
            // With 4 to 7 arguments, indexes 3 to 6 are read below.
            if (argCount >= 4 && argCount <= 7) {
                // World names match without regard to case. Only the world of baseLoc is replaced,
                // so "~" offsets still use the sender's x, y and z from the original world.
                if (argCount == 7) {
                    boolean worldMissing = true;
                    for (World w : Bukkit.getWorlds()) {
                        // The name matches in any case.
                        if (args[6].equalsIgnoreCase(w.getName())) {
                            baseLoc.setWorld(w);
                            worldMissing = false;
                        }
                    }
                    if (worldMissing) {
                        return false;
                    }
                }
                // Writes the raw coordinate arguments, and the parsed result just below, to the
                // console log.
                Bukkit.getConsoleSender().sendMessage(args[0] + " " + args[1] + " " + args[2]);
                Location loc = getLoc(baseLoc, baseLoc.getWorld(), args[0], args[1], args[2]);
                if (loc != null) {
                    Bukkit.getConsoleSender().sendMessage(loc.getX() + " " + loc.getY() + " " + loc.getZ());
                }

                // The block name is upper-cased to match the Material enum, so "stone" finds
                // STONE. An unknown name gives null and the usage is printed.
                Material m = Material.getMaterial(args[3].toUpperCase());
                if (loc != null) {
                    if (m != null && api.isSupportedBlockType(m)) {
                        boolean invulnerable = false;
                        UUID uuid;
                        // The invulnerable flag is read only when a sixth argument exists.
                        // Otherwise the block spawns vulnerable.
                        if (argCount > 5) {
                            switch (args[5].toLowerCase()) {
                                case "true":
                                    invulnerable = true;
                                    break;
                                case "false":
                                    invulnerable = false;
                                    break;
                                default:
                                    return false;
                            }
                        }

                        if (argCount > 4) {
                            String dataText = args[4];

                            // Only digits are kept, so "-3" gives 3 and "abc" gives "", which
                            // becomes 0. The value is then cast to byte: 300 becomes 44 (300 minus
                            // 256).
                            dataText = dataText.replaceAll("\\D+", "");
                            int dataValue;
                            if (!dataText.equals("")) {
                                dataValue = Integer.parseInt(dataText);
                            } else {
                                dataValue = 0;
                            }
                            uuid = api.spawnBlockEntity(loc, m, (byte) dataValue);
                        } else {
                            uuid = api.spawnBlockEntity(loc, m);
                        }

                        // A null UUID means nothing was spawned. That still returns true, so no
                        // usage is printed. Otherwise the setInvulnerable result decides whether
                        // the usage appears.
                        if (uuid != null) {
                            return api.setInvulnerable(uuid, invulnerable);
                        }
                        return true;

                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    private boolean changeBlockCommand(CommandSender sender, String[] args, boolean isPlayer) {
        int argCount = args.length;
        // Non-player senders return true without any message, because the change needs a right
        // click.
        if (isPlayer) {
            if (plugin.config.getBoolean("Permission needed to execute command, /movableblocks set block <BlockName> {Data}")) {
                if (!sender.hasPermission("seldevia.movableblocks.blockchange")) {
                    return true;
                }
            }
            //Make sure theres the correct arg count
            if (argCount == 3 || argCount == 4) {
                // The material is validated here, but the raw name is queued. EventListener
                // upper-cases it again when the player clicks.
                Material m = Material.getMaterial(args[2].toUpperCase());
                if (m != null) {
                    if (api.isSupportedBlockType(m)) {
                        if (argCount == 3) {
                            // An empty third element marks "no data". EventListener's numeric
                            // check fails on it and uses the plain setBlockType call instead.
                            String[] helperArgs = {"CB", args[2], ""};
                            return changeCommandHelper(helperArgs, sender);
                        } else {
                            String[] helperArgs = {"CB", args[2], args[3]};
                            return changeCommandHelper(helperArgs, sender);
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Assisting Methods">
    private boolean isPlayer(CommandSender sender) {
        // Only value 1 (Player) yields true. Command blocks (2) and any other sender type stay
        // false without a message here.
        int senderType = 0;

        if (sender instanceof Player) {
            senderType = 1;
        } else if (sender instanceof BlockCommandSender) {
            senderType = 2;
        } else if (sender instanceof ConsoleCommandSender) {
            // The console is the only sender that is told here the command is unavailable.
            Bukkit.getConsoleSender().sendMessage("[MovableBlocks] This movable blocks command is not available via console.");
            return false;
        }
        return senderType == 1;
    }

    private boolean changeCommandHelper(String[] data, CommandSender sender) {
        // The cast holds because every caller invokes this only after isPlayer returned true.
        Player p = (Player) sender;

        // Storing under the same Player replaces any earlier pending action, so only the most
        // recent command waits for a click.
        plugin.pendingActions.put(p, data);
        p.sendMessage("[MovableBlocks] Right Click on the MovableBlockEntity you would like to make this change to.");
        p.sendMessage(" ");
        
        try {
            // The server's internal chat classes are looked up by name at runtime. If any of them
            // is missing, the clickable line is skipped and only the plain messages appear.
            Class<?> iChatBaseComp = ReflectionHandler.getClass(ReflectionHandler.ReflectionClassType.NMS, "IChatBaseComponent");
            Class<?> ppoc = ReflectionHandler.getClass(ReflectionHandler.ReflectionClassType.NMS, "PacketPlayOutChat");
            Class<?> packet = ReflectionHandler.getClass(ReflectionHandler.ReflectionClassType.NMS, "Packet");

            if (iChatBaseComp != null && ppoc != null && packet != null) {
                // Takes the first nested class of IChatBaseComponent and its static a(String),
                // which turns a JSON chat string into a component.
                Method a = iChatBaseComp.getClasses()[0].getMethod("a", String.class); //Method a is the method inside IChatBaseComponent that converts a string to a IChatBaseComponent
                // The component runs "/mbprivatecmd removefromlist <player UUID>" when clicked.
                // Every queued action therefore uses the removefromlist form, which is checked
                // against the block-change permission.
                Object comp = a.invoke(null, "{\"text\":\"Click here to cancel.\",\"underlined\":true,\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/mbprivatecmd removefromlist "
                        +p.getUniqueId().toString()+"\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"Cancel!\",\"color\":\"red\"}]}}}"); //Creates a new clickable chat message.
                Object packetObj = ppoc.getConstructor(new Class<?>[]{iChatBaseComp}).newInstance(comp); //New PPOC created with the clickable chat message inside
                // Calls getHandle through reflection to reach the server-side player object, whose
                // playerConnection field carries the packet.
                Object entityPlayer = p.getClass().getMethod("getHandle").invoke(p); //Get the player's EntityPlayer
                Object playerConnection = entityPlayer.getClass().getField("playerConnection").get(entityPlayer); //Get the playerConnection inside the player
                playerConnection.getClass().getMethod("sendPacket", packet).invoke(playerConnection, packetObj); //Send the clickable packet containing a IChatBaseComponent
            }
        } catch (Exception e) {
            // A reflection failure is only printed. The action stays queued, but the trailing
            // blank line is skipped.
            e.printStackTrace();
            return true;
        }
        p.sendMessage(" ");
        return true;
    }
    
    
    /**
     * Parses absolute or ~-relative coordinates. For example, with base x=10.5, "~-3" gives 7.5
     * and "~" gives 10.5. All but digits and "." are dropped, so "~1.5" gives +1.5. Any "-"
     * anywhere makes the value negative. Returns null if nothing is left of an absolute part.
     */
    private static Location getLoc(Location base, World world, String x, String y, String z) {
        // The three arrays share one index, counter: 0 is x, 1 is y and 2 is z.
        String[] raw = {x, y, z};
        Double[] baseCoords = {base.getX(), base.getY(), base.getZ()};
        String[] result = new String[3];
        int counter = 0;

        for (String coord : raw) {
            if (coord.equals("~")) {
                result[counter] = Double.toString(baseCoords[counter]);
            } else if (coord.contains("~")) {
                String part = "";
                if (coord.contains("-")) {
                    part = "-";
                }
                part += coord.replaceAll("[^\\d.]+", "");
                result[counter] = "" + (baseCoords[counter] + Double.valueOf(part));
            } else {
                String part = "";
                if (coord.contains("-")) {
                    part = "-";
                }
                part += coord.replaceAll("[^\\d.]+", "");
                result[counter] = part;
            }
            counter++;
        }
        // An absolute part left empty after filtering, such as "abc", makes the whole location
        // invalid. A relative part never ends up empty because it always holds a number.
        if (result[0].equals("") || result[1].equals("") || result[2].equals("")) {
            return null;
        }

        // The world is passed in separately, so a world chosen by name in spawnCommand is used
        // even though the coordinates came from the sender's base.
        return new Location(world, Double.valueOf(result[0]), Double.valueOf(result[1]), Double.valueOf(result[2]));
    }
//</editor-fold>
}
