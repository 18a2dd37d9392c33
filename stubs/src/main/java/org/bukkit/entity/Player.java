// Stand-in for Bukkit's Player: only what the plug-ins call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public interface Player extends CommandSender {
    ItemStack getItemInHand();

    World getWorld();

    Location getLocation();

    boolean teleport(Location location);

    Player getPlayer();

    void setNoDamageTicks(int ticks);

    void setHealth(double health);

    void setFireTicks(int ticks);
}
