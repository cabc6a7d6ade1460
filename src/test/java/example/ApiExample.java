/*
 * Calls MovableBlocksAPI methods in turn and prints each result. It spawns a block entity, moves
 * it, and changes its block, invulnerability, name and saddle. It then turns the entity into a
 * block and back, removes the first world's block entities and stops the server. args[0..2] give
 * the spawn position, args[3..7] give the target with yaw and pitch, and args[8] gives the block.
 */
package example;

import java.util.UUID;

import com.seldevia.movableblocks.MovableBlocksAPI;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;

/**
 * How another plug-in uses MovableBlocks. As the host, it starts the stand-in server, which enables the plug-in in
 * plugins/; as the caller, it uses the API of that plug-in.
 * Arguments: x y z to spawn at, x y z yaw pitch to move to, and a block name.
 */
public class ApiExample {
    public static void main(String[] args) {
        // Building the server enables the plug-in in plugins/ and must come first, because
        // Bukkit.getWorlds on the next line reads that server.
        CraftServer server = new CraftServer(System.out);
        World world = Bukkit.getWorlds().get(0);
        // Upper-cased to match the Material constant names. Material.getMaterial gives null for a
        // name with no constant.
        Material block = Material.getMaterial(args[8].toUpperCase());
        MovableBlocksAPI api = new MovableBlocksAPI();

        UUID uuid = api.spawnBlockEntity(new Location(world, Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2])), block);
        System.out.println("spawnBlockEntity: " + uuid);
        System.out.println("setLocation: " + api.setLocation(uuid, new Location(world, Double.parseDouble(args[3]), Double.parseDouble(args[4]),
                Double.parseDouble(args[5]), Float.parseFloat(args[6]), Float.parseFloat(args[7]))));
        Location l = api.getLocation(uuid);
        System.out.println("getLocation: " + l.getX() + " " + l.getY() + " " + l.getZ() + " yaw " + l.getYaw() + " pitch " + l.getPitch());
        // Keeps the same block and sets data 1.
        System.out.println("setBlockType(" + block + ", 1): " + api.setBlockType(uuid, block, (byte) 1));
        System.out.println("getBlockType: " + api.getBlockType(uuid) + ", getBlockTypeData: " + api.getBlockTypeData(uuid));
        System.out.println("setInvulnerable: " + api.setInvulnerable(uuid, true) + ", isInvulnerable: " + api.isInvulnerable(uuid));
        System.out.println("setCustomName: " + api.setCustomName(uuid, "Lift") + ", getCustomName: " + api.getCustomName(uuid));
        System.out.println("setCustomNameVisible: " + api.setCustomNameVisible(uuid, true) + ", isCustomNameVisible: " + api.isCustomNameVisible(uuid));
        System.out.println("setSaddle: " + api.setSaddle(uuid, true) + ", hasSaddle: " + api.hasSaddle(uuid));

        Block converted = api.convertToBlock(uuid);
        System.out.println("convertToBlock: " + converted + ", isBlockEntity: " + api.isBlockEntity(uuid));
        // uuid takes the value that convertToMovableBlock returns, since convertToBlock removed
        // the entity it had.
        uuid = api.convertToMovableBlock(converted);
        System.out.println("convertToMovableBlock: " + uuid + ", isBlockEntity: " + api.isBlockEntity(uuid));
        // CHEST is checked as a type that the plug-in refuses to convert or spawn.
        System.out.println("isSupportedBlockType(" + block + "): " + api.isSupportedBlockType(block)
                + ", isSupportedBlockType(CHEST): " + api.isSupportedBlockType(Material.CHEST));
        api.removeAllBlockEntities(world);
        System.out.println("removeAllBlockEntities(" + world.getName() + "), isBlockEntity: " + api.isBlockEntity(uuid));
        server.run("stop");
    }
}
