/*
 * Exercises a parkour plugin whose config sits in plugins/Gpark; each test starts from a fresh
 * server in a temporary folder with alice joined and the plugin loaded. The helpers build on each
 * other: at teleports alice at height 64, setSpawn sets the parkour spawn at the SPAWN place, and
 * setSigns adds parkour a and its two signs. Tests cover the gpark command's permission checks,
 * saving and loading a checkpoint with items 377 and 369, being sent back to spawn near block 10,
 * sign checks on writing, and timing a run from start sign to end sign.
 */
package me.grzegorz2047;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInPlayer;
import standin.StandInServer;

public class MainTest {
    /**
     * Where setSpawn leaves alice, as where() prints it; tests expect her back here after a fall,
     * an ended run or a load with no checkpoint.
     */
    private static final String SPAWN = "world 1.5 64.0 2.5 yaw 90.0 pitch 10.0";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private StandInPlayer alice;

    @Before
    public void enable() throws Exception {
        server = new StandInServer(folder.getRoot());
        alice = server.join("alice");
        server.load(getClass().getClassLoader());
    }

    private void at(double x, double z, float yaw, float pitch) {
        alice.teleport(new Location(server.world("world"), x, 64, z, yaw, pitch));
    }

    private void setSpawn() {
        alice.grant("tt.setspawn");
        at(1.5, 2.5, 90, 10);
        server.dispatchCommand(alice, "gpark setspawn");
        // Callers start from an empty message list, so the spawn confirmation never shows in their
        // assertions.
        alice.messages.clear();
    }

    /** A spawn, parkour a at 5 64 5, its start sign at 7 64 7 and an end sign at 8 64 8. */
    private void setSigns() {
        setSpawn();
        alice.grant("tt.setpark");
        alice.grant("tt.createsign");
        alice.grant("tt.joinarena");
        at(5, 5, 45, 20);
        server.dispatchCommand(alice, "gpark setpark a");
        alice.writeSign(7, 64, 7, new String[] {"[gpark]", "a", "", ""});
        alice.writeSign(8, 64, 8, new String[] {"[gpark]", "", "end", ""});
        at(30, 30, 0, 0);
        alice.messages.clear();
    }

    @Test
    public void enableReadsSavedTextFromConfig() throws Exception {
        File config = new File(folder.getRoot(), "plugins/Gpark/config.yml");
        String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        Files.write(config.toPath(), text.replace("Pos saved", "Zapisano").getBytes(StandardCharsets.UTF_8));
        enable();
        setSpawn();
        alice.grant("tt.checkpoint");
        alice.hold(377);
        alice.click(false, null);
        // A checkpoint click after a spawn is set first reports the world, then the edited saved
        // text.
        assertEquals(Arrays.asList("ten swiat to world", "[Gpark] Zapisano"), alice.messages);
    }

    @Test
    public void setSpawnNeedsPermission() {
        server.dispatchCommand(alice, "gpark setspawn");
        alice.grant("tt.setspawn");
        server.dispatchCommand(alice, "gpark setspawn");
        assertEquals(Arrays.asList("You don't have permissions tt.setspawn to do it!",
                "[Gpark] Spawn for parkours is set"), alice.messages);
    }

    @Test
    public void setParkNeedsPermissionAndOtherFormsShowNoUsage() {
        server.dispatchCommand(alice, "gpark setpark a");
        // An unknown subcommand from a player gets no message; only the console is shown the usage
        // line.
        server.dispatchCommand(alice, "gpark nic");
        alice.grant("tt.setpark");
        server.dispatchCommand(alice, "gpark setpark a");
        server.dispatchCommand(server, "gpark setpark a");
        assertEquals(Arrays.asList("You don't have permissions tt.setpark to do it!", "[Gpark] parkour a is set"),
                alice.messages);
        assertEquals(Arrays.asList("/gpark setspawn | setpark <name>"), server.messages);
    }

    @Test
    public void checkpointSaveNeedsSpawnAndPermission() {
        alice.hold(377);
        alice.click(false, null);
        // With no spawn set the click says nothing, not even the permission refusal that comes
        // once a spawn exists.
        assertEquals(Collections.emptyList(), alice.messages);
        setSpawn();
        alice.click(false, null);
        alice.grant("tt.checkpoint");
        alice.click(false, null);
        assertEquals(Arrays.asList("ten swiat to world", "You don't have permissions tt.checkpoint to do it",
                "ten swiat to world", "[Gpark] Pos saved"), alice.messages);
    }

    @Test
    public void checkpointLoadTeleportsFacingAsSaved() {
        setSpawn();
        alice.grant("tt.checkpoint");
        alice.hold(369);
        alice.click(false, null);
        at(5, 5, 45, 20);
        alice.hold(377);
        alice.click(false, null);
        at(30, 30, 0, 0);
        alice.hold(369);
        alice.messages.clear();
        alice.click(false, null);
        // A load also reports stopped counting, even though no parkour run was started in this
        // test.
        assertEquals(Arrays.asList("ten swiat to world", "[Gpark] Stopped counting on parkour", "[Gpark] Pos loaded"),
                alice.messages);
        assertEquals("world 5.0 64.0 5.0 yaw 45.0 pitch 20.0", alice.where());
    }

    @Test
    public void checkpointLoadWithoutCheckpoint() {
        setSpawn();
        alice.grant("tt.checkpoint");
        alice.hold(369);
        alice.click(false, null);
        assertEquals(Arrays.asList("ten swiat to world", "[Gpark] You didnt set checkpoint"), alice.messages);
        assertEquals(SPAWN, alice.where());
    }

    @Test
    public void fallNearRespawnBlockSendsBackToSpawn() {
        setSpawn();
        at(10, 10, 0, 0);
        // Block id 10 sits two below the walking height at 11, 11; the moves put alice over
        // columns 10, 10 and 10, 11, both next to it.
        server.world("world").setBlock(11, 62, 11, 10);
        alice.move(10.5, 64, 10.5);
        alice.move(10.5, 64, 11.5);
        alice.grant("tt.failfall");
        alice.setHealth(5);
        alice.setFireTicks(100);
        alice.move(10.5, 64, 10.5);
        // Without tt.failfall only a refusal comes; after the grant the next move sends alice to
        // SPAWN, with health set to 20 and fire ticks to 0.
        assertEquals(Arrays.asList("You don't have permissions to back tt.failfall",
                "[Gpark] You failed parkour, back to respawn"), alice.messages);
        assertEquals(SPAWN, alice.where());
        assertEquals(20, alice.health, 0);
        assertEquals(0, alice.fireTicks);
        alice.messages.clear();
        server.world("world").setBlock(-2, 62, 0, 10);
        at(-0.5, 0.5, 0, 0);
        // Negative coordinates: floor(-0.5) is -1, so alice stands over -1, 1 and the block at -2,
        // 0 is one step off in both x and z.
        alice.move(-0.5, 64, 1.5);
        assertEquals(Arrays.asList("[Gpark] You failed parkour, back to respawn"), alice.messages);
    }

    @Test
    public void signsAreCheckedWhenWritten() {
        alice.writeSign(7, 64, 7, new String[] {"[gpark]", "a", "", ""});
        // Without tt.createsign the sign is left with an empty first line.
        assertEquals("", ((Sign) server.world("world").getBlockAt(7, 64, 7).getState()).getLine(0));
        alice.grant("tt.createsign");
        alice.writeSign(7, 64, 7, new String[] {"[gpark]", "a", "", ""});
        alice.writeSign(8, 64, 8, new String[] {"[gpark]", "", "end", ""});
        // A sign with neither a parkour name nor end is refused.
        alice.writeSign(9, 64, 9, new String[] {"[gpark]", "", "", ""});
        assertEquals(Arrays.asList("You don't have permissions tt.createsign to do it",
                "[Gpark] You have created sign for parkour a", "[Gpark] You have created end of this parkour!",
                "[Gpark] This sign is incorrect for parkour"), alice.messages);
    }

    @Test
    public void startSignTeleportsToParkour() {
        setSigns();
        alice.click(false, server.world("world").getBlockAt(7, 64, 7));
        assertEquals("world 5.0 64.0 5.0 yaw 45.0 pitch 20.0", alice.where());
        alice.writeSign(9, 64, 9, new String[] {"[gpark]", "b", "", ""});
        alice.messages.clear();
        // Sign b names a parkour never set with setpark, so the arena message comes first.
        alice.click(false, server.world("world").getBlockAt(9, 64, 9));
        assertEquals(Arrays.asList("[Gpark] Arena doesn't exist!", "ten swiat to world"), alice.messages);
    }

    @Test
    public void endSignCountsTimeFromStart() throws Exception {
        setSigns();
        // An end sign before any start only says the time was not counted and leaves alice at 30
        // 64 30.
        alice.click(false, server.world("world").getBlockAt(8, 64, 8));
        assertEquals("world 30.0 64.0 30.0 yaw 0.0 pitch 0.0", alice.where());
        alice.click(false, server.world("world").getBlockAt(7, 64, 7));
        // Waiting 1.1 s makes the run read as 1 sec.
        Thread.sleep(1100);
        alice.click(false, server.world("world").getBlockAt(8, 64, 8));
        assertEquals(Arrays.asList("[Gpark] Your time was not count", "ten swiat to world", "ten swiat to world",
                "[Gpark] You have ended parkour in 1 sec.", "ten swiat to world"), alice.messages);
        assertEquals(SPAWN, alice.where());
    }

    @Test
    public void leftClickOnSignIsCancelledWithoutCreateSign() {
        StandInPlayer bob = server.join("bob");
        bob.grant("tt.createsign");
        bob.writeSign(7, 64, 7, new String[] {"[gpark]", "a", "", ""});
        // click returns whether the event ended cancelled: true for alice, who lacks
        // tt.createsign, false for bob, who has it.
        assertTrue(alice.click(true, server.world("world").getBlockAt(7, 64, 7)));
        assertFalse(bob.click(true, server.world("world").getBlockAt(7, 64, 7)));
    }
}
