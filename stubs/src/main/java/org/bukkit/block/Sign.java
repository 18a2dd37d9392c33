// Stand-in for Bukkit's Sign: only what the plug-ins call.
package org.bukkit.block;

public interface Sign extends BlockState {
    String getLine(int index);
}
