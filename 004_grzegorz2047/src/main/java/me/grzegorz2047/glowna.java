/*
 * Bukkit plugin that reads a command list and an interval from its config at enable time, then
 * runs every listed command as the console on a repeating synchronous task that starts
 * immediately.
 */
package me.grzegorz2047;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class glowna extends JavaPlugin {
	
	int czas = 120;
	
	 public void onEnable() {
	        this.saveDefaultConfig();
	        final List<String> ListaKomend = getConfig().getStringList("ListaKomend");
	        // Falls back to 120 seconds when the key is absent.
	        czas = getConfig().getInt("czestotliwosc",czas);
	        this.saveConfig();
	        // Any interval below 20 seconds becomes 30; for example, 10 turns into a 600-tick
	        // period.
	        if(czas<20){
	        	czas = 30;
	        	saveConfig();
	        
	        } 
	        System.out.println(this.toString() + " works/dziala");
	        // czas is in seconds; the scheduler period is in ticks (20 per second)
	        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
	 
	            public void run() {
	                for (String s : ListaKomend) {
	                	getServer().dispatchCommand(getServer().getConsoleSender(), s);
	                }
	            }
	        }, 0L, czas * 20L);
	    }

}
