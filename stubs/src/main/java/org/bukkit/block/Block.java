// Stand-in for Bukkit's Block: only what the plug-ins call.
package org.bukkit.block;

public interface Block {
    int getTypeId();

    BlockState getState();
}
