// Stand-in for Bukkit's PlayerInteractEvent: a player clicks a block or the air.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent implements Cancellable {
    private final Player player;
    private final Action action;
    private final Block clickedBlock;
    /**
     * Starts false even with no clicked block, while Bukkit's event then starts cancelled.
     */
    private boolean cancel;

    public PlayerInteractEvent(Player who, Action action, Block clickedBlock) {
        player = who;
        this.action = action;
        this.clickedBlock = clickedBlock;
    }

    public Player getPlayer() {
        return player;
    }

    public Action getAction() {
        return action;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }

    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
