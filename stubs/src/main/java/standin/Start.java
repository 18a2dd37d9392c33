// The start of the stand-in server: loads the plug-in jars named on the command line, with one player, alice,
// in the world "world" at 0 64 0, then reads from standard input one thing a line that alice or the console does.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.Location;

public class Start {
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        // Here alice joins before the plug-ins load, unlike a real server, where players join
        // after the plug-ins are enabled; no join event is fired.
        StandInPlayer alice = server.join("alice");
        for (String jar : args) {
            server.load(new File(jar));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                run(server, alice, line.trim());
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    private static void run(StandInServer server, StandInPlayer alice, String line) throws InterruptedException {
        String[] w = line.split(" ");
        StandInWorld world = (StandInWorld) alice.getWorld();
        if (line.startsWith("/")) {
            server.dispatchCommand(alice, line.substring(1));
        } else if (w[0].equals("console")) {
            server.dispatchCommand(server, line.substring(8));
        } else if (w[0].equals("perm")) {
            alice.grant(w[1]);
        } else if (w[0].equals("hold")) {
            alice.hold(Integer.parseInt(w[1]));
        } else if (w[0].equals("tp")) {
            float yaw = w.length > 6 ? Float.parseFloat(w[5]) : 0;
            float pitch = w.length > 6 ? Float.parseFloat(w[6]) : 0;
            alice.teleport(new Location(server.world(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                    Double.parseDouble(w[4]), yaw, pitch));
        } else if (w[0].equals("move")) {
            alice.move(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
        } else if (w[0].equals("block")) {
            world.setBlock(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
        } else if (w[0].equals("sign")) {
            String[] text = Arrays.copyOf((line.split(" ", 5)[4] + "|||").split("\\|", -1), 4);
            alice.writeSign(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), text);
        } else if (w[0].equals("click")) {
            alice.click(w[1].equals("left"), w.length > 4
                    ? world.getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])) : null);
        } else if (w[0].equals("tick")) {
            for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                server.tick(1);
                Thread.sleep(50);
            }
        } else if (!line.isEmpty()) {
            System.out.println("? " + line);
        }
    }
}
