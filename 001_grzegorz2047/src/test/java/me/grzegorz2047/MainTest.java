/*
 * Drives a timer and position-saving plugin through commands, clicks and ticks, then checks
 * alice's messages and place. Before every test a server is built in a fresh temporary folder,
 * alice joins and the plugin loads. changeConfig edits the plugin's config text and rebuilds
 * everything so that enable reads the edited text. saveAndLeave leaves a position saved at 1.5 64
 * 2.5 facing 90/10, with alice moved elsewhere and her message list empty.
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
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private StandInPlayer alice;
    private Main plugin;

    /**
     * Runs before each test and again from changeConfig; it replaces server, alice and plugin, so
     * anything held from the old server is stale afterwards.
     */
    @Before
    public void enable() throws Exception {
        server = new StandInServer(folder.getRoot());
        alice = server.join("alice");
        plugin = (Main) server.load(getClass().getClassLoader());
    }

    private void changeConfig(String from, String to) throws Exception {
        // The plugin writes this file during enable, so it exists when changeConfig runs; from
        // must match its text exactly or the replace leaves the file as it was.
        File config = new File(folder.getRoot(), "plugins/Timer/config.yml");
        String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        Files.write(config.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        enable();
    }

    private void saveAndLeave() {
        alice.grant("tt.save");
        alice.teleport(new Location(server.world("world"), 1.5, 64, 2.5, 90, 10));
        alice.hold(377);
        alice.click(false, null);
        alice.teleport(new Location(server.world("world"), 30, 70, 30, 0, 0));
        alice.messages.clear();
    }

    @Test
    public void enableShowsTheSavedTextFromConfig() throws Exception {
        changeConfig("saved: Pos saved", "saved: Zapisano");
        saveAndLeave();
        alice.click(false, null);
        assertEquals(Arrays.asList("@ Zapisano"), alice.messages);
    }

    @Test
    public void startTimerCountsEveryTwentyTicks() {
        alice.grant("tt.starttimer");
        server.dispatchCommand(alice, "starttimer");
        server.tick(19);
        assertEquals(Collections.emptyList(), alice.messages);
        // Nineteen ticks gave nothing and forty in total give two messages: one message each 20
        // ticks, counted from 0.
        server.tick(21);
        assertEquals(Arrays.asList("Ten msg jest od: 0", "Ten msg jest od: 1"), alice.messages);
    }

    @Test
    public void startTimerStopsOnceItHasCountedToFifteen() {
        alice.grant("tt.starttimer");
        server.dispatchCommand(alice, "starttimer");
        server.tick(20 * 20);
        // 400 ticks would allow 20 messages, but only 16 come: counts 0 to 14 with od, then a
        // final do: 15, and no more.
        assertEquals(16, alice.messages.size());
        assertEquals(Arrays.asList("Ten msg jest od: 14", "Ten msg jest do: 15"), alice.messages.subList(14, 16));
    }

    @Test
    public void startTimerWithoutPermissionOrFromConsoleShowsUsage() {
        server.dispatchCommand(alice, "starttimer");
        server.dispatchCommand(server, "starttimer");
        // Without tt.starttimer alice gets error before the usage line; the console gets the usage
        // line alone.
        assertEquals(Arrays.asList("error", "/starttimer"), alice.messages);
        assertEquals(Arrays.asList("/starttimer"), server.messages);
    }

    @Test
    public void blazePowderSavesPosition() {
        alice.grant("tt.save");
        alice.hold(377);
        alice.click(true, null);
        assertEquals(Arrays.asList("@ Pos saved"), alice.messages);
        assertEquals("world", plugin.getConfig().getString("Players.alice.W"));
    }

    @Test
    public void blazeRodLoadsPositionFacingAsSaved() {
        saveAndLeave();
        alice.grant("tt.load");
        alice.hold(369);
        alice.click(false, null);
        assertEquals(Arrays.asList("@ Pos loaded"), alice.messages);
        assertEquals("world 1.5 64.0 2.5 yaw 90.0 pitch 10.0", alice.where());
    }

    @Test
    public void loadWithoutCheckpointStaysPut() {
        alice.grant("tt.load");
        alice.hold(369);
        alice.click(false, null);
        assertEquals(Arrays.asList("@ You didnt set checkpoint"), alice.messages);
        assertEquals("world 0.0 64.0 0.0 yaw 0.0 pitch 0.0", alice.where());
    }

    @Test
    public void notifyOffSaysNothingOnSaveOrLoad() throws Exception {
        changeConfig("notify: true", "notify: false");
        saveAndLeave();
        alice.grant("tt.load");
        alice.hold(369);
        alice.click(false, null);
        // saveAndLeave already cleared the save message, so the empty list shows the load message
        // is suppressed while the teleport still happens.
        assertEquals(Collections.emptyList(), alice.messages);
        assertEquals("world 1.5 64.0 2.5 yaw 90.0 pitch 10.0", alice.where());
    }
}
