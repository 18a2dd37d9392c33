// Stand-in for Bukkit's BlockState: the plug-ins only test what kind of state it is.
package org.bukkit.block;

public interface BlockState {
}
