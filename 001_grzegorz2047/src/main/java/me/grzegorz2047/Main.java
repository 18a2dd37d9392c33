/*
 * A Bukkit plugin that saves a player's world, coordinates, pitch and yaw under "Players.<name>"
 * in its config when they interact while holding blaze powder, and teleports them back when they
 * interact holding a blaze rod. At enable, the two chat messages and the notify flag are read from
 * the config, with the field values as defaults. A starttimer command runs a counting message
 * timer for the sender.
 */
package me.grzegorz2047;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Main extends JavaPlugin implements Listener {

/**
 * Default texts and flag, replaced in onEnable by the config values.
 */
String saved = "Pos saved";

public String loaded = "Pos loaded";
boolean notify = true;

public void onEnable()
{
	getServer().getPluginManager().registerEvents(this, this);
    saveDefaultConfig();
    // get returns the stored value or the given default; the casts assume the config holds a
    // string or boolean there.
    String temp1 = (String) getConfig().get("saved", saved);
    String temp2 = (String) getConfig().get("loaded", loaded);
    boolean temp3 = (boolean) getConfig().get("notify", notify);
    // Writes the config back after the values are read.
    saveConfig();
   
    saved = temp1;
    loaded = temp2;
    notify = temp3;
    
    System.out.println(getName() + " Dziala(Workin')");

}

public boolean onCommand(final CommandSender sender, Command cmd, String commandLabel, String[] args) {
    
	// Only players can use this command.
    if(!(sender instanceof org.bukkit.entity.Player))
    {
    	return false;
    }
    
    Logger log = getLogger();
    
    // Parse out sender.
    Player player = (org.bukkit.entity.Player)sender;
    // Any other label or a missing permission goes to the else branch, which logs, tells the
    // player and returns false.
    if (commandLabel.equalsIgnoreCase("starttimer") && player.hasPermission("tt.starttimer")) {
    	// Runs off the main thread, first after 20 ticks and then every 20 ticks. Each timer
    	// started here has its own czas counter.
    	final BukkitTask[] task = new BukkitTask[1];
    	task[0] = getServer().getScheduler().runTaskTimerAsynchronously(this, new Runnable() {
            int czas = 0;
            public void run() 
            {
            // Post-increment: runs show 0 to 14; on the fifteenth run czas becomes 15, the task
            // cancels and sends 15.
            sender.sendMessage("Ten msg jest od: "+czas++);
            // The timer stops itself once it has counted to 15.
            if(czas>=15)
            {
            	task[0].cancel();
            	sender.sendMessage("Ten msg jest do: "+czas);
            }
            }
    	}, 20L, 20L);
        return true;
    } 
        else { log.info("Error"); 
    	player.sendMessage("error");
    }
    
    return false;

}	

@EventHandler
public void onPlayerInteractBlock(PlayerInteractEvent evt)
{
	// The save and load checks are independent tests on the held item.
	if (evt.getPlayer().getItemInHand().getTypeId() == Material.BLAZE_POWDER.getId() && evt.getPlayer().hasPermission("tt.save")) 
	{
		Player player = evt.getPlayer();
		Main plugin = this;
		 // P holds pitch and A holds yaw; values persist through saveConfig below.
		 plugin.getConfig().set("Players."+player.getName()+".W", player.getWorld().getName());
		 plugin.getConfig().set("Players."+player.getName()+".X", player.getLocation().getX());
		 plugin.getConfig().set("Players."+player.getName()+".Y", player.getLocation().getY());
		 plugin.getConfig().set("Players."+player.getName()+".Z", player.getLocation().getZ());
		 plugin.getConfig().set("Players."+player.getName()+".P", player.getLocation().getPitch());
		 plugin.getConfig().set("Players."+player.getName()+".A", player.getLocation().getYaw());
		 plugin.saveConfig();
		if (notify)
		{
			evt.getPlayer().sendMessage(ChatColor.YELLOW + "@ " + saved);
		}
	} 
	if (evt.getPlayer().getItemInHand().getTypeId() == Material.BLAZE_ROD.getId() && evt.getPlayer().hasPermission("tt.load")) 
	{
		Player player = evt.getPlayer();
		String w = getConfig().getString("Players."+player.getName()+".W");
		// No saved position for this player yet.
		if (w == null)
		{
			evt.getPlayer().sendMessage(ChatColor.RED + "@ " + "You didnt set checkpoint");
			return;
		}
        double x = getConfig().getDouble("Players."+player.getName()+".X");
        double y = getConfig().getDouble("Players."+player.getName()+".Y");
        double z = getConfig().getDouble("Players."+player.getName()+".Z");
        float p = (float)getConfig().getDouble("Players."+player.getName()+".P");
        float a = (float)getConfig().getDouble("Players."+player.getName()+".A");
        // Location takes yaw before pitch, hence a then p.
        Location tpto = new Location(Bukkit.getWorld(w), x, y, z, a, p);
        player.teleport(tpto);
		if (notify)
		{
			evt.getPlayer().sendMessage(ChatColor.RED + "@ " + loaded);
		}
	}
	
}

}
