/*
 * Tests the /movableblocks command from a player, the console and a command block, reading results
 * from the entity listing and the data file. Slash lines run as the player who joined last,
 * standing at 0.5 64 0.5, and other lines go to the console.
 */
package com.seldevia.movableblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class CommandTest extends ServerTest {
    /**
     * First line of the usage printed for every rejected argument list below.
     */
    static final String USAGE = "Usage: /movableblocks <Location> <BlockName>";
    static final String SPAWN_PERMISSION = "Permission needed to execute command, /movableblocks <Location> <BlockName> {Data} {Invulnerable} {WorldName}";

    @Test
    public void spawnFromAPlayerAndACommandBlock() throws Exception {
        // A command block at 5 64 5 resolves ~ ~1 ~ from its corner, giving 5.0 65.0 5.0.
        run("join Steve", "/movableblocks ~ ~ ~2 stone", "/movableblocks 10 64 -3 wool 14 true world_nether",
                "cmdblock 5 64 5 movableblocks ~ ~1 ~ glass");
        String entities = run("entities");
        assertFinds(entities, " world 0.5 64.0 2.5 .*invulnerable=false.* goals=0 disguise=FALLING_BLOCK STONE:0");
        assertFinds(entities, " world 5.0 65.0 5.0 .* goals=0 disguise=FALLING_BLOCK GLASS:0");
        assertFinds(entities, " world_nether 10.0 64.0 -3.0 .*invulnerable=true.* goals=0 disguise=FALLING_BLOCK WOOL:14");
        // stop writes the data file, whose entry keeps the block, a date, a time and the data
        // value 14.
        run("stop");
        assertFinds(data(), ": '\\[WOOL, [\\d/]+, [\\d:]+, 14]'");
    }

    @Test
    public void coordinatesAreAbsoluteOrRelativeWithTheirDigitsKept() {
        // From x 0.5, ~-3 gives -2.5 and ~1.5 gives 2.0. The absolute -4 stays -4.0, and x64 keeps
        // only its digits, 64.
        run("join Steve", "/movableblocks ~-3 ~1 -4 dirt", "/movableblocks ~1.5 x64 ~ dirt");
        String entities = run("entities");
        assertFinds(entities, " world -2.5 65.0 -4.0 ");
        assertFinds(entities, " world 2.0 64.0 0.5 ");
    }

    @Test
    public void dataKeepsItsDigitsAndWrapsToAByte() {
        // Data 300 does not fit a byte and wraps to 300 - 256 = 44, while x14 keeps its digits,
        // 14.
        run("join Steve", "/movableblocks 1 64 1 wool x14", "/movableblocks 2 64 2 wool 300");
        String entities = run("entities");
        assertFinds(entities, "WOOL:14");
        assertFinds(entities, "WOOL:44");
    }

    @Test
    public void badBlockFlagOrWorldShowsTheUsageAndSpawnsNothing() {
        run("join Steve");
        // Each case must print the usage: an unknown block, the refused chest, a non-boolean flag,
        // an unknown world and too few coordinates.
        for (String args : new String[]{"1 64 1 notablock", "1 64 1 chest", "1 64 1 stone 0 maybe", "1 64 1 stone 0 true mars", "1 64 stone"}) {
            assertTrue(args, run("/movableblocks " + args).contains(USAGE));
        }
        assertEquals(0, uuids().size());
        run("/movableblocks 1 64 1 stone 0 false WORLD_NETHER");
        assertFinds(run("entities"), " world_nether 1.0 64.0 1.0 ");
    }

    @Test
    public void spawnPermissionSetting() throws Exception {
        setting(SPAWN_PERMISSION, true);
        run("join Steve", "/movableblocks 1 64 1 stone");
        assertEquals(0, uuids().size());
        run("perm seldevia.movableblocks.spawn", "/movableblocks 1 64 1 stone", "join Alex", "op", "/movableblocks 2 64 2 stone");
        assertEquals(2, uuids().size());
    }

    @Test
    public void removeAllNearThePlayerOrEverywhere() throws Exception {
        // The radius -5 still removes the stone 3 blocks away, but not the dirt 20 away or the
        // sand in the other world.
        run("join Steve", "/movableblocks ~3 ~ ~ stone", "/movableblocks ~20 ~ ~ dirt", "/movableblocks ~ ~ ~ sand 0 false world_nether",
                "/movableblocks removeAll -5");
        String entities = run("entities");
        assertFinds(entities, "DIRT");
        assertFinds(entities, "SAND");
        assertFalse(entities.contains("STONE") || data().contains("STONE"));
        assertTrue(run("/movableblocks removeAll abc").contains("Usage:"));

        // removeAll without a radius, from a command block or the console, clears every world and
        // leaves an empty map, {}, in the data file.
        run("cmdblock 5 64 5 movableblocks removeAll");
        assertEquals(0, uuids().size());
        run("/movableblocks 1 64 1 stone", "movableblocks removeAll");
        assertEquals(0, uuids().size());
        assertEquals("{}", data().trim());
    }

    @Test
    public void consoleIsToldPlayerOnlyCommandsAreNotForIt() {
        for (String command : new String[]{"remove", "convertToBlock", "set block stone", "removeAll 5", "1 64 1 stone"}) {
            String printed = run("movableblocks " + command);
            assertTrue(printed, printed.contains("not available via console") && !printed.contains("Exception"));
        }
    }

    @Test
    public void tabCompletion() {
        run("join Steve");
        // Completion ignores case and matches prefixes. Names come back upper-cased, a coordinate
        // gets ~, and an argument past the known ones prints null.
        assertEquals("[convertToBlock, convertToMovableBlock]", run("tab /movableblocks CONV").trim());
        assertEquals("[block]", run("tab /movableblocks set b").trim());
        assertEquals("[1]", run("tab /movableblocks removeAll x").trim());
        assertEquals("[STAINED_GLASS, STAINED_GLASS_PANE]", run("tab /movableblocks set block stained_g").trim());
        assertEquals("[~]", run("tab /movableblocks 1 ").trim());
        assertEquals("[GLOWING_REDSTONE_ORE, GLOWSTONE]", run("tab /movableblocks 1 2 3 glo").trim());
        assertEquals("[true]", run("tab /movableblocks 1 2 3 stone 0 t").trim());
        assertEquals("[WORLD_NETHER]", run("tab /movableblocks 1 2 3 stone 0 true world_").trim());
        assertEquals("null", run("tab /movableblocks remove a b c").trim());
    }

    @Test
    public void reloadRestoresAndDisguisesTheSavedBlockEntities() {
        // reload must restore the saved entity and disguise it again. removeAll 5 then shows that
        // the restored entity is still tracked.
        run("join Steve", "/movableblocks ~2 ~ ~ stone", "reload");
        assertFinds(run("entities"), "goals=0 disguise=FALLING_BLOCK STONE:0");
        run("/movableblocks removeAll 5");
        assertEquals(0, uuids().size());
    }

    @Test
    public void aNewStartRestoresTheSavedEntriesFromTheConfiguredDataPath() throws Exception {
        setting("data file path (Default: plugins/MovableBlocks)", "plugins/Saved");
        run("cmdblock 0 64 0 movableblocks 1 64 1 stone");
        String uuid = uuids().get(0);
        run("stop");
        Path saved = Paths.get("plugins/Saved/data.yml");
        String data = new String(Files.readAllBytes(saved));
        // restart clears the entity map and resets the data path field, so the entry must be found
        // again through the path in config.yml. The second stop must then write the same bytes.
        restart();
        assertTrue(out.toString().contains("Movable Blocks has been enabled"));
        assertTrue(MovableBlocksAPI.movableBlockEntities.containsKey(uuid));
        run("stop");
        assertEquals(data, new String(Files.readAllBytes(saved)));
    }
}
