/*
 * Checks MovableBlocksAPI as called straight from Java code. Each test starts with a stone block
 * entity spawned at 1 64 1 in the first world, then reads back what the setters stored and checks
 * what removal leaves behind.
 */
package com.seldevia.movableblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.junit.Before;
import org.junit.Test;

/** The API as another plug-in calls it, on the enabled plug-in. */
public class ApiTest extends ServerTest {
    private final MovableBlocksAPI api = new MovableBlocksAPI();
    private World world;
    private UUID uuid;

    @Before
    public void spawn() {
        world = Bukkit.getWorlds().get(0);
        uuid = api.spawnBlockEntity(new Location(world, 1, 64, 1), Material.STONE);
    }

    @Test
    public void setLocationMovesTheBlockEntity() {
        assertTrue(api.setLocation(uuid, new Location(world, 2.5, 65, -3, 90, 45)));
        Location location = api.getLocation(uuid);
        assertEquals("2.5 65.0 -3.0 90.0 45.0", location.getX() + " " + location.getY() + " " + location.getZ() + " "
                + location.getYaw() + " " + location.getPitch());
    }

    @Test
    public void callsThatNoCommandMakes() {
        assertTrue(api.setCustomName(uuid, "Lift") && api.setCustomNameVisible(uuid, true) && api.setSaddle(uuid, true));
        assertEquals("Lift", api.getCustomName(uuid));
        assertTrue(api.isCustomNameVisible(uuid) && api.hasSaddle(uuid));

        UUID nether = api.spawnBlockEntity(new Location(Bukkit.getWorlds().get(1), 1, 64, 1), Material.GLASS, (byte) 2);
        // Removing the first world's entities must leave the entity in the second world. The
        // removed uuid then reads as AIR and its setters return false.
        api.removeAllBlockEntities(world);
        assertFalse(api.isBlockEntity(uuid));
        assertTrue(api.isBlockEntity(nether));
        assertEquals(Material.AIR, api.getBlockType(uuid));
        assertFalse(api.setCustomName(uuid, "Lift"));
    }
}
