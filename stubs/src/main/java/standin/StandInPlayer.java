// Stand-in for a player on the server: where they stand, what they hold, the permissions granted to them,
// and what they are told and where they are teleported, both printed.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class StandInPlayer implements Player {
    public final List<String> messages = new ArrayList<String>();
    public double health = 20;
    public int fireTicks;
    public int noDamageTicks;
    private final StandInServer server;
    private final String name;
    private final Set<String> permissions = new HashSet<String>();
    private Location location;
    private ItemStack itemInHand = new ItemStack(0);
    private int teleports;

    StandInPlayer(StandInServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
    }

    /** Keeps and prints a message as it is read, without colour codes. */
    static void tell(List<String> messages, String who, String message) {
        messages.add(message.replaceAll("\u00A7.", ""));
        System.out.println(who + " <- " + messages.get(messages.size() - 1));
    }

    public void grant(String permission) {
        permissions.add(permission);
    }

    public void hold(int id) {
        itemInHand = new ItemStack(id);
    }

    /** Walks to x y z in this world, unless a plug-in cancels the move or teleports the player during it. */
    public void move(double x, double y, double z) {
        Location to = new Location(location.getWorld(), x, y, z, location.getYaw(), location.getPitch());
        int before = teleports;
        if (!server.fire(new PlayerMoveEvent(this, getLocation(), to)) && teleports == before) {
            location = to;
        }
    }

    /** Clicks the block, or the air when the block is null; tells whether the click ends cancelled. */
    public boolean click(boolean left, Block block) {
        Action action = block == null ? (left ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR)
                : (left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK);
        return server.fire(new PlayerInteractEvent(this, action, block));
    }

    /** Writes a sign at x y z in this world; the lines stay unless a plug-in cancels the change. */
    public void writeSign(int x, int y, int z, String[] text) {
        StandInWorld world = (StandInWorld) getWorld();
        int id = world.getBlockAt(x, y, z).getTypeId();
        if (id != 63 && id != 68) {
            world.setBlock(x, y, z, 63);
        }
        if (!server.fire(new SignChangeEvent(this, text))) {
            world.lines.put(x + " " + y + " " + z, text);
        }
    }

    public void sendMessage(String message) {
        tell(messages, name, message);
    }

    public String getName() {
        return name;
    }

    /**
     * Only granted names count, while Bukkit also applies op status and permission defaults.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    /**
     * Fires no PlayerTeleportEvent and always succeeds, unlike Bukkit, where a listener can cancel
     * the teleport.
     */
    public boolean teleport(Location to) {
        location = to.clone();
        teleports++;
        System.out.println(name + " teleported to " + where());
        return true;
    }

    /** The world, x, y, z, yaw and pitch where the player stands. */
    public String where() {
        return location.getWorld().getName() + " " + location.getX() + " " + location.getY() + " " + location.getZ()
                + " yaw " + location.getYaw() + " pitch " + location.getPitch();
    }

    public Player getPlayer() {
        return this;
    }

    public void setNoDamageTicks(int ticks) {
        noDamageTicks = ticks;
    }

    /**
     * Takes any value, unlike Bukkit, which throws outside zero to the maximum health.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }
}
