/*
 * Tests actions that a player queues with a /movableblocks subcommand and that take effect on that
 * player's next click on a block entity or block. Slash lines run as the player who joined last,
 * and other lines go to the console. spawn joins a player and returns the uuid of the stone entity
 * it places.
 */
package com.seldevia.movableblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ClickTest extends ServerTest {
    private String spawn() {
        run("join Steve", "/movableblocks 1 64 1 stone");
        return uuids().get(0);
    }

    @Test
    public void setBlockWithAndWithoutData() throws Exception {
        String uuid = spawn();
        run("/movableblocks set block glass 3", "click " + uuid);
        assertFinds(run("entities"), "GLASS:3");
        // The data file already holds the new block and data without a stop.
        assertFinds(data(), "\\[GLASS, .*, 3]");
        run("/movableblocks set block stone", "click " + uuid);
        assertFinds(run("entities"), "STONE:0");
        // An unknown block only prints the usage and queues nothing, so the click below leaves
        // STONE:0.
        assertTrue(run("/movableblocks set block notablock").contains("Usage: /movableblocks set block"));
        run("click " + uuid);
        assertFinds(run("entities"), "STONE:0");
    }

    @Test
    public void setInvulnerable() {
        String uuid = spawn();
        run("/movableblocks set invulnerable true", "click " + uuid);
        assertFinds(run("entities"), "invulnerable=true");
        run("/movableblocks set invulnerable false", "click " + uuid);
        assertFinds(run("entities"), "invulnerable=false");
    }

    @Test
    public void removeActsOnlyForThePlayerWhoQueuedIt() throws Exception {
        String uuid = spawn();
        // The click comes from the second player, who queued nothing, so the entity stays. The
        // next remove is queued and clicked by that same player.
        run("/movableblocks remove", "join Alex", "click " + uuid);
        assertEquals(1, uuids().size());
        run("/movableblocks remove", "click " + uuid);
        assertEquals(0, uuids().size());
        assertFalse(data().contains(uuid));
    }

    @Test
    public void convertABlockToABlockEntityAndBack() {
        run("join Steve", "setblock 3 64 3 WOOL 5", "setblock 4 64 4 CHEST", "/movableblocks convertToMovableBlock", "click 4 64 4");
        assertFinds(run("block 4 64 4"), "CHEST:0");
        // The chest click left the convert action queued, so this click converts without running
        // the command again. The entity sits at the block centre, so 3 64 3 becomes 3.5 64.0 3.5.
        run("click 3 64 3");
        assertFinds(run("block 3 64 3"), "AIR:0");
        assertFinds(run("entities"), " world 3.5 64.0 3.5 .*WOOL:5");

        run("/movableblocks convertToBlock", "click " + uuids().get(0));
        assertFinds(run("block 3 64 3"), "WOOL:5");
        assertEquals(0, uuids().size());
    }

    @Test
    public void theCancelLinkDropsTheQueuedAction() {
        String uuid = spawn();
        String printed = run("/movableblocks remove");
        // The remove message holds a JSON click event that runs the private cancel command.
        Matcher link = Pattern.compile("\"run_command\",\"value\":\"/(mbprivatecmd removefromlist [0-9a-f-]{36})\"").matcher(printed);
        assertTrue(printed, link.find());
        assertTrue(run("/" + link.group(1)).contains("This command has now been cancelled!"));
        run("click " + uuid);
        assertEquals(1, uuids().size());
    }

    @Test
    public void saddleAndNameTag() {
        String uuid = spawn();
        run("hold SADDLE", "click " + uuid, "hold NAME_TAG Lift", "click " + uuid);
        assertFinds(run("entities"), "name=Lift nameVisible=true saddle=true");

        // In creative, an unnamed tag clears the name and hides it while the tag stays in hand.
        // Back in survival, the same click uses the tag up.
        run("gamemode creative", "hold NAME_TAG", "click " + uuid);
        assertFinds(run("entities"), "name= nameVisible=false[\\s\\S]*hand=NAME_TAG");
        run("gamemode survival", "click " + uuid);
        assertFinds(run("entities"), "hand=AIR");
    }

    @Test
    public void saddleAndNameTagPermissionSettings() throws Exception {
        setting("Permission needed for players in survival to put a saddle on a MovableBlockEntity?", true);
        setting("Permission needed for players to put a name tag on a MovableBlockEntity?", true);
        String uuid = spawn();
        run("hold SADDLE", "click " + uuid, "hold NAME_TAG Lift", "click " + uuid);
        assertFinds(run("entities"), "name=null nameVisible=false saddle=false");

        // The refused NAME_TAG is still held, so once both permissions are given the first click
        // names the entity.
        run("perm seldevia.movableblocks.saddle", "perm seldevia.movableblocks.nametag", "click " + uuid, "hold SADDLE", "click " + uuid);
        assertFinds(run("entities"), "name=Lift nameVisible=true saddle=true");
    }

    @Test
    public void aBlockEntityDiesWithoutDrops() throws Exception {
        String uuid = spawn();
        assertTrue(run("kill " + uuid).contains("It dropped [] and 0 experience"));
        assertFalse(data().contains(uuid));
    }
}
