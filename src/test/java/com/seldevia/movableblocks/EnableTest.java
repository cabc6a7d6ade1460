/*
 * Checks a first start: the version line comes before the enabled line, and config.yml gets eleven
 * top-level keys including the default data path. Neither command is unknown, and stop saves a
 * spawned entity as its block, a date, a time and its data.
 */
package com.seldevia.movableblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

public class EnableTest extends ServerTest {
    @Test
    public void enableWritesTheSettingsAndRegistersBothCommandsAndStopWritesTheData() throws Exception {
        assertFinds(out.toString(), "Server version v1_12_R1 recognized[\\s\\S]*Movable Blocks has been enabled");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(CONFIG);
        assertEquals(11, config.getKeys(false).size());
        assertEquals("plugins/MovableBlocks", config.getString("data file path (Default: plugins/MovableBlocks)"));
        assertFalse(run("movableblocks", "mbprivatecmd removefromlist x").contains("Unknown command"));

        run("cmdblock 5 64 5 movableblocks 1 64 1 stone", "stop");
        assertFinds(data(), uuids().get(0) + ": '\\[STONE, \\d\\d/\\d\\d/\\d{4}, \\d\\d:\\d\\d:\\d\\d, 0]'");
    }
}
