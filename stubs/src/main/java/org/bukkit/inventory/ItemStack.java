// Stand-in for the Bukkit 1.12 API: only what MovableBlocks and the stand-in server call.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final String displayName;
    private int amount = 1;

    public ItemStack(Material type) { this(type, null); }

    /** An item renamed on an anvil; null for none. */
    public ItemStack(Material type, String displayName) {
        this.type = type;
        this.displayName = displayName;
    }

    public Material getType() { return type; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    /**
     * Never null here; Bukkit gives null for AIR.
     */
    public ItemMeta getItemMeta() { return () -> displayName; }

    @Override public String toString() { return displayName == null ? type.name() : type + " \"" + displayName + "\""; }
}
