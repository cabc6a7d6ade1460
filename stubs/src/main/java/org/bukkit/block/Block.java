// Stand-in for the Bukkit 1.12 API: only what MovableBlocks and the stand-in server call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
    Material getType();

    byte getData();

    void setType(Material type);

    void setData(byte data);

    Location getLocation();
}
