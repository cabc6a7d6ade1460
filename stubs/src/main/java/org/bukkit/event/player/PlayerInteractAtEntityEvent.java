// Stand-in for the Bukkit 1.12 API: only what MovableBlocks and the stand-in server call.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class PlayerInteractAtEntityEvent {
    private final Player player;
    private final Entity clicked;

    public PlayerInteractAtEntityEvent(Player player, Entity clicked) {
        this.player = player;
        this.clicked = clicked;
    }

    public final Player getPlayer() { return player; }

    public Entity getRightClicked() { return clicked; }

    /** The stand-in has no vanilla action on a click (saddling, naming) for a cancel to stop. */
    public void setCancelled(boolean cancel) { }
}
