/*
 * Checks a plugin that dispatches a configured list of commands on a repeating schedule. One test
 * runs with no config file present; the other writes a config with an unknown command and a period
 * of 10 before the server starts.
 */
package me.grzegorz2047;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInPlayer;
import standin.StandInServer;

public class GlownaTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listedCommandsRunAtOnceThenEveryPeriod() throws Exception {
        StandInServer server = new StandInServer(folder.getRoot());
        StandInPlayer alice = server.join("alice");
        server.load(getClass().getClassLoader());
        assertEquals(Collections.emptyList(), alice.messages);
        // Nothing comes at load and one message comes within 2400 ticks; the second run lands
        // exactly on tick 2401.
        server.tick(2400);
        assertEquals(Arrays.asList("[Server] Hello from TimedCommands"), alice.messages);
        server.tick(1);
        assertEquals(2, alice.messages.size());
    }

    @Test
    public void shortPeriodBecomesThirtySecondsAndUnknownCommandsDoNotStopTheList() throws Exception {
        File config = new File(folder.getRoot(), "plugins/TimedCommands/config.yml");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "ListaKomend:\n- nieznana\n- say x\nczestotliwosc: 10\n".getBytes(StandardCharsets.UTF_8));
        StandInServer server = new StandInServer(folder.getRoot());
        StandInPlayer alice = server.join("alice");
        server.load(getClass().getClassLoader());
        // The period of 10 is expected to act as 30 s, 600 ticks at 20 per second; the unknown
        // command only gets the console reply, and the say after it still runs.
        server.tick(600);
        assertEquals(Arrays.asList("[Server] x"), alice.messages);
        assertEquals(Arrays.asList("Unknown command"), server.messages);
        server.tick(1);
        assertEquals(Arrays.asList("[Server] x", "[Server] x"), alice.messages);
        // The raised period is not written back; the file still says 10.
        assertTrue(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).contains("czestotliwosc: 10"));
    }
}
