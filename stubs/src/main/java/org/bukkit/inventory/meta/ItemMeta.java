// Stand-in for the Bukkit 1.12 API: only what MovableBlocks and the stand-in server call.
package org.bukkit.inventory.meta;

public interface ItemMeta {
    String getDisplayName();
}
