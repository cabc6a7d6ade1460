// Stand-in for the Bukkit 1.12 API: only what MovableBlocks and the stand-in server call.
package org.bukkit.command;

import org.bukkit.block.Block;

public interface BlockCommandSender extends CommandSender {
    Block getBlock();
}
