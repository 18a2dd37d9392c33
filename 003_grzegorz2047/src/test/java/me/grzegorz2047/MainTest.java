/*
 * Exercises a parkour plugin with its config in plugins/Gpark, on a fresh server per test.
 * setSpawn needs gpark.setspawn, and saveCheckpoint saves at 5 64 5 with item 377 and leaves alice
 * at 30 64 30 without clearing messages. Tests cover the gpark command, checkpoint save and load,
 * being sent to spawn near lava, sign checks on writing, and a run timed from start sign to end
 * sign.
 */
package me.grzegorz2047;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Location;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInPlayer;
import standin.StandInServer;

public class MainTest {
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
        alice.grant("gpark.setspawn");
        at(1.5, 2.5, 90, 10);
        server.dispatchCommand(alice, "gpark setspawn");
        alice.messages.clear();
    }

    /**
     * Keeps the save message in alice's list, which the saved-text, load and timing tests assert
     * on.
     */
    private void saveCheckpoint() {
        alice.grant("tt.checkpoint");
        at(5, 5, 45, 20);
        alice.hold(377);
        alice.click(false, null);
        at(30, 30, 0, 0);
    }

    @Test
    public void enableReadsSavedTextFromConfig() throws Exception {
        File config = new File(folder.getRoot(), "plugins/Gpark/config.yml");
        String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        Files.write(config.toPath(), text.replace("Pos saved", "Zapisano").getBytes(StandardCharsets.UTF_8));
        enable();
        saveCheckpoint();
        assertEquals(Arrays.asList("@ Zapisano"), alice.messages);
    }

    @Test
    public void setSpawnWithoutPermissionDoesNothing() {
        server.dispatchCommand(alice, "gpark setspawn");
        // Without gpark.setspawn the command is silent rather than refused with a message.
        assertEquals(Collections.emptyList(), alice.messages);
        alice.grant("gpark.setspawn");
        server.dispatchCommand(alice, "gpark setspawn");
        assertEquals(Arrays.asList("Spawn for parkours is set"), alice.messages);
    }

    @Test
    public void setParkStoresParkourAndConsoleGetsUsage() {
        alice.grant("gpark.setpark");
        server.dispatchCommand(alice, "gpark setpark a");
        server.dispatchCommand(server, "gpark setpark a");
        // Only the console gets the usage line; alice just gets the confirmation.
        assertEquals(Arrays.asList("parkour a is set"), alice.messages);
        assertEquals(Arrays.asList("/gpark setspawn | setpark <name>"), server.messages);
    }

    @Test
    public void checkpointSaveAndLoadFacingAsSaved() {
        saveCheckpoint();
        alice.hold(369);
        alice.click(false, null);
        assertEquals(Arrays.asList("@ Pos saved", "@ Pos loaded"), alice.messages);
        assertEquals("world 5.0 64.0 5.0 yaw 45.0 pitch 20.0", alice.where());
    }

    @Test
    public void checkpointLoadWithoutCheckpoint() {
        alice.grant("tt.checkpoint");
        alice.hold(369);
        alice.click(false, null);
        assertEquals(Arrays.asList("@ You didnt set checkpoint"), alice.messages);
        // Nothing is saved, so alice stays at 0 64 0, where joining put her.
        assertEquals("world 0.0 64.0 0.0 yaw 0.0 pitch 0.0", alice.where());
    }

    @Test
    public void lavaSendsBackToSpawnOnceItIsSet() {
        // Block id 11 sits one below walking height; floor(11.5) = 11 puts alice over 10, 11, one
        // step from it in x.
        server.world("world").setBlock(11, 63, 11, 11);
        at(10.5, 10.5, 0, 0);
        alice.move(10.5, 64, 11.5);
        // Before any spawn is set the lava only brings a warning.
        assertEquals(Arrays.asList("Admin didnt set respawn, say it to him,you'll die :D"), alice.messages);
        setSpawn();
        at(10.5, 11.5, 0, 0);
        // Moving onto column 10, 10, diagonal to the lava, still counts and sends alice to SPAWN.
        alice.move(10.5, 64, 10.5);
        assertEquals(Arrays.asList("You failed parkour, back to respawn"), alice.messages);
        assertEquals(SPAWN, alice.where());
        alice.messages.clear();
        // Block id 10 counts too, and with floor(-0.5) = -1 alice over -1, 1 sits diagonal to -2,
        // 0.
        server.world("world").setBlock(-2, 63, 0, 10);
        at(-0.5, 0.5, 0, 0);
        alice.move(-0.5, 64, 1.5);
        assertEquals(Arrays.asList("You failed parkour, back to respawn"), alice.messages);
    }

    @Test
    public void signsAreCheckedWhenWritten() {
        alice.grant("tt.createsign");
        alice.writeSign(7, 64, 7, new String[] {"[gpark]", "a", "", ""});
        alice.writeSign(8, 64, 8, new String[] {"[gpark]", "", "end", ""});
        alice.writeSign(9, 64, 9, new String[] {"[gpark]", "", "", ""});
        // Each write with tt.createsign gets a reply; the third has neither a parkour name nor end
        // and is refused.
        assertEquals(Arrays.asList("You created sign for parkour a", "You have created end of this parkour!",
                "This sign is incorrect for parkour"), alice.messages);
    }

    @Test
    public void startAndEndSignsTimeTheParkour() throws Exception {
        setSpawn();
        alice.grant("gpark.setpark");
        at(5, 5, 45, 20);
        server.dispatchCommand(alice, "gpark setpark a");
        alice.writeSign(7, 64, 7, new String[] {"[gpark]", "a", "", ""});
        alice.writeSign(8, 64, 8, new String[] {"[gpark]", "", "end", ""});
        at(30, 30, 0, 0);
        alice.messages.clear();
        alice.click(false, server.world("world").getBlockAt(7, 64, 7));
        assertEquals("world 5.0 64.0 5.0 yaw 45.0 pitch 20.0", alice.where());
        Thread.sleep(1100);
        alice.click(false, server.world("world").getBlockAt(8, 64, 8));
        // The start click says the parkour name a; waiting 1.1 s makes the time read as 1 seconds,
        // and the run ends at SPAWN.
        assertEquals(Arrays.asList("a", "Your time on parkour is 1 seconds"), alice.messages);
        assertEquals(SPAWN, alice.where());
        alice.messages.clear();
        alice.click(false, server.world("world").getBlockAt(7, 64, 7));
        // With a checkpoint saved mid-run and an empty hand at the end sign, only a and the save
        // message appear, yet alice still goes to SPAWN.
        saveCheckpoint();
        alice.hold(0);
        alice.click(false, server.world("world").getBlockAt(8, 64, 8));
        assertEquals(Arrays.asList("a", "@ Pos saved"), alice.messages);
        assertEquals(SPAWN, alice.where());
    }
}
