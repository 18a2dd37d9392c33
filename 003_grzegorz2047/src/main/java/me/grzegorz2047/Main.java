/*
 * Runs a parkour plugin on a Bukkit server: admins save a shared spawn and named parkour starts
 * from where they stand, and players start a course by right-clicking a sign whose first line is
 * [gpark]. Each position is stored as six config keys under one prefix (world, X, Y, Z, pitch as
 * P, yaw as A), and readers rebuild a Location from the same keys. The time1 and time2 maps hold
 * start and finish timestamps per player name. A start sign stamps time1, an end sign stamps time2
 * and prints the gap, and checkpoints or lava zero both.
 */
package me.grzegorz2047;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	
	/**
	 * Message text for a checkpoint save; onEnable replaces it with the config value "saved" when
	 * one exists.
	 */
	String saved = "Pos saved";
	public String loaded = "Pos loaded";
	/**
	 * When false, checkpoint save and load happen silently.
	 */
	boolean notify = true;
	int czas = 0;
	protected int time;
	public long millidif;
	/**
	 * A single field shared by all players: each start-sign click overwrites it, so the name
	 * printed at the finish is the last arena any player clicked.
	 */
	String arena;
	
	/**
	 * Start time in milliseconds per player name, or zero after a checkpoint or lava reset.
	 */
	Map<String, Long> time1 = new HashMap<String, Long>();
	/**
	 * Finish time in milliseconds per player name, stamped by the end sign.
	 */
	Map<String, Long> time2 = new HashMap<String, Long>();
	Map<String, Long> score = new HashMap<String, Long>();

	
	public void onEnable()
	{
      getServer().getPluginManager().registerEvents(this, this);
      // Config values are read only after the default file is in place, with the field values as
      // fallbacks. The Boolean cast throws ClassCastException if "notify" holds a non-boolean
      // value.
      saveDefaultConfig();
      String temp1 = (String) getConfig().get("saved", saved);
      String temp2 = (String) getConfig().get("loaded", loaded);
      boolean temp3 = (Boolean) getConfig().get("notify", notify);
      saveConfig();
      saved = temp1;
      loaded = temp2;
      notify = temp3;
      System.out.println(getName() + " Dziala(Workin')");
	}
	
    /**
     * A return of false makes Bukkit show the command's usage text. That happens for console
     * senders and for labels other than gpark.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
    	if (!(sender instanceof Player)){
    		return false;
    	}
    	Player player = (Player) sender;
    	Main plugin = this;
    	if(commandLabel.equalsIgnoreCase("gpark")){
    			if (args.length == 1 && args[0].equalsIgnoreCase("setspawn") && (player.hasPermission("gpark.setspawn"))){
    			// The key prefix "spawn." + "." must match exactly in onPlayerMove and onClick,
    			// which test and read the same six keys.
    			plugin.getConfig().set("spawn." + ".W", player.getWorld().getName());
    			plugin.getConfig().set("spawn." + ".X", player.getLocation().getX());
    			plugin.getConfig().set("spawn." + ".Y", player.getLocation().getY());
    			plugin.getConfig().set("spawn." + ".Z", player.getLocation().getZ());
    			plugin.getConfig().set("spawn." + ".P", player.getLocation().getPitch());
    			plugin.getConfig().set("spawn." + ".A", player.getLocation().getYaw());
    			player.sendMessage("Spawn for parkours is set");
   				plugin.saveConfig();
    			return true;
    			}
    			else if(args.length == 2 && args[0].equalsIgnoreCase("setpark") && (player.hasPermission("gpark.setpark"))){
        		// Each parkour is keyed by its name from args[1], so setting an existing name
        		// overwrites its start position.
        		plugin.getConfig().set("parkour." + args[1] + ".W", player.getWorld().getName());
        		plugin.getConfig().set("parkour." + args[1] + ".X", player.getLocation().getX());
        		plugin.getConfig().set("parkour." + args[1] + ".Y", player.getLocation().getY());
        		plugin.getConfig().set("parkour." + args[1] + ".Z", player.getLocation().getZ());
        		plugin.getConfig().set("parkour." + args[1] + ".P", player.getLocation().getPitch());
        		plugin.getConfig().set("parkour." + args[1] + ".A", player.getLocation().getYaw());	
        		player.sendMessage(ChatColor.GREEN + "parkour " + ChatColor.RED + args[1] + ChatColor.GREEN + " is set");
           		plugin.saveConfig();
        		return true;  
    			}
    			// Unknown subcommands, wrong argument counts and missing permissions all return
    			// true, so the player gets no message and no usage text.
    			return true;
    		}
        return false;
    }
    
    @EventHandler
    public void onPlayerInteractBlock(PlayerInteractEvent evt){
        if (evt.getPlayer().getItemInHand().getTypeId( ) == Material.BLAZE_POWDER.getId() && evt.getPlayer().hasPermission("tt.checkpoint")){
            Player player = evt.getPlayer();
            Main plugin = this;
            plugin.getConfig().set("Players." + player.getName() + ".W", player.getWorld().getName());
            plugin.getConfig().set("Players." + player.getName() + ".X", player.getLocation().getX());
            plugin.getConfig().set("Players." + player.getName() + ".Y", player.getLocation().getY());
            plugin.getConfig().set("Players." + player.getName() + ".Z", player.getLocation().getZ());
            plugin.getConfig().set("Players." + player.getName() + ".P", player.getLocation().getPitch());
            plugin.getConfig().set("Players." + player.getName() + ".A", player.getLocation().getYaw());	
            // Zeroing both times voids any running timer, because the end sign prints a time only
            // when time1 is non-zero.
            time1.put(player.getPlayer().getName(), (long) 0);
            time2.put(player.getPlayer().getName(), (long) 0);
            plugin.saveConfig();
            if (notify){
                evt.getPlayer().sendMessage(ChatColor.YELLOW + "@ " + saved);
            }
     }
        if (evt.getPlayer().getItemInHand().getTypeId( ) == Material.BLAZE_ROD.getId() && evt.getPlayer().hasPermission("tt.checkpoint")){
            Player player = evt.getPlayer();
            // Only the world key is checked. The coordinate reads fall back to 0 if those keys are
            // absent.
            if(getConfig().contains("Players." + player.getName() + ".W")){
                String worldName = getConfig().getString("Players." + player.getName() + ".W");
                double x = getConfig().getDouble("Players." + player.getName() + ".X");
                double y = getConfig().getDouble("Players." + player.getName() + ".Y");
                double z = getConfig().getDouble("Players." + player.getName() + ".Z");
                float P = (float) getConfig().getDouble("Players." + player.getName() + ".P");
                float A = (float) getConfig().getDouble("Players." + player.getName() + ".A");
                // The Location constructor takes yaw before pitch, hence A before P.
                Location tpto = new Location(Bukkit.getWorld(worldName), x, y, z, A, P);
                player.teleport(tpto);
                time1.put(player.getPlayer().getName(), (long) 0);
                time2.put(player.getPlayer().getName(), (long) 0);
                if (notify){
                evt.getPlayer().sendMessage(ChatColor.RED + "@ " + loaded);
               }
            }
            else{
            evt.getPlayer().sendMessage(ChatColor.RED +"@ "+ "You didnt set checkpoint");
            }
     }
    }
    
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event){
    	// Moves within the same block are skipped to avoid scanning on every small turn or step.
    	if (event.isCancelled())
            return;
        if (event.getFrom().getBlockX() == event.getTo().getBlockX())
            if (event.getFrom().getBlockY() == event.getTo().getBlockY())
                if (event.getFrom().getBlockZ() == event.getTo().getBlockZ())
                    return;
    	Player player = event.getPlayer();
    	Location playerLoc = player.getLocation();
    	World world = playerLoc.getWorld();
    	// Lava (ids 10 and 11) within one block of the player sends them back to spawn
    	for (int x = playerLoc.getBlockX() - 1; x <= playerLoc.getBlockX() + 1; x++) {
    	    for (int y = playerLoc.getBlockY() - 1; y <= playerLoc.getBlockY() + 1; y++) {
    	        for (int z = playerLoc.getBlockZ() - 1; z <= playerLoc.getBlockZ() + 1; z++) {
    	        	// The first lava block found in the scan triggers the teleport or message and ends it.
    	        	if(world.getBlockAt(x, y, z).getTypeId() == Material.LAVA.getId() || world.getBlockAt(x, y, z).getTypeId() == Material.STATIONARY_LAVA.getId()){
    	        	if(getConfig().contains("spawn." + ".W")){	
    	        	String worldName = getConfig().getString("spawn." + ".W");
    	        	double x1 = getConfig().getDouble("spawn." + ".X");
    	        	double y1 = getConfig().getDouble("spawn." + ".Y");
    	        	double z1 = getConfig().getDouble("spawn." + ".Z");
    	        	float P = (float) getConfig().getDouble("spawn." + ".P");
    	        	float A = (float) getConfig().getDouble("spawn." + ".A");
    	        	Location tpto = new Location(Bukkit.getWorld(worldName), x1, y1, z1, A, P);
    	           	// Twenty ticks of damage immunity (one second at the normal 20 ticks per
    	           	// second) covers the fire the player may still carry after leaving the lava.
    	           	player.setNoDamageTicks(20);
    	        	player.teleport(tpto);
    	        	time1.put(event.getPlayer().getName(), (long) 0);
    	        	time2.put(event.getPlayer().getName(), (long) 0);
    	        	player.sendMessage(ChatColor.RED + "You failed parkour, back to respawn");
    	        	}
    	        	else{
    	        	player.sendMessage(ChatColor.RED + "Admin didnt set respawn, say it to him,you'll die :D");	
    	        	}
    	        	return;
    	        	}
    	        }
    	    }
    	}
    }
    
	@EventHandler
	public void onClick(PlayerInteractEvent event){
	    // Only right clicks on blocks are handled, so getClickedBlock is non-null here.
	    if(event.getAction() == Action.RIGHT_CLICK_BLOCK)
	    {
	        Block block = event.getClickedBlock();
	        if(block.getState() instanceof Sign)
	        {
       	        BlockState stateBlock = block.getState();
       	        Sign sign = (Sign) stateBlock;
	            if(sign.getLine(0).equalsIgnoreCase("[gpark]"))
	            {
		    		// The second sign line names the parkour, matched against the keys written by
		    		// /gpark setpark.
		    		arena = sign.getLine(1);
		    		if(getConfig().contains("parkour."+ arena + ".W")){
		    		event.getPlayer().sendMessage(arena);
		    		String worldName = getConfig().getString("parkour."+arena+".W");
		    	    double x = getConfig().getDouble("parkour."+arena+".X");
		    	    double y = getConfig().getDouble("parkour."+arena+".Y");
		    	    double z = getConfig().getDouble("parkour."+arena+".Z");
		    	    float P = (float) getConfig().getDouble("parkour." + arena+".P");
		    	    float A = (float) getConfig().getDouble("parkour."+ arena+".A");
		    	    Location tpto = new Location(Bukkit.getWorld(worldName), x, y, z, A, P);
		    	    event.getPlayer().teleport(tpto);
		    	    // The timer starts at the click, before the player has moved. Clicking the
		    	    // start sign again restarts it.
		    	    time1.put(event.getPlayer().getName(), GetMillis());
		    		}
	            }
	            // Checked independently of the start branch, so a sign that names a parkour and
	            // also has end on line three teleports to the start and then on to spawn.
	            if(sign.getLine(0).equalsIgnoreCase("[gpark]") && sign.getLine(2).equalsIgnoreCase("end")){
	    			time2.put(event.getPlayer().getName(), GetMillis());
	    			// A start time of zero, left by a checkpoint or lava, or no start entry at all means
	    			// no time is shown.
	    			if(time1.containsKey(event.getPlayer().getName()) && time1.get(event.getPlayer().getName()) != 0 && time2.containsKey(event.getPlayer().getName())){
	    				millidif = time2.get(event.getPlayer().getName())-time1.get(event.getPlayer().getName());
	    				// Integer division truncates: a gap of 65 432 ms gives 65 seconds.
	    				long secdif = millidif/1000;
	    				event.getPlayer().sendMessage("Your time on parkour " + ChatColor.GREEN + arena + ChatColor.WHITE + "is " + ChatColor.GOLD + secdif+ChatColor.WHITE+" seconds");
	    			}
	    			// The finish teleport goes to spawn only once it has been set.
	    			if(getConfig().contains("spawn." + ".W")){
	    			String worldName = getConfig().getString("spawn." + ".W");
	        	    double x = getConfig().getDouble("spawn." + ".X");
	        	    double y = getConfig().getDouble("spawn." + ".Y");
	        	    double z = getConfig().getDouble("spawn." + ".Z");
	        	    float P = (float) getConfig().getDouble("spawn." + ".P");
	        	    float A = (float) getConfig().getDouble("spawn." + ".A");
	        	    Location tpto = new Location(Bukkit.getWorld(worldName), x, y, z, A, P);
	        	    event.getPlayer().teleport(tpto);
	    			}
	            }
	        }
	    }
	}
 
    /**
     * Wall-clock milliseconds, so the measured time shifts if the system clock changes during a
     * run.
     */
    public long GetMillis() {
    	  return System.currentTimeMillis();
    	}
    
   @EventHandler
   public void onSignChange(SignChangeEvent event){
	 // This only messages the player. The sign is kept either way, and players without
	 // tt.createsign get no feedback.
	 if(event.getLine(0).equalsIgnoreCase("[gpark]") && event.getPlayer().hasPermission("tt.createsign")){
		// A named parkour takes priority, so a sign with both a name and end on line three reports
		// only as a start sign.
		if(!event.getLine(1).isEmpty()){
     		event.getPlayer().sendMessage(ChatColor.GREEN + "You created sign for parkour " + ChatColor.GOLD + event.getLine(1));
		}
		else if(event.getLine(2).equalsIgnoreCase("end")){
     		event.getPlayer().sendMessage(ChatColor.GREEN + "You have created end of this parkour!");
		}
		else{
			event.getPlayer().sendMessage(ChatColor.RED + "This sign is incorrect for parkour");
		}
	 }
   }
    
}
