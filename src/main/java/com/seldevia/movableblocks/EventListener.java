/*
 * Reacts to events that concern pig entities serving as movable blocks. When one dies, it drops
 * nothing and is removed from the static registry, which is then written to the data file.
 * Right-clicking such an entity either applies a saddle or name tag, when the plugin enables them,
 * or applies the action that CommandExecutor queued in plugin.pendingActions for that player.
 * Right-clicking a block completes a queued conversion into a movable block. A queued entry is
 * removed only when its API call reports success, so a failed attempt can be retried with another
 * click. Operators who join are told when the fetched version string differs from the running one.
 */
package com.seldevia.movableblocks;

import java.lang.reflect.Method;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;

public class EventListener implements Listener {

    private MovableBlocks plugin;
    private MovableBlocksAPI api = new MovableBlocksAPI();

    EventListener(MovableBlocks plugin) {
        // Creating the listener is enough to register it, so the plugin needs no separate
        // registration call.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        this.plugin = plugin;
    }
    
    /**
     * HIGHEST runs after lower priorities, so clearing drops here overrides drops added by earlier
     * listeners.
     */
    @EventHandler (priority = EventPriority.HIGHEST)
    public void onMovableBlockDeath(EntityDeathEvent event) {
        Entity e = event.getEntity();
        // Only pigs are checked against the registry, so other entity types are never treated as
        // block entities.
        if(e instanceof Pig && api.isBlockEntity(e.getUniqueId())) {
            event.setDroppedExp(0);
            event.getDrops().clear();
            // The registry is keyed by the UUID's string form, not by the UUID object.
            MovableBlocksAPI.movableBlockEntities.remove(e.getUniqueId().toString());
            MovableBlocks.refreshDatafile();
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractAtEntityEvent event) {
        Player player = event.getPlayer();
        Entity e = event.getRightClicked();
        ItemStack item = player.getInventory().getItemInMainHand();
        
        if (e instanceof Pig) {
            if (api.isBlockEntity(e.getUniqueId())) {
                // Saddles and name tags are handled before any queued action. Holding one of them
                // therefore never triggers a pending command.
                if (plugin.saddle && item.getType() == Material.SADDLE) {
                    // The event is cancelled before the permission check, so a player without
                    // permission neither saddles the pig here nor gets the vanilla effect.
                    event.setCancelled(true);
                    if (plugin.saddleperm) {
                        if (!player.hasPermission("seldevia.movableblocks.saddle")) {
                            return;
                        }
                    }
                    ((Pig) e).setSaddle(true);
                } else if (plugin.nametag && item.getType() == Material.NAME_TAG) {
                    event.setCancelled(true);
                    if (plugin.nametagperm) {
                        if (!player.hasPermission("seldevia.movableblocks.nametag")) {
                            return;
                        }
                    }
                    // A renamed tag sets the name without being consumed, because the vanilla
                    // naming that would use up the tag was cancelled.
                    String name = item.getItemMeta().getDisplayName();
                    
                    // An unrenamed tag clears the name, and one tag is consumed outside creative mode.
                    if (name == null || name.equalsIgnoreCase("name tag")) {
                        e.setCustomName("");
                        e.setCustomNameVisible(false);
                        
                        if (player.getGameMode() != GameMode.CREATIVE) {
                            item.setAmount(item.getAmount() - 1);
                            // A stack that reaches zero is replaced by null so that no empty stack
                            // is left in the main hand.
                            player.getInventory().setItemInMainHand(item.getAmount() > 0 ? item : null);
                        }
                    } else {
                        e.setCustomName(name);
                        e.setCustomNameVisible(true);
                    }
                } else {
                    // Identity comparison works because pendingActions is keyed by the same Player object
                    // the server passes in events.
                    for (Player p : plugin.pendingActions.keySet()) {
                        if (p == player) {
                            String[] cmdData = plugin.pendingActions.get(p);

                            // Each case returns without removing the entry when the API call
                            // fails. The player keeps the pending action and can click again.
                            switch (cmdData[0]) {
                                case "CB":
                                    Material m = Material.getMaterial(cmdData[1].toUpperCase());
                                    if (m != null) {
                                        // The data string was typed by the player, so it is used
                                        // only when it is a number. If there is none, or setting
                                        // with data fails, the plain setBlockType call is tried next.
                                        if (cmdData[2].matches("-?\\d+")) {
                                            // The cast to byte wraps, so "300" gives 44 and "-1"
                                            // gives -1.
                                            if (api.setBlockType(e.getUniqueId(), m, (byte) Integer.parseInt(cmdData[2]))) {
                                                plugin.pendingActions.remove(p);
                                                return;
                                            }
                                        }
                                        // Without data, or when setting it with data failed
                                        if (api.setBlockType(e.getUniqueId(), m)) {
                                            plugin.pendingActions.remove(p);
                                            return;
                                        }

                                    }
                                    // Reached when the material name no longer resolves or both
                                    // setBlockType calls fail. The entry stays queued.
                                    return;
                                case "CNB":
                                    if (api.convertToBlock(e.getUniqueId()) != null) {
                                        plugin.pendingActions.remove(p);
                                        return;
                                    }
                                    return;
                                case "CNMB":
                                    // Conversion into a movable block needs a clicked block, so
                                    // clicking an entity leaves the CNMB entry for onClickBlock.
                                    return;
                                case "RO":
                                    if (api.removeBlockEntity(e.getUniqueId())) {
                                        plugin.pendingActions.remove(p);
                                    }
                                    return;
                                case "INVUL":
                                    // The stored "true" or "false" text is turned back into a
                                    // boolean. Any other text gives false.
                                    if (api.setInvulnerable(e.getUniqueId(), getBoolean(cmdData[1]))) {
                                        plugin.pendingActions.remove(p);
                                    }
                                    return;
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onClickBlock(PlayerInteractEvent event) {
        // Only right clicks on a block count. Left clicks and clicks in the air leave the queue
        // untouched.
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Player player = event.getPlayer();
            for (Player p : plugin.pendingActions.keySet()) {
                if (p == player) {
                    String[] cmdData = plugin.pendingActions.get(p);
                    switch (cmdData[0]) {
                        // CB and CNB target an existing block entity, so a block click leaves them
                        // queued for onInteract.
                        case "CB":
                            return;
                        case "CNB":
                            return;
                        case "CNMB":
                            // A non-null result means the block was converted. Only then is the
                            // entry removed, so clicking an unsuitable block keeps it queued.
                            if (api.convertToMovableBlock(event.getClickedBlock()) != null) {                                
                                plugin.pendingActions.remove(p);
                            }
                            break;
                        default:
                            break;
                    }

                    return;
                }
            }
        }
    }

    @EventHandler
    public void onOPJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        // latestVersion is null until a version has been fetched, and then no notice is sent. Any
        // difference from the running version counts, not only a higher number.
        String latest = plugin.latestVersion;
        if (plugin.updatechecker) {
            if (p.isOp()) {
                if (latest != null && !plugin.version.equals(latest)) {
                    p.sendMessage("[MovableBlocks] Version " + latest + " is now available. Download it here:");

                    try {
                        // Builds the same kind of clickable chat packet as
                        // CommandExecutor.changeCommandHelper. Here it opens the plugin's download
                        // page instead of running a command.
                        Class<?> iChatBaseComp = ReflectionHandler.getClass(ReflectionHandler.ReflectionClassType.NMS, "IChatBaseComponent");
                        Class<?> ppoc = ReflectionHandler.getClass(ReflectionHandler.ReflectionClassType.NMS, "PacketPlayOutChat");
                        Class<?> packet = ReflectionHandler.getClass(ReflectionHandler.ReflectionClassType.NMS, "Packet");

                        if (iChatBaseComp != null && packet != null && ppoc != null) {
                            Object entityPlayer = p.getClass().getMethod("getHandle").invoke(p); //Get the player's EntityPlayer
                            Object playerConnection = entityPlayer.getClass().getField("playerConnection").get(entityPlayer); //Get the playerConnection inside the player
                            Method a = iChatBaseComp.getClasses()[0].getMethod("a", String.class); //Method a is the method inside IChatBaseComponent that converts a string to a IChatBaseComponent
                            Object comp = a.invoke(null, "{\"text\":\"https://www.spigotmc.org/resources/movable-blocks.57625\",\"color\":\"aqua\",\"underlined\":true,\"clickEvent\":{\"action\":\"open_url\",\"value\":\"https://www.spigotmc.org/resources/movable-blocks.57625\"}}"); //Creates a new clickable chat message.
                            Object packetObj = ppoc.getConstructor(new Class<?>[]{iChatBaseComp}).newInstance(comp); //New PPOC created with the clickable chat message inside
                            playerConnection.getClass().getMethod("sendPacket", packet).invoke(playerConnection, packetObj); //Send the clickable packet containing a IChatBaseComponent
                        }

                    } catch (Exception e) {
                        // A reflection failure only loses the clickable line. The plain version
                        // notice has already been sent.
                        e.printStackTrace();
                    }

                    p.sendMessage(" ");
                }
            }
        }
    }

    private boolean getBoolean(String s) {
        // Case does not matter, so "True" gives true. Any value other than true or false falls
        // through to false.
        switch (s.toUpperCase()) {
            case "TRUE":
                return true;
            case "FALSE":
                return false;
        }
        return false;
    }
}
