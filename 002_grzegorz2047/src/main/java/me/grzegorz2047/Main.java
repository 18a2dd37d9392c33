/*
 * A parkour plugin for a Bukkit server. The /gpark command stores a shared spawn and named parkour
 * start points in the plugin config. Event handlers react to player clicks, movement and sign
 * edits. Every position is written as W, X, Y, Z, P and A subkeys and read back the same way.
 * Holding configurable items saves or loads a per-player checkpoint, and standing near a
 * configured block type sends the player to the shared spawn. Right-clicking a start sign
 * teleports the player and records a start time in time1, and an end sign records time2 and
 * reports the elapsed seconds, so the two time maps and millidif are state shared by every
 * handler.
 */
package me.grzegorz2047;

import java.io.IOException;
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
import org.mcstats.MetricsLite;

/**
* GPark
* Parkour with checkpoints
*/

public class Main extends JavaPlugin implements Listener {

    /**
     * Built-in defaults. onEnable replaces these with the config values for "saved", "loaded" and
     * "notify" when those keys exist.
     */
    String saved = "Pos saved";
    public String loaded = "Pos loaded";
    boolean notify = true;
    int czas = 0;

    protected int time;

    /**
     * The order matters here. saveDefaultConfig runs first, so the bundled config file is on disk
     * before any key is read. Listeners are registered on this same object, so the handlers below
     * share its fields and config.
     */
    public void onEnable(){
        saveDefaultConfig();
        try {
            MetricsLite metrics = new MetricsLite(this);
            metrics.start();
        } catch (IOException e) {
            // Metrics are optional
        }
        getServer().getPluginManager().registerEvents(this, this);

        // get(path, default) returns the field's built-in value only when the key is absent. The
        // casts then turn the stored objects into String and Boolean.
        String temp1 = (String) getConfig().get("saved", saved);
        String temp2 = (String) getConfig().get("loaded", loaded);
        boolean temp3 = (Boolean) getConfig().get("notify", notify);
        // Writes the current config back to disk before the fields are overwritten with the values
        // just read.
        saveConfig();
        saved = temp1;
        loaded = temp2;
        notify = temp3;
        System.out.println(getName() + " Dziala(Workin')");
    }
    
    /**
     * Non-player senders get false, which makes Bukkit show the command usage. Only the label
     * "gpark" is handled. commandLabel is the alias the sender typed, so any other alias falls
     * through to false.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd,
String commandLabel, String[] args) {
        if (!(sender instanceof Player)) {
            return false;
        }
     
        Player player = (Player) sender;
        Main plugin = this;
     
        // Setting spawn
        if (commandLabel.equalsIgnoreCase("gpark")) {
            // With exactly one argument, only "setspawn" is recognised. Any other word ends at the
            // final return true and shows no usage.
            if (args.length == 1) {
                if(args[0].equalsIgnoreCase("setspawn") && player.hasPermission("tt.setspawn")){
                  // This writes the same key strings that onPlayerInteractBlock, onPlayerMove and
                  // onClick read back, so a spelling change here must be made in all of them.
                  plugin.getConfig().set("spawn..W",
player.getWorld().getName());
                  plugin.getConfig().set("spawn..X",
player.getLocation().getX());
                  plugin.getConfig().set("spawn..Y",
player.getLocation().getY());
                  plugin.getConfig().set("spawn..Z",
player.getLocation().getZ());
                  plugin.getConfig().set("spawn..P",
player.getLocation().getPitch());
                  // Yaw is stored under A and pitch under P. The readers pass a before p because
                  // the Location constructor takes yaw before pitch.
                  plugin.getConfig().set("spawn..A",
player.getLocation().getYaw());
                  
                  String SetSpawnMsg = "Spawn for parkours is set";
                  SetSpawnMsg = getConfig().getString("SetSpawnMsg", SetSpawnMsg);
                        player.sendMessage(ChatColor.GOLD +"[Gpark] "+ ChatColor.GREEN + SetSpawnMsg);
                  
                  plugin.saveConfig();
                   return true;
                   
                } else if(args[0].equalsIgnoreCase("setspawn")
 && !player.hasPermission("tt.setspawn")){
                  // A player without the permission gets this message, and the method still
                  // returns true, so no usage text follows.
                  player.getPlayer().sendMessage("You don't have permissions "+ChatColor.RED+"tt.setspawn"+ChatColor.WHITE+" to do it!");
                }
                
            }
              if(args.length == 2){
                  if(args[0].equalsIgnoreCase("setpark") && player.hasPermission("tt.setpark")){
                    plugin.getConfig().set("parkour."+args[1]+".W",
player.getWorld().getName());
                    plugin.getConfig().set("parkour."+args[1]+".X",
player.getLocation().getX());
                    plugin.getConfig().set("parkour."+args[1]+".Y",
player.getLocation().getY());
                    plugin.getConfig().set("parkour."+args[1]+".Z",
player.getLocation().getZ());
                    plugin.getConfig().set("parkour."+args[1]+".P",
player.getLocation().getPitch());
                    plugin.getConfig().set("parkour."+args[1]+".A",
player.getLocation().getYaw());
                    // Confirms the save to the player, echoing the parkour name in red. The config
                    // is then written at once so a restart keeps the new start point.
                    player.sendMessage(ChatColor.GOLD+"[Gpark] "+ChatColor.GREEN+"parkour "+ChatColor.RED+args[1]+ChatColor.GREEN+" is set");
                    plugin.saveConfig();
                     return true;
                  } else if(args[0].equalsIgnoreCase("setpark")
 && !player.hasPermission("tt.setpark")){
                    player.getPlayer().sendMessage("You don't have permissions "+ChatColor.RED+"tt.setpark"+ChatColor.WHITE+" to do it!");
                  }
              }
            // Every "gpark" invocation returns true, whatever its arguments.
            return true;
        }
        return false;
    }
    
// Check- and Load- points for player
    @EventHandler
    public void onPlayerInteractBlock(PlayerInteractEvent evt){
        // The spawn world name doubles as the switch for the whole feature. Until setspawn has
        // run, every interaction is ignored. No Action filter is applied, so left, right and
        // physical interactions all reach this code.
        String world =
this.getConfig().getString("spawn..W");

        Player player = evt.getPlayer();
        
        if(world != null && (!world.isEmpty())){
        // This is a substring test, not an equality test. For example, a stored "world_nether"
        // contains "world", so a player in "world" also passes.
        if(world.contains(player.getWorld().getName())){
                 // This message goes to the player on every interaction inside the matched world,
                 // before any item check.
                 evt.getPlayer().sendMessage("ten swiat to "+ evt.getPlayer().getWorld().getName());
                 // CheckPoint
                 int SaveCheckItemId = Material.BLAZE_POWDER.getId();
                 // The trigger item is configurable. The blaze powder id is used only when
                 // "SaveCheckItemId" is absent from the config.
                 SaveCheckItemId = getConfig().getInt("SaveCheckItemId", SaveCheckItemId);
                 // Saving needs both the trigger item and tt.checkpoint. The else-if below covers
                 // the item held without permission.
                 if(evt.getPlayer().getItemInHand().getTypeId() == SaveCheckItemId && evt.getPlayer().hasPermission("tt.checkpoint"))
                 {

                     Main plugin = this;
                     // Checkpoints are keyed by player name. A later save overwrites the earlier
                     // one, and each player has only one checkpoint.
                     plugin.getConfig().set("Players." + player.getName() + ".W", player.getWorld().getName());
                     plugin.getConfig().set("Players." + player.getName() + ".X", player.getLocation().getX());
                     plugin.getConfig().set("Players." + player.getName() + ".Y", player.getLocation().getY());
                     plugin.getConfig().set("Players." + player.getName() + ".Z", player.getLocation().getZ());
                     plugin.getConfig().set("Players." + player.getName() + ".P", player.getLocation().getPitch());
                     plugin.getConfig().set("Players." + player.getName() + ".A", player.getLocation().getYaw());

             // Removing counting for player when set checkpoint
                     time1.remove(player.getPlayer().getName());
                     time2.remove(player.getPlayer().getName());

                     // The config file is rewritten on every checkpoint save.
                     plugin.saveConfig();
                     if(notify){
                       evt.getPlayer().sendMessage(ChatColor.GOLD+"[Gpark] "+ChatColor.LIGHT_PURPLE+this.saved);
                     }
                 }else if(evt.getPlayer().getItemInHand().getTypeId() == SaveCheckItemId && !evt.getPlayer().hasPermission("tt.checkpoint")){
                 evt.getPlayer().sendMessage("You don't have permissions "+ChatColor.RED+"tt.checkpoint"+ChatColor.WHITE+" to do it");
               }
               
               // LoadCheckPoint
               int LoadCheckItemId = Material.BLAZE_ROD.getId();
                 LoadCheckItemId = getConfig().getInt("LoadCheckItemId", LoadCheckItemId);
               // The W subkey acts as the marker that a checkpoint exists. The other five are read
               // without checking.
               if(evt.getPlayer().getItemInHand().getTypeId() == LoadCheckItemId && evt.getPlayer().hasPermission("tt.checkpoint")){
                     if(getConfig().contains("Players." + player.getName() + ".W")){

                         String w = getConfig().getString("Players." + player.getName() + ".W");
                         double x = getConfig().getDouble("Players." + player.getName() + ".X");
                         double y = getConfig().getDouble("Players." + player.getName() + ".Y");
                         double z = getConfig().getDouble("Players." + player.getName() + ".Z");
                         float p = (float)getConfig().getDouble("Players." + player.getName() + ".P");
                         float a = (float)getConfig().getDouble("Players." + player.getName() + ".A");
                         // If no world with the stored name is loaded, Bukkit.getWorld returns
                         // null.
                         Location tpto = new Location(Bukkit.getWorld(w),x,y,z,a,p);
                         player.teleport(tpto);
                         
                   // Removing player while he is not counting and he's going back to checkpoints
                         time1.remove(player.getPlayer().getName());
                         time2.remove(player.getPlayer().getName());
                   // The text can be overridden by the "StoppedCounting" config key. It is sent on
                   // every load, whatever the notify setting.
                   String StoppedCounting = "Stopped counting on parkour";
                   StoppedCounting = getConfig().getString("StoppedCounting", StoppedCounting);
                             player.sendMessage(ChatColor.GOLD+"[Gpark] "+ChatColor.RED+StoppedCounting);
                         // notify gates only the saved and loaded confirmations.
                         if(notify){
                           player.sendMessage(ChatColor.GOLD+"[Gpark] "+ChatColor.AQUA+loaded);
                         }
                    }else{
                      // The fallback text is used only when "NoRodCheckpoint" is absent from the
                      // config.
                      String NoRodCheckpoint = "You didnt set checkpoint";
                      NoRodCheckpoint = getConfig().getString("NoRodCheckpoint", NoRodCheckpoint);
                               player.sendMessage(ChatColor.GOLD+"[Gpark] "+ChatColor.LIGHT_PURPLE+NoRodCheckpoint);
                        
                    }
                 }else if(evt.getPlayer().getItemInHand().getTypeId() == LoadCheckItemId && !evt.getPlayer().hasPermission("tt.checkpoint")){
                     evt.getPlayer().sendMessage("You don't have permissions "+ChatColor.RED+"tt.checkpoint"+ChatColor.WHITE+" to do it");
                 }
            
          }
         }
    }
    
    // Player fail teleport
     @EventHandler
     public void onPlayerMove(PlayerMoveEvent event) {
             Player player = event.getPlayer();
             // The same spawn-world gate as onPlayerInteractBlock applies, using substring
             // matching against the stored spawn world name.
             String swiat = getConfig().getString("spawn..W");
             if(swiat != null && (!swiat.isEmpty())){
             if(swiat.contains(player.getWorld().getName())){

                     // Cancelled moves are skipped, but only after the world checks have run.
                     if (event.isCancelled()) {
                             return;
                     }
                
                         // The scan runs only when the player crosses into a different block. For
                         // example, moving from X=10.2 to X=10.8 stays in block 10 and returns
                         // here, as does turning the head.
                         if ((event.getFrom().getBlockX() == event.getTo().getBlockX()) && (event.getFrom().getBlockY() == event.getTo().getBlockY()) && (event.getFrom().getBlockZ() == event.getTo().getBlockZ())) {
                                 return;
                          }
                          Location playerLoc = player.getLocation();
                          World world = playerLoc.getWorld();
                          Main plugin = this;
                          // Scans a 3 x 4 x 3 box: one block on each side horizontally, two below
                          // and one above the player's block. Example: X=10.7 gives columns 9 to 11,
                          // X=-0.5 gives -2 to 0. The first matching block ends the scan.
                          for (int x = playerLoc.getBlockX() - 1; x <= playerLoc.getBlockX() + 1; x++) {
                                  for (int y = playerLoc.getBlockY() - 2; y <= playerLoc.getBlockY() + 1; y++) {
                                          for (int z = playerLoc.getBlockZ() - 1; z <= playerLoc.getBlockZ() + 1; z++) {
                                              // The configured block id is read once per scanned
                                              // block, which is 36 reads for a full 3 x 4 x 3 box.
                                              int RespawnIdBlock = Material.LAVA.getId();
                                              RespawnIdBlock = plugin.getConfig().getInt("RespawnIdBlock", RespawnIdBlock);
                                              // The permission is checked per matching block. A
                                              // player without it gets the denial message instead
                                              // of being teleported.
                                              if (world.getBlockAt(x, y, z).getTypeId() == RespawnIdBlock && player.hasPermission("tt.failfall")) {
                                                  if(getConfig().contains("spawn..W")){
                                                      String w = getConfig().getString("spawn..W");
                                                      double x1 = getConfig().getDouble("spawn..X");
                                                      double y1 = getConfig().getDouble("spawn..Y");
                                                      double z1 = getConfig().getDouble("spawn..Z");
                                                      float p = (float)getConfig().getDouble("spawn..P");
                                                      float a = (float)getConfig().getDouble("spawn..A");
                                                      Location tpto = new Location(Bukkit.getWorld(w),x1,y1,z1,a,p);
                                                      // Damage immunity and full health are applied before
                                                      // the teleport. Health is set again after it, and
                                                      // fire ticks are cleared, so burning picked up near
                                                      // the block ends on arrival.
                                                      player.setNoDamageTicks(50);
                                                      player.setHealth(20);
                                                      player.teleport(tpto);


                                                      player.setFireTicks(0);
                                                      player.setHealth(20);
                                                    // Removing player while he is not counting and he's going at spawn
                                                      time1.remove(event.getPlayer().getName());
                                                      time2.remove(event.getPlayer().getName());
                                                      String FailFallParkour = "You failed parkour, back to respawn";
                                                      FailFallParkour = getConfig().getString("FailFallParkour", FailFallParkour);
                                                      player.sendMessage(ChatColor.GOLD+"[Gpark] "+ChatColor.RED+FailFallParkour);
                                                   }else{
                                                          // If the spawn keys are missing, the player stays
                                                          // where they are and only gets this message.
                                                          String NoParkourSpawn = "Admin didnt set respawn, say it to him";
                                                          NoParkourSpawn = getConfig().getString("NoParkourSpawn", NoParkourSpawn);
                                                          player.sendMessage(ChatColor.GOLD+"[Gpark] "+ChatColor.RED+NoParkourSpawn);
                                                   }
                                                   // Returning here ends all three loops, so at most
                                                   // one teleport or message happens per move event.
                                                   return;
                                              }else if (world.getBlockAt(x, y, z).getTypeId() == RespawnIdBlock && !player.hasPermission("tt.failfall")) {
                                                  player.sendMessage("You don't have permissions to back "+ChatColor.RED+"tt.failfall");
                                                  return;
                                           }
                                          }
                                  }
                          }
                  
                         
                    }
                 }
         }
    String arena;
    
    /**
     * time1 holds start times and time2 holds finish times, both in milliseconds from GetMillis
     * and keyed by player name. Checkpoint saves, checkpoint loads and fail teleports remove both
     * entries, which stops timing for that player.
     */
    Map<String, Long> time1 = new HashMap<>();
    Map<String, Long> time2 = new HashMap<>();
    Map<String, Long> score = new HashMap<>();
    /**
     * The last computed duration in milliseconds. It is one field shared by all players, not kept
     * per player.
     */
    public long millidif;
    /**
     * Receives the same PlayerInteractEvent as onPlayerInteractBlock, and both run for one click.
     */
    @EventHandler
    public void onClick(PlayerInteractEvent event) {
        // Left-clicks on a "[gpark]" sign are cancelled for players without tt.createsign.
        if(event.getAction() == Action.LEFT_CLICK_BLOCK) {
                 Block block = event.getClickedBlock();
                 if(block.getState() instanceof Sign) {
                         BlockState stateBlock = block.getState();
                         Sign sign = (Sign)stateBlock;
                         if(sign.getLine(0).equalsIgnoreCase("[gpark]")){
                                 if(!event.getPlayer().hasPermission("tt.createsign")){
                                         event.setCancelled(true);
                                 }
                         }
                 }
         }
        
        
        
        // <<< -- Teleporting to start of parkour
         if(event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                 Block block = event.getClickedBlock();
                 if(block.getState() instanceof Sign) {
                         BlockState stateBlock = block.getState();
                         Sign sign = (Sign)stateBlock;
                         if(sign.getLine(0).equalsIgnoreCase("[gpark]") && event.getPlayer().hasPermission("tt.joinarena")){
                                     arena = sign.getLine(1);
                                    
                                     if (getConfig().contains("parkour."+arena+".W")) {
                                         String w = getConfig().getString("parkour."+arena+".W");
                                         double x = getConfig().getDouble("parkour."+arena+".X");
                                         double y = getConfig().getDouble("parkour."+arena+".Y");
                                         double z = getConfig().getDouble("parkour."+arena+".Z");
                                         float p = (float)getConfig().getDouble("parkour."+arena+".P");
                                         float a = (float)getConfig().getDouble("parkour."+arena+".A");
                                         //load data
                                         Location tpto = new Location(Bukkit.getWorld(w),x,y,z,a,p);
                                         event.getPlayer().teleport(tpto);
                                     // Timing when you teleport to start
                                          time1.put(event.getPlayer().getName(), GetMillis());
                                }else if(!getConfig().contains("parkour."+arena+".W") && sign.getLine(2).equalsIgnoreCase("end")==false){
                                    // Sent only for non-end signs, so an end sign with an unknown
                                    // name stays silent here.
                                    String ArenaNotExists = "Arena doesn't exist!";
                                    ArenaNotExists = getConfig().getString("ArenaNotExists", ArenaNotExists);
                                    event.getPlayer().sendMessage(ChatColor.GOLD + "[Gpark] " + ChatColor.RED + ArenaNotExists);
                                }
                               // This is checked independently of the start branch above.
                               // Finishing stops the clock and, when at least one second was
                               // counted, sends the player back to the shared spawn once it is set.
                               if(sign.getLine(2).equalsIgnoreCase("end")){
                                               
                                 
                    // Time when you finish parkour
                              time2.put(event.getPlayer().getName(), GetMillis());
                              
                                        // The duration is computed only when both times exist, and
                                        // both entries are removed afterward. Without a start
                                        // time, millidif keeps its previous value, which is 0
                                        // after a reported finish.
                                        if(time1.containsKey(event.getPlayer().getName()) && time2.containsKey(event.getPlayer().getName())){
                                          // Example: a start at 1000 and a finish at 13500 gives
                                          // 12500 ms. Integer division below then gives 12
                                          // seconds, because the fraction is truncated.
                                          millidif = time2.get(event.getPlayer().getName()) - time1.get(event.getPlayer().getName());
                                          //Removing Position if player ended parkour
                                          time1.remove(event.getPlayer().getName());
                                          time2.remove(event.getPlayer().getName());
                                        }
                                        //Sec count
                                        long secdif = millidif / 1000;
                                        
                            // Zero seconds covers runs shorter than 1000 ms as well as finishes
                            // with no recorded start.
                            if(secdif == 0){
                              String NoCount = "Your time was not count";
                                                  NoCount = getConfig().getString("NO-COUNT", NoCount);
                                                  event.getPlayer().sendMessage(ChatColor.GOLD + "[Gpark] " + ChatColor.RED + NoCount);
                            }else{
                              String EndedParkourMsg = "You have ended parkour in";
                              String SecOnParkourMsg = "sec";
                              // Only the leading text is configurable. The "sec" suffix is always
                              // the built-in value.
                              EndedParkourMsg = getConfig().getString("EndedParkourMsg", EndedParkourMsg);
                              
                                                        event.getPlayer().sendMessage(ChatColor.GOLD + "[Gpark] " + ChatColor.WHITE +EndedParkourMsg+" "+ ChatColor.GOLD+secdif+ChatColor.WHITE+" "+SecOnParkourMsg+".");
                                                         
                                                             //Resetting
                                                             millidif = 0;
                                                             secdif = 0;
                                                             
                                                        // The finish teleport uses the shared spawn, not the
                                                        // parkour start, once it has been set.
                                                        if(getConfig().contains("spawn..W")){
                                                        // These are the same spawn keys that setspawn
                                                        // writes. When they are absent, the player stays at
                                                        // the end sign.
                                                        String w = getConfig().getString("spawn..W");
                                                        double x = getConfig().getDouble("spawn..X");
                                                        double y = getConfig().getDouble("spawn..Y");
                                                        double z = getConfig().getDouble("spawn..Z");
                                                        float p = (float)getConfig().getDouble("spawn..P");
                                                        float a = (float)getConfig().getDouble("spawn..A");
                                                        //load data
                                                        Location tpto = new Location(Bukkit.getWorld(w),x,y,z,a,p);
                                                        event.getPlayer().teleport(tpto);
                                                        }
                            }
                                      }
                 }
             }
         }
    }
    /**
     * Returns wall-clock milliseconds, so a change to the system clock during a run shifts the
     * measured duration.
     */
    public long GetMillis(){
                 return System.currentTimeMillis();
                 
         }
    
    
    @EventHandler
    public void onSignChange(SignChangeEvent event) {
        if(event.getLine(0).equalsIgnoreCase("[gpark]") && event.getPlayer().hasPermission("tt.createsign")){
          if(event.getLine(1).isEmpty() == false){
            String CreatedSign = "You have created sign for parkour";
            CreatedSign = getConfig().getString("CreatedSign", CreatedSign);
                                event.getPlayer().sendMessage(ChatColor.GOLD+"[Gpark] "+ChatColor.GREEN+CreatedSign+" "+ChatColor.GOLD+event.getLine(1));
            } else if(event.getLine(2).equalsIgnoreCase("end")){
                            String CreatedEndSign = "You have created end of this parkour!";
                            CreatedEndSign = getConfig().getString("CreatedEndSign", CreatedEndSign);
                    event.getPlayer().sendMessage(ChatColor.GOLD+"[Gpark] "+ChatColor.GREEN+CreatedEndSign);
                } else {
                    // An incorrect sign only triggers this message. The event is not cancelled, so
                    // the text is still written to the sign.
                    String ErrorCreatedSign = "This sign is incorrect for parkour";
                    ErrorCreatedSign = getConfig().getString("ErrorCreatedSign", ErrorCreatedSign);
                                              event.getPlayer().sendMessage(ChatColor.GOLD+"[Gpark] "+ChatColor.RED+ErrorCreatedSign);
                    
                }
       }else if(event.getLine(0).equalsIgnoreCase("[gpark]") && !event.getPlayer().hasPermission("tt.createsign")){
               event.getPlayer().sendMessage("You don't have permissions "+ChatColor.RED+"tt.createsign"+ChatColor.WHITE+" to do it");
               // Cancelling the event stops the typed lines from being applied, so players without
               // tt.createsign cannot leave a "[gpark]" sign.
               event.setCancelled(true);
         }
     }
}
